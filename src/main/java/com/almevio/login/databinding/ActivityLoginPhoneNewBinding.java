/*
 * Exposes the views of the activity_login_phone_new layout as twenty-three public final fields and
 * provides static inflate and bind entry points that return them. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_login_phone_new, and each bind overload
 * ends in ViewDataBinding.bind with that id. The result is cast to this type. The fields are four
 * EditText inputs, an ImageView, a ScrollView, twelve LinearLayout containers and five TextView
 * labels. The constructor sets them once.
 */
package com.almevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.login.R;

public abstract class ActivityLoginPhoneNewBinding extends ViewDataBinding {
  @NonNull
  public final EditText etCompany;

  @NonNull
  public final EditText etDepartment;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPosition;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llCompany;

  @NonNull
  public final LinearLayout llCompanyTips;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llDepartment;

  @NonNull
  public final LinearLayout llDepartmentTips;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final LinearLayout llNameTips;

  @NonNull
  public final LinearLayout llPosition;

  /**
   * llPosition and llPositions are separate LinearLayout fields told apart only by the trailing s.
   */
  @NonNull
  public final LinearLayout llPositions;

  @NonNull
  public final LinearLayout llServiceProvider;

  @NonNull
  public final LinearLayout providerLl;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final TextView tvCompanyTip;

  @NonNull
  public final TextView tvDepartmentTip;

  @NonNull
  public final TextView tvNameTip;

  @NonNull
  public final TextView tvPosition;

  /**
   * Here tvRegister is a LinearLayout, unlike the AppCompatTextView with the same name in
   * ActivityLoginPhoneBinding, so TextView methods are not available on it.
   */
  @NonNull
  public final LinearLayout tvRegister;

  @NonNull
  public final TextView tvServiceProvider;

  /**
   * Takes the views in field-declaration order. Twelve of them are LinearLayout, so a reordered
   * call in a subclass would compile but bind the wrong containers.
   */
  protected ActivityLoginPhoneNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etCompany, EditText etDepartment, EditText etName,
      EditText etPosition, ImageView ivBack, LinearLayout llCompany, LinearLayout llCompanyTips,
      LinearLayout llContent, LinearLayout llDepartment, LinearLayout llDepartmentTips,
      LinearLayout llName, LinearLayout llNameTips, LinearLayout llPosition,
      LinearLayout llPositions, LinearLayout llServiceProvider, LinearLayout providerLl,
      ScrollView scrollContent, TextView tvCompanyTip, TextView tvDepartmentTip, TextView tvNameTip,
      TextView tvPosition, LinearLayout tvRegister, TextView tvServiceProvider) {
    // The parent is built first from the component, root and observed-field count, then each field
    // is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.etCompany = etCompany;
    this.etDepartment = etDepartment;
    this.etName = etName;
    this.etPosition = etPosition;
    this.ivBack = ivBack;
    this.llCompany = llCompany;
    this.llCompanyTips = llCompanyTips;
    this.llContent = llContent;
    this.llDepartment = llDepartment;
    this.llDepartmentTips = llDepartmentTips;
    this.llName = llName;
    this.llNameTips = llNameTips;
    this.llPosition = llPosition;
    this.llPositions = llPositions;
    this.llServiceProvider = llServiceProvider;
    this.providerLl = providerLl;
    this.scrollContent = scrollContent;
    this.tvCompanyTip = tvCompanyTip;
    this.tvDepartmentTip = tvDepartmentTip;
    this.tvNameTip = tvNameTip;
    this.tvPosition = tvPosition;
    this.tvRegister = tvRegister;
    this.tvServiceProvider = tvServiceProvider;
  }

  /**
   * Resolves DataBindingUtil's default component, possibly null, and passes it to the
   * four-argument overload.
   */
  @NonNull
  public static ActivityLoginPhoneNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginPhoneNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_login_phone_new. Root supplies layout parameters when non-null
    // and receives the tree only if attachToRoot is true.
    return ViewDataBinding.<ActivityLoginPhoneNewBinding>inflateInternal(inflater, R.layout.activity_login_phone_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginPhoneNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so placing the returned root view is up to the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginPhoneNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the top view's layout_* attributes are not applied at inflation.
    return ViewDataBinding.<ActivityLoginPhoneNewBinding>inflateInternal(inflater, R.layout.activity_login_phone_new, null, false, component);
  }

  /**
   * Binds an already inflated view tree instead of creating a new one.
   */
  @NonNull
  public static ActivityLoginPhoneNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginPhoneNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view came from R.layout.activity_login_phone_new, since the binding
    // class is chosen by that layout id.
    return (ActivityLoginPhoneNewBinding)bind(component, view, R.layout.activity_login_phone_new);
  }
}
