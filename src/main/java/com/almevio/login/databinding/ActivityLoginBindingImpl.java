/*
 * Concrete binding for activity_login. It locates the layout's views through a static id-to-slot
 * table, passes them to the parent constructor, and runs a bind cycle with no expressions to
 * evaluate. The constructor first calls mapBindings, which walks root and places each view whose
 * id is in sViewsWithIds at the slot given there, with root at slot 0. After that, setRootTag and
 * invalidateAll attach the binding to its root and schedule a rebind. mDirtyFlags, guarded by
 * synchronizing on this, is the only non-final field and only records whether executeBindings
 * still has to run.
 */
package com.almevio.login.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.login.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding {

    /**
     * No include tags are mapped, so mapBindings receives null for included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots run from 1 to 22, and slot 0 is kept for the root. The array size passed to
     * mapBindings must be one more than the highest slot.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.tv_login_title, 2);
        sViewsWithIds.put(R.id.cl_login_phone, 3);
        sViewsWithIds.put(R.id.tv_phone_prefix, 4);
        sViewsWithIds.put(R.id.view_middle_line, 5);
        // Example: et_phone maps to slot 6, so bindings[6] is later cast to LoginEditText and
        // becomes etPhone. Changing a slot here needs the matching index change in the constructor
        // below.
        sViewsWithIds.put(R.id.et_phone, 6);
        sViewsWithIds.put(R.id.view_phone_line, 7);
        sViewsWithIds.put(R.id.cl_login_password, 8);
        sViewsWithIds.put(R.id.et_password, 9);
        sViewsWithIds.put(R.id.iv_password_toggle, 10);
        sViewsWithIds.put(R.id.tv_forget_password, 11);
        sViewsWithIds.put(R.id.cl_login_agreement, 12);
        sViewsWithIds.put(R.id.cb_agreement, 13);
        sViewsWithIds.put(R.id.tv_agreement, 14);
        sViewsWithIds.put(R.id.tv_login, 15);
        sViewsWithIds.put(R.id.tv_register, 16);
        sViewsWithIds.put(R.id.view_style_line_start, 17);
        sViewsWithIds.put(R.id.tv_login_style_other, 18);
        sViewsWithIds.put(R.id.view_style_line_end, 19);
        sViewsWithIds.put(R.id.iv_login_wx, 20);
        sViewsWithIds.put(R.id.iv_login_qq, 21);
        sViewsWithIds.put(R.id.iv_login_apple, 22);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 covers slots 0 to 22; a smaller count would leave the highest-numbered views out of
        // the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: the first, cbAgreement,
        // comes from slot 13. The 0 means no observable local fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.almevio.login.view.LoginEditText) bindings[9]
            , (com.almevio.login.view.LoginEditText) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (com.almevio.common.view.TitleBar) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[17]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the root carried from the inflated layout after mapBindings has read it.
        this.mboundView0.setTag(null);
        // Stores this binding on root, so a later bind on the same view can find this instance.
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because nothing is bound; any non-zero value means a pass
                // is pending.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules the pending bindings to run later instead of running them on
        // this call.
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
        // Stores nothing and returns true for any id, so a caller cannot tell an unknown variable
        // from an accepted one.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the whole bind step; no view property is set from an
            // expression.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
