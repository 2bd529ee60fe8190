/*
 * Abstract data-binding base for the identity verification layout. It declares four view fields
 * and static factories. The protected constructor stores the views a subclass passes in. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_identity_verification, and bind delegates to ViewDataBinding.bind with the
 * same layout id. The overloads without a component argument substitute
 * DataBindingUtil.getDefaultComponent().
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
 * Binding for R.layout.activity_identity_verification: one field per view with an id.
 */
public abstract class ActivityIdentityVerificationBinding extends ViewDataBinding {

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clEmailVerification;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clPhoneVerification;

  @NonNull
  public final android.widget.TextView tvEmailAddress;

  @NonNull
  public final android.widget.TextView tvPhoneNumber;

  /**
   * The four views are assigned once here and are final afterwards. _localFieldCount goes to
   * ViewDataBinding, which uses it to size its tracking of observable fields.
   */
  protected ActivityIdentityVerificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout clEmailVerification,
      androidx.constraintlayout.widget.ConstraintLayout clPhoneVerification,
      android.widget.TextView tvEmailAddress,
      android.widget.TextView tvPhoneNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clEmailVerification = clEmailVerification;
    this.clPhoneVerification = clPhoneVerification;
    this.tvEmailAddress = tvEmailAddress;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @NonNull
  public static ActivityIdentityVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, which leads to inflating with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIdentityVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing null and false yields a detached root without layout params from a parent.
    return ViewDataBinding.<ActivityIdentityVerificationBinding>inflateInternal(inflater, R.layout.activity_identity_verification, null, false, component);
  }

  @NonNull
  public static ActivityIdentityVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component. attachToRoot is forwarded
    // unchanged to inflateInternal.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIdentityVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityIdentityVerificationBinding>inflateInternal(inflater, R.layout.activity_identity_verification, root, attachToRoot, component);
  }

  public static ActivityIdentityVerificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIdentityVerificationBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses the component given by the caller instead of the default. The shared bind looks up the
    // binding by this layout id, and its result is cast to this type.
    return (ActivityIdentityVerificationBinding)bind(component, view, R.layout.activity_identity_verification);
  }
}
