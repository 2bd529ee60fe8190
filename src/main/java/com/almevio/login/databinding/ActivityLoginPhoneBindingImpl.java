/*
 * Concrete binding for activity_login_phone. It collects the layout's thirty-two views into an
 * array by id, passes them to the parent constructor, and keeps only a dirty flag for its empty
 * bind cycle. mapBindings walks root, places root at slot 0 and places each view whose id is in
 * sViewsWithIds at the listed slot. The private constructor then casts each slot to the parameter
 * type the parent expects. setRootTag and invalidateAll finish construction, and executeBindings
 * later just clears mDirtyFlags under the lock on this.
 */
package com.almevio.login.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.login.R;

public class ActivityLoginPhoneBindingImpl extends ActivityLoginPhoneBinding {

    /**
     * No include tags are mapped, so mapBindings gets null for included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots are numbered 1 to 32 in the order the ids are listed, which differs from the field
     * order used by the parent constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_content, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.ll_content, 3);
        sViewsWithIds.put(R.id.et_name, 4);
        sViewsWithIds.put(R.id.et_company, 5);
        sViewsWithIds.put(R.id.et_department, 6);
        sViewsWithIds.put(R.id.et_position, 7);
        sViewsWithIds.put(R.id.ll_service_provider, 8);
        sViewsWithIds.put(R.id.tv_service_provider, 9);
        sViewsWithIds.put(R.id.loginView, 10);
        sViewsWithIds.put(R.id.ll_register_title, 11);
        sViewsWithIds.put(R.id.tv_phone_register, 12);
        sViewsWithIds.put(R.id.selectPhone, 13);
        sViewsWithIds.put(R.id.tv_email_register, 14);
        sViewsWithIds.put(R.id.selectEml, 15);
        sViewsWithIds.put(R.id.ll_phone, 16);
        sViewsWithIds.put(R.id.tv_phone_open, 17);
        // et_phone is slot 18 here but slot 6 in ActivityLoginBindingImpl, because each table only
        // serves its own class.
        sViewsWithIds.put(R.id.et_phone, 18);
        sViewsWithIds.put(R.id.ll_code, 19);
        sViewsWithIds.put(R.id.login_yzm, 20);
        sViewsWithIds.put(R.id.tv_code, 21);
        sViewsWithIds.put(R.id.ll_password, 22);
        sViewsWithIds.put(R.id.login_pwd, 23);
        sViewsWithIds.put(R.id.ll_confirm_password, 24);
        sViewsWithIds.put(R.id.et_confirm_pwd, 25);
        sViewsWithIds.put(R.id.cl_register_agreement, 26);
        sViewsWithIds.put(R.id.cb_agreement, 27);
        sViewsWithIds.put(R.id.tv_agreement, 28);
        sViewsWithIds.put(R.id.tv_register, 29);
        sViewsWithIds.put(R.id.login, 30);
        sViewsWithIds.put(R.id.eml_login, 31);
        sViewsWithIds.put(R.id.pwd_login, 32);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityLoginPhoneBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is the root's slot 0 plus slots 1 to 32; a smaller size would drop the highest slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private ActivityLoginPhoneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order: cbAgreement from slot 27,
        // clRegisterAgreement from 26, emlLogin from 31. Each cast must match the view's real
        // class, or construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.widget.TextView) bindings[31]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[25]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[18]
            , (android.widget.EditText) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.EditText) bindings[23]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.EditText) bindings[20]
            , (android.widget.TextView) bindings[32]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (android.widget.TextView) bindings[9]
            );
        // Slot 0 holds root, and the cast requires the layout's top view to be a RelativeLayout.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag the root carried in the inflated layout once mapBindings has used it.
        this.mboundView0.setTag(null);
        // Associates this binding with root so later lookups on that view find it.
        setRootTag(root);
        // Leaves the binding dirty so the first scheduled pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit marks pending work, since the binding has no variables to track
                // separately.
                mDirtyFlags = 0x1L;
        }
        // Schedules the pending bindings to run later.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock as invalidateAll and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing; the value passed in is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, field changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all that happens, so hasPendingBindings turns false after
            // this.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
