/*
 * Typed binding entry points for the activity_my_collect_list layout. The two-argument-or-more
 * inflate forms call ViewDataBinding.inflateInternal with that layout id, and the bind forms call
 * ViewDataBinding.bind with it. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(), which may be null. The object returned is a concrete
 * subclass chosen by the data binding library.
 */
package com.almevio.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.user.R;

public abstract class ActivityMyCollectListBinding extends ViewDataBinding {
  protected ActivityMyCollectListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityMyCollectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with the default component, keeping one inflate path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyCollectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root. With false, root only shapes the layout
    // params of the returned view.
    return ViewDataBinding.<ActivityMyCollectListBinding>inflateInternal(inflater, R.layout.activity_my_collect_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMyCollectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyCollectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root view is unattached and carries no parent-derived
    // layout params.
    return ViewDataBinding.<ActivityMyCollectListBinding>inflateInternal(inflater, R.layout.activity_my_collect_list, null, false, component);
  }

  public static ActivityMyCollectListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMyCollectListBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from activity_my_collect_list and returns it as this type.
    return (ActivityMyCollectListBinding)bind(component, view, R.layout.activity_my_collect_list);
  }
}
