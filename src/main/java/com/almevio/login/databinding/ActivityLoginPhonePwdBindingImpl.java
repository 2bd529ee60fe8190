/*
 * Connects the phone-and-password login layout's views to the fields of
 * ActivityLoginPhonePwdBinding and tracks whether a rebind is pending. The constructor scans the
 * root once through mapBindings into a 19-slot array, casts each slot into the superclass
 * constructor, links the root to this binding and marks it dirty. The layout binds no variables
 * and observes no fields, so a rebind only clears the dirty flag under the instance lock.
 * hasPendingBindings therefore reports true from construction or invalidateAll until
 * executeBindings runs.
 */
package com.almevio.login.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almevio.login.R;

public class ActivityLoginPhonePwdBindingImpl extends ActivityLoginPhonePwdBinding  {

    /**
     * There are no included layouts, so mapBindings has no include slots to fill.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
        // ids take slots 1 to 18 and the array size passed to mapBindings must be 19.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login_bg, 1);
        sViewsWithIds.put(R.id.title_bar, 2);
        sViewsWithIds.put(R.id.tv_register_title, 3);
        sViewsWithIds.put(R.id.tv_tip, 4);
        sViewsWithIds.put(R.id.cl_register_phone, 5);
        sViewsWithIds.put(R.id.tv_phone_open, 6);
        sViewsWithIds.put(R.id.et_phone, 7);
        sViewsWithIds.put(R.id.view_phone_line, 8);
        sViewsWithIds.put(R.id.cl_login_password, 9);
        sViewsWithIds.put(R.id.et_password, 10);
        sViewsWithIds.put(R.id.iv_password_toggle, 11);
        sViewsWithIds.put(R.id.v_forget_password, 12);
        sViewsWithIds.put(R.id.tv_forget_password1, 13);
        sViewsWithIds.put(R.id.tv_forget_password, 14);
        sViewsWithIds.put(R.id.tv_register, 15);
        sViewsWithIds.put(R.id.cl_register_agreement, 16);
        sViewsWithIds.put(R.id.cb_agreement, 17);
        sViewsWithIds.put(R.id.tv_agreement, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityLoginPhonePwdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the root plus the 18 mapped ids; adding an id above means raising this count so
        // every view keeps its own slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityLoginPhonePwdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields. Each cast index comes from sViewsWithIds, e.g. the
        // checkbox argument reads bindings[17] because R.id.cb_agreement maps to 17. The arguments
        // must follow the superclass constructor's parameter order, not the slot numbers.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.almevio.login.view.LoginEditText) bindings[10]
            , (com.almevio.login.view.LoginEditText) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (com.almevio.common.view.TitleBar) bindings[2]
            , (android.widget.TextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[8]
            );
        // Slot 0 holds the root ConstraintLayout, which has no entry in sViewsWithIds.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag associates the root view with this binding instance, after the root's own tag
        // was cleared just above.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag because there are no variables that would need more bits.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so nothing is observed and no field change ever triggers a
        // rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id is answered with true and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so binding only clears the flags; after this,
        // hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
