/*
 * Gives typed, final access to the seven views with ids in activity_change_phone, including two
 * EditTexts and btnConfirm typed as a TextView rather than a Button, and provides static inflate
 * and bind factories. Calls without a component parameter supply DataBindingUtil's default
 * component and delegate to the deprecated overloads. Those call inflateInternal with
 * R.layout.activity_change_phone, or ViewDataBinding's three-argument bind.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

/**
 * Binding for R.layout.activity_change_phone: one field per view with an id.
 */
public abstract class ActivityChangePhoneBinding extends ViewDataBinding {

  /**
   * Typed as TextView, so only TextView methods are available without a cast.
   */
  @NonNull
  public final android.widget.TextView btnConfirm;

  @NonNull
  public final android.widget.EditText etPhoneNumber;

  @NonNull
  public final android.widget.EditText etVerifyCode;

  @NonNull
  public final com.almevio.common.view.TitleBar titleBar;

  @NonNull
  public final android.widget.TextView tvCountryCode;

  @NonNull
  public final android.widget.TextView tvSendCode;

  @NonNull
  public final android.widget.TextView tvTipsText;

  /**
   * Arguments follow alphabetical field order, and the subclass shown reorders its slot indices to
   * match.
   */
  protected ActivityChangePhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnConfirm,
      android.widget.EditText etPhoneNumber,
      android.widget.EditText etVerifyCode,
      com.almevio.common.view.TitleBar titleBar,
      android.widget.TextView tvCountryCode,
      android.widget.TextView tvSendCode,
      android.widget.TextView tvTipsText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.etPhoneNumber = etPhoneNumber;
    this.etVerifyCode = etVerifyCode;
    this.titleBar = titleBar;
    this.tvCountryCode = tvCountryCode;
    this.tvSendCode = tvSendCode;
    this.tvTipsText = tvTipsText;
  }

  @NonNull
  public static ActivityChangePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChangePhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Returns a detached tree, and the caller attaches the root view itself.
    return ViewDataBinding.<ActivityChangePhoneBinding>inflateInternal(inflater, R.layout.activity_change_phone, null, false, component);
  }

  @NonNull
  public static ActivityChangePhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChangePhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The binding is returned whether or not the tree was attached to root.
    return ViewDataBinding.<ActivityChangePhoneBinding>inflateInternal(inflater, R.layout.activity_change_phone, root, attachToRoot, component);
  }

  public static ActivityChangePhoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChangePhoneBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves by argument types to the inherited static bind, so this does not recurse; the cast
    // narrows its ViewDataBinding result.
    return (ActivityChangePhoneBinding)bind(component, view, R.layout.activity_change_phone);
  }
}
