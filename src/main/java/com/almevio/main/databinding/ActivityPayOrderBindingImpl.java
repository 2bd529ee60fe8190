/*
 * Concrete binding for the pay order layout: it looks up the eleven id-carrying views plus the
 * root, hands them to the parent's fields and tracks whether a rebind is pending. The static id
 * table maps each view id to a slot in the array that mapBindings fills, with slot 0 being the
 * root. A single long of dirty flags, read and written under synchronized(this), links the
 * methods: invalidateAll sets it and requests a rebind, hasPendingBindings tests it,
 * executeBindings clears it. The layout has no variables or observed fields, so a rebind writes
 * nothing to the views.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public class ActivityPayOrderBindingImpl extends ActivityPayOrderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here must agree with the indexes the constructor reads from the bindings array;
     * the root takes slot 0 and has no entry.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // view ids mapped to their binding indices
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.tvRemainTime, 2);
        sViewsWithIds.put(R.id.tvVipCurrency, 3);
        // Example: the view with id tvPrice lands in slot 4, and the constructor casts bindings[4]
        // to TextView and passes it as the tvPrice argument.
        sViewsWithIds.put(R.id.tvPrice, 4);
        sViewsWithIds.put(R.id.cbAlipay, 5);
        sViewsWithIds.put(R.id.cbWechat, 6);
        sViewsWithIds.put(R.id.googlePlayBillingContainer, 7);
        sViewsWithIds.put(R.id.cbGooglePlay, 8);
        sViewsWithIds.put(R.id.bottomContainer, 9);
        sViewsWithIds.put(R.id.cb_agreement, 10);
        sViewsWithIds.put(R.id.btnConfirm, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityPayOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots cover the root at index 0 plus the eleven ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityPayOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing observable is tracked; arguments follow the parent's
        // parameter order, so slot 9 comes first as bottomContainer.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (com.almevio.common.view.TitleBar) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then associates this binding with the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only one flag bit is used, since no variable needs its own bit; this narrows the
            // field's all-ones starting value to 1.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value, stores nothing and reports true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever triggers a rebind.
        return false;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind, after which hasPendingBindings returns false
            // until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
