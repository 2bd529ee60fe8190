/*
 * Abstract binding type for activity_ts with no view fields, so callers get only the root through
 * the base class. Inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.activity_ts, and bind ends in the base bind lookup. Forms without a component argument
 * use DataBindingUtil.getDefaultComponent().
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
 * Binding for R.layout.activity_ts: one field per view with an id.
 */
public abstract class ActivityTsBinding extends ViewDataBinding {

  /**
   * Only forwards to ViewDataBinding, where _localFieldCount sizes the observable table.
   */
  protected ActivityTsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityTsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attach, so the caller places the root itself.
    return ViewDataBinding.<ActivityTsBinding>inflateInternal(inflater, R.layout.activity_ts, null, false, component);
  }

  @NonNull
  public static ActivityTsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Attaches to root only when attachToRoot is true.
    return ViewDataBinding.<ActivityTsBinding>inflateInternal(inflater, R.layout.activity_ts, root, attachToRoot, component);
  }

  public static ActivityTsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of activity_ts.
    return (ActivityTsBinding)bind(component, view, R.layout.activity_ts);
  }
}
