/*
 * Holds the two typed views of the activity_blacklist layout, a RecyclerView and a TextView, and
 * offers static factories to inflate the layout or bind an already inflated tree. Every
 * non-deprecated overload forwards to its deprecated twin with DataBindingUtil's default
 * component, so inflation and binding each run through one path.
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
 * Binding for R.layout.activity_blacklist: one field per view with an id.
 */
public abstract class ActivityBlacklistBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.TextView listEmpty;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * The fields are assigned once here and never change. The subclass shown passes the looked-up
   * views in this order, listEmpty first, and 0 for _localFieldCount.
   */
  protected ActivityBlacklistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView listEmpty,
      androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listEmpty = listEmpty;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static ActivityBlacklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBlacklistBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false returns a tree with no parent, so the caller must
    // attach the root itself, for example via getRoot().
    return ViewDataBinding.<ActivityBlacklistBinding>inflateInternal(inflater, R.layout.activity_blacklist, null, false, component);
  }

  @NonNull
  public static ActivityBlacklistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBlacklistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBlacklistBinding>inflateInternal(inflater, R.layout.activity_blacklist, root, attachToRoot, component);
  }

  public static ActivityBlacklistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBlacklistBinding bind(@NonNull View view, @Nullable Object component) {
    // The three-argument call resolves to the inherited static ViewDataBinding.bind, which yields
    // the binding for view. The cast is needed because that method returns a plain
    // ViewDataBinding.
    return (ActivityBlacklistBinding)bind(component, view, R.layout.activity_blacklist);
  }
}
