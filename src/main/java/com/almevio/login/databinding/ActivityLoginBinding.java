/*
 * Exposes the views of the activity_login layout as public final fields and provides static
 * inflate and bind entry points that return them. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_login, and every bind overload ends in
 * ViewDataBinding.bind with that same layout id. Either way, the object returned is the concrete
 * subclass the data binding library picks for that layout, cast to this type. That subclass fills
 * the fields once in its constructor, so callers can read these @NonNull fields without null
 * checks after a successful inflate or bind.
 */
package com.almevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox cbAgreement;

  @NonNull
  public final ConstraintLayout clLoginAgreement;

  @NonNull
  public final ConstraintLayout clLoginPassword;

  @NonNull
  public final ConstraintLayout clLoginPhone;

  /**
   * etPassword and etPhone are typed as the module's LoginEditText, so code reading them gets that
   * subclass's API instead of a plain EditText.
   */
  @NonNull
  public final LoginEditText etPassword;

  @NonNull
  public final LoginEditText etPhone;

  @NonNull
  public final AppCompatImageView ivLoginApple;

  @NonNull
  public final AppCompatImageView ivLoginQq;

  @NonNull
  public final AppCompatImageView ivLoginWx;

  @NonNull
  public final AppCompatImageView ivPasswordToggle;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final AppCompatTextView tvForgetPassword;

  @NonNull
  public final AppCompatTextView tvLogin;

  @NonNull
  public final AppCompatTextView tvLoginStyleOther;

  @NonNull
  public final AppCompatTextView tvLoginTitle;

  @NonNull
  public final TextView tvPhonePrefix;

  @NonNull
  public final AppCompatTextView tvRegister;

  @NonNull
  public final View viewMiddleLine;

  @NonNull
  public final View viewPhoneLine;

  @NonNull
  public final View viewStyleLineEnd;

  @NonNull
  public final View viewStyleLineStart;

  /**
   * Takes the views in the same order as the fields are declared. A subclass must pass them in
   * exactly this order: several parameters share a type (ConstraintLayout, AppCompatImageView,
   * AppCompatTextView, View), so a swap would still compile but attach the wrong view to a field.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox cbAgreement, ConstraintLayout clLoginAgreement,
      ConstraintLayout clLoginPassword, ConstraintLayout clLoginPhone, LoginEditText etPassword,
      LoginEditText etPhone, AppCompatImageView ivLoginApple, AppCompatImageView ivLoginQq,
      AppCompatImageView ivLoginWx, AppCompatImageView ivPasswordToggle, TitleBar titleBar,
      TextView tvAgreement, AppCompatTextView tvForgetPassword, AppCompatTextView tvLogin,
      AppCompatTextView tvLoginStyleOther, AppCompatTextView tvLoginTitle, TextView tvPhonePrefix,
      AppCompatTextView tvRegister, View viewMiddleLine, View viewPhoneLine, View viewStyleLineEnd,
      View viewStyleLineStart) {
    // The component, root view and count of observed local fields go to ViewDataBinding before any
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.cbAgreement = cbAgreement;
    this.clLoginAgreement = clLoginAgreement;
    this.clLoginPassword = clLoginPassword;
    this.clLoginPhone = clLoginPhone;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.ivLoginApple = ivLoginApple;
    this.ivLoginQq = ivLoginQq;
    this.ivLoginWx = ivLoginWx;
    this.ivPasswordToggle = ivPasswordToggle;
    this.titleBar = titleBar;
    this.tvAgreement = tvAgreement;
    this.tvForgetPassword = tvForgetPassword;
    this.tvLogin = tvLogin;
    this.tvLoginStyleOther = tvLoginStyleOther;
    this.tvLoginTitle = tvLoginTitle;
    this.tvPhonePrefix = tvPhonePrefix;
    this.tvRegister = tvRegister;
    this.viewMiddleLine = viewMiddleLine;
    this.viewPhoneLine = viewPhoneLine;
    this.viewStyleLineEnd = viewStyleLineEnd;
    this.viewStyleLineStart = viewStyleLineStart;
  }

  /**
   * Uses the default component registered with DataBindingUtil, which is null when none was
   * installed.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_login. When root is non-null it supplies the top view's layout
    // parameters, and when attachToRoot is true the tree is also added to root, following
    // LayoutInflater's rules.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the top view's layout_* attributes have no parent to
    // interpret them. A caller that adds this root to a container later must supply layout
    // parameters itself.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from activity_login instead of inflating a new one.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind chooses the binding class by layout id, so this cast holds only when
    // view was inflated from R.layout.activity_login.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
