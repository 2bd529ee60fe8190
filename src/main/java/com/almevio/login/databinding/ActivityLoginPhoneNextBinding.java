/*
 * Declares typed, non-null handles to the views of the activity_login_phone_next layout, along
 * with the factory methods that produce them. The inflate overloads inflate
 * R.layout.activity_login_phone_next through ViewDataBinding.inflateInternal. The bind overloads
 * wrap a view already inflated from that layout. Either way the result is a concrete subclass
 * whose constructor fills every field once. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), so callers normally use those instead of the deprecated
 * component-taking ones.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.login.R;

public abstract class ActivityLoginPhoneNextBinding extends ViewDataBinding {
  /**
   * Every field below is final and assigned only in the constructor, so a binding keeps pointing
   * at the same views for its whole life. Reaching a new view needs an id in the layout plus a
   * matching field and constructor parameter.
   */
  @NonNull
  public final AppCompatCheckBox cbAgreement;

  @NonNull
  public final ConstraintLayout clRegisterAgreement;

  @NonNull
  public final TextView emlLogin;

  @NonNull
  public final TextView emlTip;

  @NonNull
  public final EditText etConfirmPwd;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppCompatImageView ivPasswordAgain;

  @NonNull
  public final AppCompatImageView ivPasswordToggle;

  @NonNull
  public final LinearLayout linPhone;

  @NonNull
  public final LinearLayout llCode;

  @NonNull
  public final LinearLayout llConfirmPassword;

  /**
   * Held as a TextView, not a LinearLayout, so callers get only TextView methods on it; llPwdTips
   * and llPwdTipsAgain are typed the same way.
   */
  @NonNull
  public final TextView llNameTips;

  @NonNull
  public final LinearLayout llPassword;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final TextView llPwdTips;

  @NonNull
  public final TextView llPwdTipsAgain;

  @NonNull
  public final LinearLayout llRegisterTitle;

  @NonNull
  public final LinearLayout login;

  @NonNull
  public final EditText loginPwd;

  @NonNull
  public final RelativeLayout loginView;

  @NonNull
  public final EditText loginYzm;

  @NonNull
  public final TextView noVerification;

  @NonNull
  public final TextView pwdLogin;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final ImageView selectAccount;

  @NonNull
  public final ImageView selectEml;

  @NonNull
  public final RelativeLayout selectEmlView;

  @NonNull
  public final ImageView selectPhone;

  @NonNull
  public final LinearLayout tabSelect;

  @NonNull
  public final TextView tvAccountRegister;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvEmailRegister;

  @NonNull
  public final TextView tvJump;

  @NonNull
  public final TextView tvPhoneOpen;

  @NonNull
  public final TextView tvPhoneRegister;

  @NonNull
  public final AppCompatTextView tvRegister;

  @NonNull
  public final TextView verificationEml;

  /**
   * Typed as a plain View, so only View methods such as visibility changes apply to it.
   */
  @NonNull
  public final View viewZw;

  /**
   * Parameters come in the same alphabetical order as the fields, and a subclass must pass views
   * in exactly this order. Swapping two of the same type, such as two TextViews, compiles but
   * wires the wrong view. _localFieldCount sizes the parent's table of observed fields.
   */
  protected ActivityLoginPhoneNextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox cbAgreement, ConstraintLayout clRegisterAgreement, TextView emlLogin,
      TextView emlTip, EditText etConfirmPwd, EditText etPhone, ImageView ivBack,
      AppCompatImageView ivPasswordAgain, AppCompatImageView ivPasswordToggle,
      LinearLayout linPhone, LinearLayout llCode, LinearLayout llConfirmPassword,
      TextView llNameTips, LinearLayout llPassword, LinearLayout llPhone, TextView llPwdTips,
      TextView llPwdTipsAgain, LinearLayout llRegisterTitle, LinearLayout login,
      EditText loginPwd, RelativeLayout loginView, EditText loginYzm, TextView noVerification,
      TextView pwdLogin, ScrollView scrollContent, ImageView selectAccount, ImageView selectEml,
      RelativeLayout selectEmlView, ImageView selectPhone, LinearLayout tabSelect,
      TextView tvAccountRegister, TextView tvAgreement, TextView tvCode,
      TextView tvEmailRegister, TextView tvJump, TextView tvPhoneOpen,
      TextView tvPhoneRegister, AppCompatTextView tvRegister, TextView verificationEml,
      View viewZw) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbAgreement = cbAgreement;
    this.clRegisterAgreement = clRegisterAgreement;
    this.emlLogin = emlLogin;
    this.emlTip = emlTip;
    this.etConfirmPwd = etConfirmPwd;
    this.etPhone = etPhone;
    this.ivBack = ivBack;
    this.ivPasswordAgain = ivPasswordAgain;
    this.ivPasswordToggle = ivPasswordToggle;
    this.linPhone = linPhone;
    this.llCode = llCode;
    this.llConfirmPassword = llConfirmPassword;
    this.llNameTips = llNameTips;
    this.llPassword = llPassword;
    this.llPhone = llPhone;
    this.llPwdTips = llPwdTips;
    this.llPwdTipsAgain = llPwdTipsAgain;
    this.llRegisterTitle = llRegisterTitle;
    this.login = login;
    this.loginPwd = loginPwd;
    this.loginView = loginView;
    this.loginYzm = loginYzm;
    this.noVerification = noVerification;
    this.pwdLogin = pwdLogin;
    this.scrollContent = scrollContent;
    this.selectAccount = selectAccount;
    this.selectEml = selectEml;
    this.selectEmlView = selectEmlView;
    this.selectPhone = selectPhone;
    this.tabSelect = tabSelect;
    this.tvAccountRegister = tvAccountRegister;
    this.tvAgreement = tvAgreement;
    this.tvCode = tvCode;
    this.tvEmailRegister = tvEmailRegister;
    this.tvJump = tvJump;
    this.tvPhoneOpen = tvPhoneOpen;
    this.tvPhoneRegister = tvPhoneRegister;
    this.tvRegister = tvRegister;
    this.verificationEml = verificationEml;
    this.viewZw = viewZw;
  }

  /**
   * Inflates the layout with root as the parent. With attachToRoot false, root only supplies
   * layout parameters and the inflated view is not added to it.
   */
  @NonNull
  public static ActivityLoginPhoneNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginPhoneNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, cast to this
    // type.
    return ViewDataBinding.<ActivityLoginPhoneNextBinding>inflateInternal(inflater, R.layout.activity_login_phone_next, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginPhoneNextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no layout parameters until it is added to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginPhoneNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false flag match the parentless overload above, so the result is never
    // attached anywhere.
    return ViewDataBinding.<ActivityLoginPhoneNextBinding>inflateInternal(inflater, R.layout.activity_login_phone_next, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_login_phone_next without inflating it again.
   */
  public static ActivityLoginPhoneNextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginPhoneNextBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the parent which binding class to build for view, and the cast assumes
    // the view came from this layout.
    return (ActivityLoginPhoneNextBinding)bind(component, view, R.layout.activity_login_phone_next);
  }
}
