/*
 * Fills ActivityResetPwdBinding's fields from the password-reset layout and tracks a single dirty
 * flag. mapBindings scans the root into a 12-slot array: slot 0 is the root LinearLayout and slots
 * 1 to 11 are the ids listed in sViewsWithIds. The private constructor casts these slots into the
 * superclass, links the root to this binding and calls invalidateAll. With no variables or
 * observed fields, executeBindings only clears the flag under the instance lock.
 */
package com.almevio.login.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almevio.login.R;

public class ActivityResetPwdBindingImpl extends ActivityResetPwdBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slot numbers here decide the cast indices in the constructor, e.g. R.id.login_pwd is
        // 7, so loginPwd receives bindings[7].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_content, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.loginView, 3);
        sViewsWithIds.put(R.id.tv_email_register, 4);
        sViewsWithIds.put(R.id.ll_password, 5);
        sViewsWithIds.put(R.id.llPwdTips, 6);
        sViewsWithIds.put(R.id.login_pwd, 7);
        sViewsWithIds.put(R.id.ll_confirm_password, 8);
        sViewsWithIds.put(R.id.llPwdTipsAgain, 9);
        sViewsWithIds.put(R.id.et_confirm_pwd, 10);
        sViewsWithIds.put(R.id.tv_register, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityResetPwdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the root plus the 11 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityResetPwdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[7]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ScrollView) bindings[1]
            , (com.almevio.common.view.TitleBar) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            );
        // The root LinearLayout sits in slot 0, outside the id map.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view to this binding after its tag was cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0 signals a full rebind; hasPendingBindings stays true until
                // executeBindings clears it.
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
        // No fields are observed, so this never asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist in this layout; every id yields true and nothing is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
