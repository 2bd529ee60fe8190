/*
 * Exposes the views of the activity_login_phone layout as thirty-two public final fields and
 * provides static inflate and bind entry points that return them. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_login_phone, and each bind overload ends
 * in ViewDataBinding.bind with that same id. The result is the library's concrete binding for the
 * layout, cast to this type. Most fields are EditText inputs, LinearLayout rows or TextView
 * labels. The exceptions are a ScrollView, a RelativeLayout, a ConstraintLayout, an
 * AppCompatCheckBox and an AppCompatTextView, which matter when a caller uses type-specific
 * methods.
 */
package com.almevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.login.R;

public abstract class ActivityLoginPhoneBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox cbAgreement;

  @NonNull
  public final ConstraintLayout clRegisterAgreement;

  @NonNull
  public final TextView emlLogin;

  @NonNull
  public final EditText etCompany;

  @NonNull
  public final EditText etConfirmPwd;

  @NonNull
  public final EditText etDepartment;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etPosition;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llCode;

  @NonNull
  public final LinearLayout llConfirmPassword;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llPassword;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final LinearLayout llRegisterTitle;

  @NonNull
  public final LinearLayout llServiceProvider;

  /**
   * login is a LinearLayout and loginView a RelativeLayout; both are view groups, not input
   * fields.
   */
  @NonNull
  public final LinearLayout login;

  /**
   * loginPwd and loginYzm are plain EditText fields like the et-prefixed inputs, despite the
   * different naming.
   */
  @NonNull
  public final EditText loginPwd;

  @NonNull
  public final RelativeLayout loginView;

  @NonNull
  public final EditText loginYzm;

  @NonNull
  public final TextView pwdLogin;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final ImageView selectEml;

  @NonNull
  public final ImageView selectPhone;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvEmailRegister;

  @NonNull
  public final TextView tvPhoneOpen;

  @NonNull
  public final TextView tvPhoneRegister;

  /**
   * tvRegister is the only AppCompatTextView here; every other text field in this class is a plain
   * TextView.
   */
  @NonNull
  public final AppCompatTextView tvRegister;

  @NonNull
  public final TextView tvServiceProvider;

  /**
   * Takes the views in field-declaration order, including eight TextView, eight EditText and eight
   * LinearLayout parameters. A reordering in a subclass would compile but bind views to the wrong
   * fields.
   */
  protected ActivityLoginPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox cbAgreement, ConstraintLayout clRegisterAgreement, TextView emlLogin,
      EditText etCompany, EditText etConfirmPwd, EditText etDepartment, EditText etName,
      EditText etPhone, EditText etPosition, ImageView ivBack, LinearLayout llCode,
      LinearLayout llConfirmPassword, LinearLayout llContent, LinearLayout llPassword,
      LinearLayout llPhone, LinearLayout llRegisterTitle, LinearLayout llServiceProvider,
      LinearLayout login, EditText loginPwd, RelativeLayout loginView, EditText loginYzm,
      TextView pwdLogin, ScrollView scrollContent, ImageView selectEml, ImageView selectPhone,
      TextView tvAgreement, TextView tvCode, TextView tvEmailRegister, TextView tvPhoneOpen,
      TextView tvPhoneRegister, AppCompatTextView tvRegister, TextView tvServiceProvider) {
    // The parent receives the component, root and observed-field count before any view field is
    // set.
    super(_bindingComponent, _root, _localFieldCount);
    this.cbAgreement = cbAgreement;
    this.clRegisterAgreement = clRegisterAgreement;
    this.emlLogin = emlLogin;
    this.etCompany = etCompany;
    this.etConfirmPwd = etConfirmPwd;
    this.etDepartment = etDepartment;
    this.etName = etName;
    this.etPhone = etPhone;
    this.etPosition = etPosition;
    this.ivBack = ivBack;
    this.llCode = llCode;
    this.llConfirmPassword = llConfirmPassword;
    this.llContent = llContent;
    this.llPassword = llPassword;
    this.llPhone = llPhone;
    this.llRegisterTitle = llRegisterTitle;
    this.llServiceProvider = llServiceProvider;
    this.login = login;
    this.loginPwd = loginPwd;
    this.loginView = loginView;
    this.loginYzm = loginYzm;
    this.pwdLogin = pwdLogin;
    this.scrollContent = scrollContent;
    this.selectEml = selectEml;
    this.selectPhone = selectPhone;
    this.tvAgreement = tvAgreement;
    this.tvCode = tvCode;
    this.tvEmailRegister = tvEmailRegister;
    this.tvPhoneOpen = tvPhoneOpen;
    this.tvPhoneRegister = tvPhoneRegister;
    this.tvRegister = tvRegister;
    this.tvServiceProvider = tvServiceProvider;
  }

  /**
   * Resolves the default component through DataBindingUtil, which may be null, then uses the
   * four-argument overload.
   */
  @NonNull
  public static ActivityLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_login_phone. A non-null root provides layout parameters, and
    // attachToRoot decides whether the tree is added to it.
    return ViewDataBinding.<ActivityLoginPhoneBinding>inflateInternal(inflater, R.layout.activity_login_phone, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller decides where the returned root view goes.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach mean the top view's layout_* attributes are not applied at
    // inflation.
    return ViewDataBinding.<ActivityLoginPhoneBinding>inflateInternal(inflater, R.layout.activity_login_phone, null, false, component);
  }

  /**
   * Binds a view tree that already exists instead of inflating a new one.
   */
  @NonNull
  public static ActivityLoginPhoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginPhoneBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a view inflated from R.layout.activity_login_phone, because
    // ViewDataBinding.bind picks the binding class by that id.
    return (ActivityLoginPhoneBinding)bind(component, view, R.layout.activity_login_phone);
  }
}
