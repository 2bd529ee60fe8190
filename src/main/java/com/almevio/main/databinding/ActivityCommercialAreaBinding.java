/*
 * Keeps final references to the four views with ids in R.layout.activity_commercial_area: two
 * RecyclerViews and two TextViews. The static inflate and bind overloads come in pairs. The plain
 * ones supply DataBindingUtil.getDefaultComponent() and forward to the deprecated ones that take
 * an explicit component. Only the deprecated ones call into ViewDataBinding with this layout id.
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
 * Binding for R.layout.activity_commercial_area: one field per view with an id.
 */
public abstract class ActivityCommercialAreaBinding extends ViewDataBinding {

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvRegions;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSelectedTags;

  @NonNull
  public final android.widget.TextView tvConfirm;

  @NonNull
  public final android.widget.TextView tvSelectedCount;

  /**
   * Each field is assigned once here, from views a subclass has already found; nothing in this
   * class checks them for null.
   */
  protected ActivityCommercialAreaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView rvRegions,
      androidx.recyclerview.widget.RecyclerView rvSelectedTags,
      android.widget.TextView tvConfirm,
      android.widget.TextView tvSelectedCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvRegions = rvRegions;
    this.rvSelectedTags = rvSelectedTags;
    this.tvConfirm = tvConfirm;
    this.tvSelectedCount = tvSelectedCount;
  }

  @NonNull
  public static ActivityCommercialAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCommercialAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given and attachToRoot is false, so the caller must add the returned root view
    // to the screen.
    return ViewDataBinding.<ActivityCommercialAreaBinding>inflateInternal(inflater, R.layout.activity_commercial_area, null, false, component);
  }

  @NonNull
  public static ActivityCommercialAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCommercialAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // A non-null parent supplies the layout params for the root, and attachToRoot true also adds
    // the root to that parent.
    return ViewDataBinding.<ActivityCommercialAreaBinding>inflateInternal(inflater, R.layout.activity_commercial_area, root, attachToRoot, component);
  }

  public static ActivityCommercialAreaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCommercialAreaBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of an activity_commercial_area inflation.
    return (ActivityCommercialAreaBinding)bind(component, view, R.layout.activity_commercial_area);
  }
}
