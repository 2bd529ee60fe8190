/*
 * Exposes the six views with ids in activity_business_identity, two ListViews, a RecyclerView, a
 * TitleBar and two TextViews, as final fields, and supplies inflate and bind factories. Only the
 * deprecated overloads that take a component call inflateInternal or ViewDataBinding's static
 * bind. The shorter overloads fill in DataBindingUtil's default component and delegate to them.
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
 * Binding for R.layout.activity_business_identity: one field per view with an id.
 */
public abstract class ActivityBusinessIdentityBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.ListView listCategories;

  @NonNull
  public final android.widget.ListView listOptions;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSelectedTags;

  @NonNull
  public final com.almevio.common.view.TitleBar titleBar;

  @NonNull
  public final android.widget.TextView tvConfirm;

  @NonNull
  public final android.widget.TextView tvSelectedCount;

  /**
   * Views arrive in alphabetical field order, not layout order, so the subclass shown reorders its
   * slot indices to match; _localFieldCount is 0 there.
   */
  protected ActivityBusinessIdentityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ListView listCategories,
      android.widget.ListView listOptions,
      androidx.recyclerview.widget.RecyclerView rvSelectedTags,
      com.almevio.common.view.TitleBar titleBar,
      android.widget.TextView tvConfirm,
      android.widget.TextView tvSelectedCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listCategories = listCategories;
    this.listOptions = listOptions;
    this.rvSelectedTags = rvSelectedTags;
    this.titleBar = titleBar;
    this.tvConfirm = tvConfirm;
    this.tvSelectedCount = tvSelectedCount;
  }

  @NonNull
  public static ActivityBusinessIdentityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the parent-less inflate below, with the default component filled in.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBusinessIdentityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing null and false returns a detached tree for the caller to attach.
    return ViewDataBinding.<ActivityBusinessIdentityBinding>inflateInternal(inflater, R.layout.activity_business_identity, null, false, component);
  }

  @NonNull
  public static ActivityBusinessIdentityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBusinessIdentityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // attachToRoot only takes effect with a non-null root, and the result is the binding either
    // way, not the parent.
    return ViewDataBinding.<ActivityBusinessIdentityBinding>inflateInternal(inflater, R.layout.activity_business_identity, root, attachToRoot, component);
  }

  public static ActivityBusinessIdentityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBusinessIdentityBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves by argument types to the inherited static bind(Object, View, int), so it does not
    // call back into this method; the cast narrows the ViewDataBinding result.
    return (ActivityBusinessIdentityBinding)bind(component, view, R.layout.activity_business_identity);
  }
}
