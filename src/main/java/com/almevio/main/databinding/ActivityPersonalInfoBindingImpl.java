/*
 * Concrete binding for the personal-info screen. It locates 48 id'd views plus the root
 * LinearLayout and fills seven text labels from a User. A User arrives through setUser, either
 * directly or via setVariable with BR.user; setUser stores the user, raises the dirty bit,
 * notifies observers and requests a rebind. executeBindings later reads the stored user and copies
 * company name, position, department, intro, company intro, mobile and email into their TextViews.
 * invalidateAll, setUser and executeBindings share the dirty bit and update it while synchronized
 * on the binding.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;


import com.almevio.common.model.User;
import com.almevio.main.BR;
import com.almevio.main.R;

public class ActivityPersonalInfoBindingImpl extends ActivityPersonalInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 through 48 follow the order of registration here. The array of 49 keeps slot 0
        // for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.iv_business_identity, 2);
        sViewsWithIds.put(R.id.iv_commercial_area, 3);
        sViewsWithIds.put(R.id.iv_company_arrow, 4);
        sViewsWithIds.put(R.id.iv_company_intro_arrow, 5);
        sViewsWithIds.put(R.id.iv_department_arrow, 6);
        sViewsWithIds.put(R.id.iv_email_arrow, 7);
        sViewsWithIds.put(R.id.iv_gender_arrow, 8);
        sViewsWithIds.put(R.id.iv_industry_type, 9);
        sViewsWithIds.put(R.id.iv_intro_arrow, 10);
        sViewsWithIds.put(R.id.iv_name_arrow, 11);
        sViewsWithIds.put(R.id.iv_partner_industry, 12);
        sViewsWithIds.put(R.id.iv_partner_type, 13);
        sViewsWithIds.put(R.id.iv_phone_arrow, 14);
        sViewsWithIds.put(R.id.iv_position_arrow, 15);
        sViewsWithIds.put(R.id.iv_region_arrow, 16);
        sViewsWithIds.put(R.id.name_tv, 17);
        sViewsWithIds.put(R.id.rl_avatar, 18);
        sViewsWithIds.put(R.id.rl_business_identity, 19);
        sViewsWithIds.put(R.id.rl_commercial_area, 20);
        sViewsWithIds.put(R.id.rl_company, 21);
        sViewsWithIds.put(R.id.rl_company_intro, 22);
        sViewsWithIds.put(R.id.rl_department, 23);
        sViewsWithIds.put(R.id.rl_email, 24);
        sViewsWithIds.put(R.id.rl_gender, 25);
        sViewsWithIds.put(R.id.rl_industry_type, 26);
        sViewsWithIds.put(R.id.rl_intro, 27);
        sViewsWithIds.put(R.id.rl_name, 28);
        sViewsWithIds.put(R.id.rl_partner_industry, 29);
        sViewsWithIds.put(R.id.rl_partner_type, 30);
        sViewsWithIds.put(R.id.rlPassword, 31);
        sViewsWithIds.put(R.id.rl_phone, 32);
        sViewsWithIds.put(R.id.rl_position, 33);
        sViewsWithIds.put(R.id.rl_qr_code, 34);
        sViewsWithIds.put(R.id.rl_region, 35);
        sViewsWithIds.put(R.id.title_bar, 36);
        sViewsWithIds.put(R.id.tv_company, 37);
        sViewsWithIds.put(R.id.tv_company_intro, 38);
        sViewsWithIds.put(R.id.tv_department, 39);
        sViewsWithIds.put(R.id.tv_email, 40);
        sViewsWithIds.put(R.id.tv_gender, 41);
        sViewsWithIds.put(R.id.tv_intro, 42);
        sViewsWithIds.put(R.id.tv_name, 43);
        sViewsWithIds.put(R.id.tv_phone, 44);
        sViewsWithIds.put(R.id.tvPosition, 45);
        sViewsWithIds.put(R.id.tv_region, 46);
        sViewsWithIds.put(R.id.tv_region_label, 47);
        sViewsWithIds.put(R.id.wderm, 48);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityPersonalInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 49 slots: the root plus the 48 ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
    }
    private ActivityPersonalInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots and arguments line up one to one, so slot n becomes the parent's n-th view
        // argument. For example, tv_company is slot 37 and is passed as a TextView, and wderm is
        // slot 48 and is passed as an ImageView.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[35]
            , (com.almevio.common.view.TitleBar) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.ImageView) bindings[48]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag once mapping is done. setRootTag then ties the root to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts dirty, so the first rebind pushes the user into the labels if one is set by then.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag. It covers both a changed user and a forced refresh.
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
        // Only BR.user is accepted; any other id returns false so the caller knows this layout has
        // no such variable. The cast throws ClassCastException if the object passed is not a User.
        if (BR.user == variableId) {
            setUser((User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Order matters: the user is stored before the bit is set and the rebind requested, so the
     * pending executeBindings reads the new value.
     */
    public void setUser(@Nullable User User) {
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged lets observers of this binding's user property react.
        // requestRebind then schedules executeBindings rather than running it inline.
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The User is not observed field by field. Changes made inside the same User object leave
        // the labels unchanged until setUser or invalidateAll is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flag is cleared before mUser is read. A setUser arriving during the copy
            // therefore sets the flag again and triggers another pass.
            mDirtyFlags = 0;
        }
        // The local copy makes all seven labels come from the same User, even if mUser is replaced
        // midway.
        User user = mUser;
        // With a null user the labels keep whatever text they already had; nothing is cleared.
        if (user != null) {
            // Only these seven labels are written. Views such as tv_name, tv_gender and tv_region
            // are not written by this binding.
            this.tvCompany.setText(user.getCompanyName());
            this.tvPosition.setText(user.getPosition());
            this.tvDepartment.setText(user.getDepartName());
            this.tvIntro.setText(user.getIntro());
            this.tvCompanyIntro.setText(user.getCompanyIntro());
            this.tvPhone.setText(user.getMobile());
            this.tvEmail.setText(user.getEmail());
        }
    }
    /**
     * All ones until the constructor's invalidateAll narrows it to 0x1. Nonzero means a rebind is
     * pending.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
