/*
 * Gives typed access to the update-head layout's preview image and text, with factory methods that
 * either inflate that layout or attach to an already inflated view. Every entry point ends in
 * inflateInternal or bind with R.layout.activity_update_head, so the caller gets the concrete
 * binding for that layout. The overloads without a component pass DataBindingUtil's default one.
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
 * Binding for R.layout.activity_update_head: one field per view with an id.
 */
public abstract class ActivityUpdateHeadBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.ImageView ivPreview;

  @NonNull
  public final android.widget.TextView updateTp;

  /**
   * Subclasses look the views up and pass them in. The local field count says how many observables
   * the binding tracks.
   */
  protected ActivityUpdateHeadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivPreview,
      android.widget.TextView updateTp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPreview = ivPreview;
    this.updateTp = updateTp;
  }

  @NonNull
  public static ActivityUpdateHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and gets no layout params from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityUpdateHeadBinding>inflateInternal(inflater, R.layout.activity_update_head, null, false, component);
  }

  @NonNull
  public static ActivityUpdateHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUpdateHeadBinding>inflateInternal(inflater, R.layout.activity_update_head, root, attachToRoot, component);
  }

  public static ActivityUpdateHeadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpdateHeadBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of activity_update_head.
    return (ActivityUpdateHeadBinding)bind(component, view, R.layout.activity_update_head);
  }
}
