/*
 * Wraps the region selection screen's layout in a ViewDataBinding that exposes three views: the
 * options ListView, the title bar and the confirm text. The protected constructor only stores
 * views that a subclass has already located, and there are no bindable variables. inflate builds
 * from R.layout.activity_region_select, and bind wraps an existing view of the same layout. Each
 * short form fills in DataBindingUtil's default component.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityRegionSelectBinding extends ViewDataBinding {
  @NonNull
  public final ListView listOptions;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Subclasses must pass the views in the order listOptions, titleBar, tvConfirm, after the
   * component, root and observed-field count for the base class.
   */
  protected ActivityRegionSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView listOptions, TitleBar titleBar, TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listOptions = listOptions;
    this.titleBar = titleBar;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public static ActivityRegionSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, so the root view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves placing the returned root view to the caller.
    return ViewDataBinding.<ActivityRegionSelectBinding>inflateInternal(inflater, R.layout.activity_region_select, null, false, component);
  }

  @NonNull
  public static ActivityRegionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here with the activity_region_select layout id.
    return ViewDataBinding.<ActivityRegionSelectBinding>inflateInternal(inflater, R.layout.activity_region_select, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegionSelectBinding bind(@NonNull View view) {
    // For a view already inflated from activity_region_select, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegionSelectBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding the library produces, and the cast narrows the
    // ViewDataBinding it returns.
    return (ActivityRegionSelectBinding)bind(component, view, R.layout.activity_region_select);
  }
}
