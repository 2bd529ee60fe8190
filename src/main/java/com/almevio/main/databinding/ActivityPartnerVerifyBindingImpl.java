/*
 * Concrete binding for activity_partner_verify. One mapBindings pass over a twelve-slot array
 * finds the eleven views with ids, and the constructor passes them up in field-name order. It then
 * marks the RelativeLayout root with this binding and schedules a first bind. No variables or
 * observables are declared, so binding only raises and clears one dirty-flag word. That word
 * starts with every bit set and is read and written under the instance lock.
 */
package com.almevio.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public class ActivityPartnerVerifyBindingImpl extends ActivityPartnerVerifyBinding {

    /**
     * No include tags, so no nested bindings are built.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, and the ids fill slots 1 through 11 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.rel, 2);
        sViewsWithIds.put(R.id.topView, 3);
        sViewsWithIds.put(R.id.partnerHead, 4);
        sViewsWithIds.put(R.id.name, 5);
        sViewsWithIds.put(R.id.position, 6);
        sViewsWithIds.put(R.id.companyName, 7);
        sViewsWithIds.put(R.id.zwView, 8);
        sViewsWithIds.put(R.id.tvInfo, 9);
        sViewsWithIds.put(R.id.source, 10);
        sViewsWithIds.put(R.id.btn_batch_add, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityPartnerVerifyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 12 is the root plus eleven views with ids. An added id needs a larger array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityPartnerVerifyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots do not follow argument order. For example, btnBatchAdd is R.id.btn_batch_add,
        // which maps to 11, so the first argument is bindings[11], and tvInfo comes from slot 9. A
        // type mismatch throws a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (com.almevio.common.view.TitleBar) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.EditText) bindings[9]
            , (android.view.View) bindings[8]
            );
        // Slot 0 is the root RelativeLayout. Its plain tag is cleared before setRootTag stores
        // this binding on it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after every field is assigned, so the scheduled bind never sees a partly built
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, and any nonzero value means a bind is pending.
                mDirtyFlags = 0x1L;
        }
        // Requested outside the lock, and it only schedules the bind.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock as the writers, so updates from other threads are seen.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no declared variables, every id returns true and nothing is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the pending state, because no view takes a bound value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
