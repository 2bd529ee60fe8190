/*
 * Holds final references to the three TextViews with ids in R.layout.activity_email_display. The
 * inflate and bind overloads without a component pass DataBindingUtil.getDefaultComponent() on to
 * deprecated overloads that take it explicitly. Only those deprecated overloads call
 * ViewDataBinding.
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
 * Binding for R.layout.activity_email_display: one field per view with an id.
 */
public abstract class ActivityEmailDisplayBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.TextView btnChangeEmail;

  @NonNull
  public final android.widget.TextView tvEmailNumber;

  @NonNull
  public final android.widget.TextView tvToggleVisibility;

  /**
   * All three parameters are TextViews, so the compiler cannot catch a subclass passing them in
   * the wrong order; the field each view ends up in depends only on argument position.
   */
  protected ActivityEmailDisplayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnChangeEmail,
      android.widget.TextView tvEmailNumber,
      android.widget.TextView tvToggleVisibility) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnChangeEmail = btnChangeEmail;
    this.tvEmailNumber = tvEmailNumber;
    this.tvToggleVisibility = tvToggleVisibility;
  }

  @NonNull
  public static ActivityEmailDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEmailDisplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and attachToRoot false, the root comes back detached for the caller to place.
    return ViewDataBinding.<ActivityEmailDisplayBinding>inflateInternal(inflater, R.layout.activity_email_display, null, false, component);
  }

  @NonNull
  public static ActivityEmailDisplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEmailDisplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // A non-null root supplies the layout params, and attachToRoot true also adds the view to it.
    return ViewDataBinding.<ActivityEmailDisplayBinding>inflateInternal(inflater, R.layout.activity_email_display, root, attachToRoot, component);
  }

  public static ActivityEmailDisplayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEmailDisplayBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of an activity_email_display inflation, since the result is cast to this
    // type.
    return (ActivityEmailDisplayBinding)bind(component, view, R.layout.activity_email_display);
  }
}
