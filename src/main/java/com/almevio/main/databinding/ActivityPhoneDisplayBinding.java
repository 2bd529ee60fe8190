/*
 * Typed access to the three views of the activity_phone_display layout: a phone-number label, a
 * visibility-toggle label and a change-phone label. Every inflate and bind overload ends in a
 * ViewDataBinding call with R.layout.activity_phone_display, which lets the library create the
 * matching concrete binding. The overloads without a component use DataBindingUtil's default. The
 * concrete subclass passes the located views to the protected constructor, which keeps them in
 * public final fields.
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
 * Binding for R.layout.activity_phone_display: one field per view with an id.
 */
public abstract class ActivityPhoneDisplayBinding extends ViewDataBinding {

  /**
   * Typed as a TextView, so the view with this id is cast to TextView rather than Button.
   */
  @NonNull
  public final android.widget.TextView btnChangePhone;

  @NonNull
  public final android.widget.TextView tvPhoneNumber;

  @NonNull
  public final android.widget.TextView tvToggleVisibility;

  /**
   * Stores the views already located and cast by the subclass. The first three arguments go to
   * ViewDataBinding.
   */
  protected ActivityPhoneDisplayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnChangePhone,
      android.widget.TextView tvPhoneNumber,
      android.widget.TextView tvToggleVisibility) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnChangePhone = btnChangePhone;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvToggleVisibility = tvToggleVisibility;
  }

  /**
   * Shorthand for detached inflation with the default component.
   */
  @NonNull
  public static ActivityPhoneDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhoneDisplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the tree comes back unattached.
    return ViewDataBinding.<ActivityPhoneDisplayBinding>inflateInternal(inflater, R.layout.activity_phone_display, null, false, component);
  }

  @NonNull
  public static ActivityPhoneDisplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhoneDisplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // root supplies layout params, and attachToRoot decides whether the tree is added to root.
    return ViewDataBinding.<ActivityPhoneDisplayBinding>inflateInternal(inflater, R.layout.activity_phone_display, root, attachToRoot, component);
  }

  public static ActivityPhoneDisplayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPhoneDisplayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires view to have been inflated from activity_phone_display.
    return (ActivityPhoneDisplayBinding)bind(component, view, R.layout.activity_phone_display);
  }
}
