/*
 * Abstract data-binding base for the image preview layout. It exposes six typed views, including a
 * PhotoView from the chrisbanes photoview library and a TitleBar from the common module. A
 * subclass passes the views to the protected constructor. The static factories only choose a
 * component and then call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_image_preview.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

/**
 * The concrete subclass that fills these fields is reached through the data binding library's
 * lookup by layout id, not through any factory here.
 */
public abstract class ActivityImagePreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgThum;

  @NonNull
  public final com.github.chrisbanes.photoview.PhotoView ivPreview;

  @NonNull
  public final LinearLayout overlayContainer;

  @NonNull
  public final RelativeLayout rlThum;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView translate;

  /**
   * Stores each view exactly as passed, in parameter order. All six fields are final and are set
   * only here.
   */
  protected ActivityImagePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imgThum, com.github.chrisbanes.photoview.PhotoView ivPreview, LinearLayout overlayContainer, RelativeLayout rlThum, TitleBar titleBar, TextView translate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgThum = imgThum;
    this.ivPreview = ivPreview;
    this.overlayContainer = overlayContainer;
    this.rlThum = rlThum;
    this.titleBar = titleBar;
    this.translate = translate;
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Substitutes the default component and forwards root and attachToRoot unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed straight to inflateInternal, which both inflates the layout
    // and creates the binding.
    return ViewDataBinding.<ActivityImagePreviewBinding>inflateInternal(inflater, R.layout.activity_image_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Defaults the component, ending in an inflate with a null root and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false mean the inflated view has no parent and no parent-derived layout
    // params.
    return ViewDataBinding.<ActivityImagePreviewBinding>inflateInternal(inflater, R.layout.activity_image_preview, null, false, component);
  }

  public static ActivityImagePreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityImagePreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The shared bind resolves the binding for this layout id, and the result is cast to this type
    // before it is returned.
    return (ActivityImagePreviewBinding)bind(component, view, R.layout.activity_image_preview);
  }
}
