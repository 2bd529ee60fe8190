/*
 * Abstract data-binding base for the industry type layout. It declares a ListView, a RecyclerView
 * and two TextViews as final fields that the protected constructor fills from a subclass. Each
 * inflate and bind overload resolves a component, with DataBindingUtil.getDefaultComponent() used
 * when none is given. The call then goes to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.activity_industry_type.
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
 * Binding for R.layout.activity_industry_type: one field per view with an id.
 */
public abstract class ActivityIndustryTypeBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.ListView listOptions;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSelectedTags;

  @NonNull
  public final android.widget.TextView tvConfirm;

  @NonNull
  public final android.widget.TextView tvSelectedCount;

  /**
   * Parameter order is listOptions, rvSelectedTags, tvConfirm, tvSelectedCount. Subclasses must
   * pass views in this order. The two TextViews share a type, so swapping them would still
   * compile.
   */
  protected ActivityIndustryTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ListView listOptions,
      androidx.recyclerview.widget.RecyclerView rvSelectedTags,
      android.widget.TextView tvConfirm,
      android.widget.TextView tvSelectedCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listOptions = listOptions;
    this.rvSelectedTags = rvSelectedTags;
    this.tvConfirm = tvConfirm;
    this.tvSelectedCount = tvSelectedCount;
  }

  @NonNull
  public static ActivityIndustryTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with the default component, no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIndustryTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the resulting root is detached and has no layout params
    // from a parent.
    return ViewDataBinding.<ActivityIndustryTypeBinding>inflateInternal(inflater, R.layout.activity_industry_type, null, false, component);
  }

  @NonNull
  public static ActivityIndustryTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload with the default component. root is used only as
    // LayoutInflater does: for layout params, and for attaching when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIndustryTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityIndustryTypeBinding>inflateInternal(inflater, R.layout.activity_industry_type, root, attachToRoot, component);
  }

  public static ActivityIndustryTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIndustryTypeBinding bind(@NonNull View view, @Nullable Object component) {
    // The shared bind finds the binding by this layout id, and the result is cast to this type.
    return (ActivityIndustryTypeBinding)bind(component, view, R.layout.activity_industry_type);
  }
}
