/*
 * Connects the update-phone screen's layout to a data binding object. The public constructor has
 * mapBindings walk the view tree into a 20-slot array, placing each view listed in sViewsWithIds
 * at its index. The private constructor then passes those views to the superclass in parameter
 * order. No variables or observable fields are declared, so setVariable, onFieldChange and
 * executeBindings store nothing. The only state is mDirtyFlags, read and written under
 * synchronized(this): invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings is true only in between.
 */
package com.almevio.login.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almevio.login.R;

public class ActivityUpdatePhoneBindingImpl extends ActivityUpdatePhoneBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array; slot 0 is not listed and
        // holds the root ConstraintLayout that the constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.login_bg, 2);
        sViewsWithIds.put(R.id.tv_register_title, 3);
        sViewsWithIds.put(R.id.tv_tip, 4);
        sViewsWithIds.put(R.id.cl_register_phone, 5);
        sViewsWithIds.put(R.id.et_phone, 6);
        sViewsWithIds.put(R.id.tv_phone_open, 7);
        sViewsWithIds.put(R.id.view_phone_line, 8);
        sViewsWithIds.put(R.id.cl_register_eml, 9);
        sViewsWithIds.put(R.id.et_eml, 10);
        sViewsWithIds.put(R.id.view_eml_line, 11);
        sViewsWithIds.put(R.id.cl_register_password, 12);
        sViewsWithIds.put(R.id.login_yzm, 13);
        sViewsWithIds.put(R.id.tv_code, 14);
        sViewsWithIds.put(R.id.register_password, 15);
        sViewsWithIds.put(R.id.login_pwd, 16);
        sViewsWithIds.put(R.id.register_password_again, 17);
        sViewsWithIds.put(R.id.login_pwd_again, 18);
        sViewsWithIds.put(R.id.tv_register, 19);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityUpdatePhoneBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the array length, covering slot 0 plus indexes 1 through 19; a view added with
        // index 20 would need this raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityUpdatePhoneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the local field count, since nothing is observed. Views are passed in superclass
        // parameter order rather than slot order, so each cast must match the view type found at
        // that slot.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.almevio.login.view.LoginEditText) bindings[10]
            , (com.almevio.login.view.LoginEditText) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (com.almevio.login.view.LoginEditText) bindings[16]
            , (com.almevio.login.view.LoginEditText) bindings[18]
            , (com.almevio.login.view.LoginEditText) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (com.almevio.common.view.TitleBar) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first rebind is scheduled right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to apply to views; clearing the flag is what turns
        // hasPendingBindings false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
