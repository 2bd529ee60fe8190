/*
 * Abstract data-binding base for the item_thumbnail layout; it exposes the delete, play-icon and
 * thumbnail ImageViews as public final fields. All static inflate and bind overloads end in
 * ViewDataBinding.inflateInternal or bind with that layout id. The non-deprecated overloads pass
 * DataBindingUtil.getDefaultComponent() as the component.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public abstract class ItemThumbnailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivPlayIcon;

  @NonNull
  public final ImageView ivThumbnail;

  /**
   * Stores the three views passed in by a subclass, after ViewDataBinding has been set up with the
   * component, root and local field count.
   */
  protected ItemThumbnailBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivDelete, ImageView ivPlayIcon, ImageView ivThumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDelete = ivDelete;
    this.ivPlayIcon = ivPlayIcon;
    this.ivThumbnail = ivThumbnail;
  }

  @NonNull
  public static ItemThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemThumbnailBinding>inflateInternal(inflater, R.layout.item_thumbnail, root, attachToRoot, component);
  }

  @NonNull
  public static ItemThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the row comes back detached and does not pick up a parent's layout
    // params.
    return ViewDataBinding.<ItemThumbnailBinding>inflateInternal(inflater, R.layout.item_thumbnail, null, false, component);
  }

  public static ItemThumbnailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemThumbnailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view from item_thumbnail.
    return (ItemThumbnailBinding)bind(component, view, R.layout.item_thumbnail);
  }
}
