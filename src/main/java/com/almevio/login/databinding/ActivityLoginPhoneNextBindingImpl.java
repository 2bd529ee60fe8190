/*
 * Fills the fields of ActivityLoginPhoneNextBinding from an inflated activity_login_phone_next
 * tree. A static table gives 40 view ids the slots 1 to 40. The public constructor asks
 * mapBindings for a 41-slot array, and the private one casts each slot into the matching parent
 * parameter while keeping slot 0, the root RelativeLayout. The layout binds no variables or
 * observables, so invalidateAll, hasPendingBindings and executeBindings only set, test and clear
 * one dirty flag under the object's lock.
 */
package com.almevio.login.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.login.R;

public class ActivityLoginPhoneNextBindingImpl extends ActivityLoginPhoneNextBinding {

    /**
     * Null because no included layouts are bound, so every mapped view belongs to this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each resource id to a slot index. Each slot appears once, and slot 0 is never listed
     * because it is kept for the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_content, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.loginView, 3);
        sViewsWithIds.put(R.id.ll_register_title, 4);
        sViewsWithIds.put(R.id.tv_phone_register, 5);
        sViewsWithIds.put(R.id.selectPhone, 6);
        sViewsWithIds.put(R.id.tv_email_register, 7);
        sViewsWithIds.put(R.id.selectEml, 8);
        sViewsWithIds.put(R.id.tv_account_register, 9);
        sViewsWithIds.put(R.id.selectAccount, 10);
        sViewsWithIds.put(R.id.viewZw, 11);
        sViewsWithIds.put(R.id.ll_phone, 12);
        sViewsWithIds.put(R.id.tv_phone_open, 13);
        sViewsWithIds.put(R.id.lin_phone, 14);
        sViewsWithIds.put(R.id.emlTip, 15);
        sViewsWithIds.put(R.id.et_phone, 16);
        sViewsWithIds.put(R.id.tvJump, 17);
        sViewsWithIds.put(R.id.selectEmlView, 18);
        sViewsWithIds.put(R.id.tabSelect, 19);
        sViewsWithIds.put(R.id.verificationEml, 20);
        sViewsWithIds.put(R.id.noVerification, 21);
        sViewsWithIds.put(R.id.ll_code, 22);
        sViewsWithIds.put(R.id.llNameTips, 23);
        sViewsWithIds.put(R.id.login_yzm, 24);
        sViewsWithIds.put(R.id.tv_code, 25);
        sViewsWithIds.put(R.id.ll_password, 26);
        sViewsWithIds.put(R.id.llPwdTips, 27);
        sViewsWithIds.put(R.id.login_pwd, 28);
        sViewsWithIds.put(R.id.iv_password_toggle, 29);
        sViewsWithIds.put(R.id.ll_confirm_password, 30);
        sViewsWithIds.put(R.id.llPwdTipsAgain, 31);
        sViewsWithIds.put(R.id.et_confirm_pwd, 32);
        sViewsWithIds.put(R.id.iv_password_again, 33);
        sViewsWithIds.put(R.id.cl_register_agreement, 34);
        sViewsWithIds.put(R.id.cb_agreement, 35);
        sViewsWithIds.put(R.id.tv_agreement, 36);
        sViewsWithIds.put(R.id.tv_register, 37);
        sViewsWithIds.put(R.id.login, 38);
        sViewsWithIds.put(R.id.eml_login, 39);
        sViewsWithIds.put(R.id.pwd_login, 40);
    }
    /**
     * Slot 0, the root; the parent has no public field for it.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityLoginPhoneNextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 41 equals the highest slot (40, for pwd_login) plus one, so a new view at slot 41
        // needs this number raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    private ActivityLoginPhoneNextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order: first slot 35 (cb_agreement) as the
        // checkbox, then slot 34 (cl_register_agreement) as the ConstraintLayout. Slot 23
        // (llNameTips) is cast to TextView and slot 11 (viewZw) to a plain View, matching the
        // parent's field types. A cast that disagrees with the view class in the layout throws
        // ClassCastException here.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[15]
            , (android.widget.EditText) bindings[32]
            , (android.widget.EditText) bindings[16]
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[33]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[29]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[31]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.EditText) bindings[28]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.EditText) bindings[24]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[40]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
            , (android.widget.TextView) bindings[20]
            , (android.view.View) bindings[11]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on root, so bind on the same view finds it instead of building
        // another.
        setRootTag(root);
        // Queues the first binding pass; until it runs, hasPendingBindings returns true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag bit covers the whole layout because there are no variables to track
                // separately.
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
        // With no variables, every id is accepted without effect and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields means no observable is registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag completes the pass, since no view properties are set from
            // expressions.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
