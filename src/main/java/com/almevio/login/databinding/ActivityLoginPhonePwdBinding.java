/*
 * Declares typed, non-null references to the views of the activity_login_phone_pwd layout,
 * including the app's own LoginEditText and TitleBar, along with inflate and bind factories for
 * that layout. Every path runs through ViewDataBinding. The inflate methods call inflateInternal
 * with R.layout.activity_login_phone_pwd, and bind hands an existing view to the parent's bind.
 * The class is abstract, so any instance is a subclass whose constructor sets each field once.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.almevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.login.R;
import com.almevio.login.view.LoginEditText;

public abstract class ActivityLoginPhonePwdBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox cbAgreement;

  @NonNull
  public final ConstraintLayout clLoginPassword;

  @NonNull
  public final ConstraintLayout clRegisterAgreement;

  @NonNull
  public final ConstraintLayout clRegisterPhone;

  /**
   * Typed as LoginEditText, so the element in the layout must be that class or a subclass, or the
   * cast fails when the binding is built; etPhone has the same rule.
   */
  @NonNull
  public final LoginEditText etPassword;

  @NonNull
  public final LoginEditText etPhone;

  @NonNull
  public final AppCompatImageView ivPasswordToggle;

  @NonNull
  public final ImageView loginBg;

  /**
   * The layout must use TitleBar or a subclass for this view, or building the binding fails.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final AppCompatTextView tvForgetPassword;

  /**
   * A separate view from tvForgetPassword, so changing one does not affect the other.
   */
  @NonNull
  public final AppCompatTextView tvForgetPassword1;

  @NonNull
  public final TextView tvPhoneOpen;

  @NonNull
  public final AppCompatTextView tvRegister;

  @NonNull
  public final AppCompatTextView tvRegisterTitle;

  @NonNull
  public final AppCompatTextView tvTip;

  /**
   * Plain View fields such as this one and viewPhoneLine offer only View methods, with no text or
   * image API.
   */
  @NonNull
  public final View vForgetPassword;

  @NonNull
  public final View viewPhoneLine;

  /**
   * A subclass must pass views in exactly this parameter order. Adjacent parameters of the same
   * type, such as tvRegister and tvRegisterTitle, would accept swapped views without a compile
   * error.
   */
  protected ActivityLoginPhonePwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox cbAgreement, ConstraintLayout clLoginPassword,
      ConstraintLayout clRegisterAgreement, ConstraintLayout clRegisterPhone,
      LoginEditText etPassword, LoginEditText etPhone, AppCompatImageView ivPasswordToggle,
      ImageView loginBg, TitleBar titleBar, TextView tvAgreement,
      AppCompatTextView tvForgetPassword, AppCompatTextView tvForgetPassword1,
      TextView tvPhoneOpen, AppCompatTextView tvRegister, AppCompatTextView tvRegisterTitle,
      AppCompatTextView tvTip, View vForgetPassword, View viewPhoneLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbAgreement = cbAgreement;
    this.clLoginPassword = clLoginPassword;
    this.clRegisterAgreement = clRegisterAgreement;
    this.clRegisterPhone = clRegisterPhone;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.ivPasswordToggle = ivPasswordToggle;
    this.loginBg = loginBg;
    this.titleBar = titleBar;
    this.tvAgreement = tvAgreement;
    this.tvForgetPassword = tvForgetPassword;
    this.tvForgetPassword1 = tvForgetPassword1;
    this.tvPhoneOpen = tvPhoneOpen;
    this.tvRegister = tvRegister;
    this.tvRegisterTitle = tvRegisterTitle;
    this.tvTip = tvTip;
    this.vForgetPassword = vForgetPassword;
    this.viewPhoneLine = viewPhoneLine;
  }

  @NonNull
  public static ActivityLoginPhonePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated root is added to root; with false, root only lends its
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginPhonePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_login_phone_pwd and returns the binding for it,
    // cast to this type.
    return ViewDataBinding.<ActivityLoginPhonePwdBinding>inflateInternal(inflater, R.layout.activity_login_phone_pwd, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginPhonePwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view has no layout parameters until it is placed in a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginPhonePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginPhonePwdBinding>inflateInternal(inflater, R.layout.activity_login_phone_pwd, null, false, component);
  }

  public static ActivityLoginPhonePwdBinding bind(@NonNull View view) {
    // Returns the binding for a view already inflated from activity_login_phone_pwd, without
    // inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginPhonePwdBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding to build, and the cast assumes view was inflated from
    // this layout.
    return (ActivityLoginPhonePwdBinding)bind(component, view, R.layout.activity_login_phone_pwd);
  }
}
