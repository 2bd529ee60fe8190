/*
 * Typed holder for the views of the activity_password_verification layout: a title bar, an
 * account-info label, a verify-code input, a send-code label and a submit label. Each inflate and
 * bind overload ends in a ViewDataBinding call keyed on R.layout.activity_password_verification,
 * and the library creates the matching concrete binding from it. The overloads without a component
 * supply DataBindingUtil's default one. The concrete subclass locates the views and passes them to
 * the protected constructor, which keeps them in public final fields.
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
 * Binding for R.layout.activity_password_verification: one field per view with an id.
 */
public abstract class ActivityPasswordVerificationBinding extends ViewDataBinding {

  /**
   * Declared as a TextView, so the view under this id is cast to TextView rather than Button.
   */
  @NonNull
  public final android.widget.TextView btnSubmit;

  @NonNull
  public final android.widget.EditText etVerifyCode;

  /**
   * A custom view from the common module. The subclass's cast fails if the layout places another
   * view type under this id.
   */
  @NonNull
  public final com.almevio.common.view.TitleBar titleBar;

  @NonNull
  public final android.widget.TextView tvAccountInfo;

  @NonNull
  public final android.widget.TextView tvSendCode;

  /**
   * Stores the views the subclass has already located and cast. The first three arguments go to
   * ViewDataBinding unchanged.
   */
  protected ActivityPasswordVerificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnSubmit,
      android.widget.EditText etVerifyCode,
      com.almevio.common.view.TitleBar titleBar,
      android.widget.TextView tvAccountInfo,
      android.widget.TextView tvSendCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.etVerifyCode = etVerifyCode;
    this.titleBar = titleBar;
    this.tvAccountInfo = tvAccountInfo;
    this.tvSendCode = tvSendCode;
  }

  @NonNull
  public static ActivityPasswordVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPasswordVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching. The caller must add the root to a window or
    // container.
    return ViewDataBinding.<ActivityPasswordVerificationBinding>inflateInternal(inflater, R.layout.activity_password_verification, null, false, component);
  }

  @NonNull
  public static ActivityPasswordVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPasswordVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // root supplies layout params for the inflated tree, and with attachToRoot it also becomes the
    // tree's parent.
    return ViewDataBinding.<ActivityPasswordVerificationBinding>inflateInternal(inflater, R.layout.activity_password_verification, root, attachToRoot, component);
  }

  public static ActivityPasswordVerificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPasswordVerificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from activity_password_verification.
    return (ActivityPasswordVerificationBinding)bind(component, view, R.layout.activity_password_verification);
  }
}
