/*
 * Gives typed access to the views of the activity_personal_info layout: a title bar plus many
 * RelativeLayout containers, TextViews and ImageViews. It also carries one bindable User. The
 * protected constructor stores every view a subclass passes in. The User is read through getUser
 * and written through setUser, which each concrete subclass implements. Instances come from the
 * static inflate and bind methods, all funnelled into ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_personal_info, with DataBindingUtil.getDefaultComponent() filled in when no
 * component is given.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.model.User;
import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

/**
 * Abstract so that setUser and the view lookup can live in a subclass; callers hold this type.
 */
public abstract class ActivityPersonalInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBusinessIdentity;

  @NonNull
  public final ImageView ivCommercialArea;

  @NonNull
  public final ImageView ivCompanyArrow;

  @NonNull
  public final ImageView ivCompanyIntroArrow;

  @NonNull
  public final ImageView ivDepartmentArrow;

  @NonNull
  public final ImageView ivEmailArrow;

  @NonNull
  public final ImageView ivGenderArrow;

  @NonNull
  public final ImageView ivIndustryType;

  @NonNull
  public final ImageView ivIntroArrow;

  @NonNull
  public final ImageView ivNameArrow;

  @NonNull
  public final ImageView ivPartnerIndustry;

  @NonNull
  public final ImageView ivPartnerType;

  @NonNull
  public final ImageView ivPhoneArrow;

  @NonNull
  public final ImageView ivPositionArrow;

  @NonNull
  public final ImageView ivRegionArrow;

  /**
   * nameTv and tvName are separate TextView fields of the same type, so code that sets text must
   * pick the right one by name.
   */
  @NonNull
  public final TextView nameTv;

  /**
   * Row containers are typed RelativeLayout; changing a row's root widget class in the layout also
   * means changing this field type and the subclass cast, or the cast fails at runtime.
   */
  @NonNull
  public final RelativeLayout rlAvatar;

  @NonNull
  public final RelativeLayout rlBusinessIdentity;

  @NonNull
  public final RelativeLayout rlCommercialArea;

  @NonNull
  public final RelativeLayout rlCompany;

  @NonNull
  public final RelativeLayout rlCompanyIntro;

  @NonNull
  public final RelativeLayout rlDepartment;

  @NonNull
  public final RelativeLayout rlEmail;

  @NonNull
  public final RelativeLayout rlGender;

  @NonNull
  public final RelativeLayout rlIndustryType;

  @NonNull
  public final RelativeLayout rlIntro;

  @NonNull
  public final RelativeLayout rlName;

  @NonNull
  public final RelativeLayout rlPartnerIndustry;

  @NonNull
  public final RelativeLayout rlPartnerType;

  @NonNull
  public final RelativeLayout rlPassword;

  @NonNull
  public final RelativeLayout rlPhone;

  @NonNull
  public final RelativeLayout rlPosition;

  @NonNull
  public final RelativeLayout rlQrCode;

  @NonNull
  public final RelativeLayout rlRegion;

  /**
   * Typed with the app's own TitleBar class, so the layout must use that class for this id.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvCompany;

  @NonNull
  public final TextView tvCompanyIntro;

  @NonNull
  public final TextView tvDepartment;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final TextView tvRegionLabel;

  @NonNull
  public final ImageView wderm;

  @Bindable
  protected User mUser;

  /**
   * All 48 view parameters arrive in alphabetical order of field name and are stored unchanged;
   * with so many ImageView, RelativeLayout and TextView arguments of equal type, a shifted
   * argument compiles and binds the wrong view.
   */
  protected ActivityPersonalInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivAvatar, ImageView ivBusinessIdentity,
      ImageView ivCommercialArea, ImageView ivCompanyArrow, ImageView ivCompanyIntroArrow,
      ImageView ivDepartmentArrow, ImageView ivEmailArrow, ImageView ivGenderArrow,
      ImageView ivIndustryType, ImageView ivIntroArrow, ImageView ivNameArrow,
      ImageView ivPartnerIndustry, ImageView ivPartnerType, ImageView ivPhoneArrow,
      ImageView ivPositionArrow, ImageView ivRegionArrow, TextView nameTv,
      RelativeLayout rlAvatar, RelativeLayout rlBusinessIdentity, RelativeLayout rlCommercialArea,
      RelativeLayout rlCompany, RelativeLayout rlCompanyIntro, RelativeLayout rlDepartment,
      RelativeLayout rlEmail, RelativeLayout rlGender, RelativeLayout rlIndustryType,
      RelativeLayout rlIntro, RelativeLayout rlName, RelativeLayout rlPartnerIndustry,
      RelativeLayout rlPartnerType, RelativeLayout rlPassword, RelativeLayout rlPhone,
      RelativeLayout rlPosition, RelativeLayout rlQrCode, RelativeLayout rlRegion,
      TitleBar titleBar, TextView tvCompany, TextView tvCompanyIntro, TextView tvDepartment,
      TextView tvEmail, TextView tvGender, TextView tvIntro, TextView tvName, TextView tvPhone,
      TextView tvPosition, TextView tvRegion, TextView tvRegionLabel, ImageView wderm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivBusinessIdentity = ivBusinessIdentity;
    this.ivCommercialArea = ivCommercialArea;
    this.ivCompanyArrow = ivCompanyArrow;
    this.ivCompanyIntroArrow = ivCompanyIntroArrow;
    this.ivDepartmentArrow = ivDepartmentArrow;
    this.ivEmailArrow = ivEmailArrow;
    this.ivGenderArrow = ivGenderArrow;
    this.ivIndustryType = ivIndustryType;
    this.ivIntroArrow = ivIntroArrow;
    this.ivNameArrow = ivNameArrow;
    this.ivPartnerIndustry = ivPartnerIndustry;
    this.ivPartnerType = ivPartnerType;
    this.ivPhoneArrow = ivPhoneArrow;
    this.ivPositionArrow = ivPositionArrow;
    this.ivRegionArrow = ivRegionArrow;
    this.nameTv = nameTv;
    this.rlAvatar = rlAvatar;
    this.rlBusinessIdentity = rlBusinessIdentity;
    this.rlCommercialArea = rlCommercialArea;
    this.rlCompany = rlCompany;
    this.rlCompanyIntro = rlCompanyIntro;
    this.rlDepartment = rlDepartment;
    this.rlEmail = rlEmail;
    this.rlGender = rlGender;
    this.rlIndustryType = rlIndustryType;
    this.rlIntro = rlIntro;
    this.rlName = rlName;
    this.rlPartnerIndustry = rlPartnerIndustry;
    this.rlPartnerType = rlPartnerType;
    this.rlPassword = rlPassword;
    this.rlPhone = rlPhone;
    this.rlPosition = rlPosition;
    this.rlQrCode = rlQrCode;
    this.rlRegion = rlRegion;
    this.titleBar = titleBar;
    this.tvCompany = tvCompany;
    this.tvCompanyIntro = tvCompanyIntro;
    this.tvDepartment = tvDepartment;
    this.tvEmail = tvEmail;
    this.tvGender = tvGender;
    this.tvIntro = tvIntro;
    this.tvName = tvName;
    this.tvPhone = tvPhone;
    this.tvPosition = tvPosition;
    this.tvRegion = tvRegion;
    this.tvRegionLabel = tvRegionLabel;
    this.wderm = wderm;
  }

  /**
   * Each concrete subclass decides how the new user is stored and shown; null is allowed by the
   * annotation.
   */
  public abstract void setUser(@Nullable User user);

  /**
   * Returns the field as is, so null comes back until a value has been assigned.
   */
  @Nullable
  public User getUser() {
    return mUser;
  }

  @NonNull
  public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_personal_info, root,
   *     attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Same LayoutInflater rules: attachToRoot true adds the tree to root, false only borrows
    // root's layout parameters.
    return ViewDataBinding.<ActivityPersonalInfoBinding>inflateInternal(inflater, R.layout.activity_personal_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Default component, then the detached-inflate overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_personal_info, null, false,
   *     component)
   */
  @NonNull
  @Deprecated
  public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must attach getRoot() itself.
    return ViewDataBinding.<ActivityPersonalInfoBinding>inflateInternal(inflater, R.layout.activity_personal_info, null, false, component);
  }

  public static ActivityPersonalInfoBinding bind(@NonNull View view) {
    // Binds a view inflated elsewhere from activity_personal_info, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityPersonalInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks which binding to build; the cast narrows the ViewDataBinding result to
    // this type.
    return (ActivityPersonalInfoBinding)bind(component, view, R.layout.activity_personal_info);
  }
}
