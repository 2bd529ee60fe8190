/*
 * Presents the nine views with ids in activity_camera_translate as final typed fields and gives
 * three static ways to get the binding: inflate with or without a parent, or bind an existing
 * tree. There are no component-taking overloads to delegate through. Each factory passes
 * DataBindingUtil's default component straight to inflateInternal or to ViewDataBinding's static
 * bind.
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
 * Data-binding class for activity_camera_translate: each view with an id there as a non-null field.
 */
public abstract class ActivityCameraTranslateBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout btnRetake;

  @NonNull
  public final android.widget.LinearLayout btnSave;

  /**
   * Typed only as View, so callers need a cast for anything beyond the base View API.
   */
  @NonNull
  public final android.view.View changeLanguage;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.ImageView ivPreview;

  @NonNull
  public final android.widget.LinearLayout overlayContainer;

  @NonNull
  public final android.widget.Spinner spinnerFromLanguage;

  @NonNull
  public final android.widget.Spinner spinnerToLanguage;

  @NonNull
  public final com.almevio.common.view.TitleBar titleBar;

  /**
   * The concrete subclass passes 0 local fields and the views in this exact order. Swapping two
   * same-typed arguments, such as the two spinners, would compile and silently exchange them.
   */
  protected ActivityCameraTranslateBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout btnRetake, android.widget.LinearLayout btnSave, android.view.View changeLanguage, android.widget.ImageView ivBack, android.widget.ImageView ivPreview, android.widget.LinearLayout overlayContainer, android.widget.Spinner spinnerFromLanguage, android.widget.Spinner spinnerToLanguage, com.almevio.common.view.TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRetake = btnRetake;
    this.btnSave = btnSave;
    this.changeLanguage = changeLanguage;
    this.ivBack = ivBack;
    this.ivPreview = ivPreview;
    this.overlayContainer = overlayContainer;
    this.spinnerFromLanguage = spinnerFromLanguage;
    this.spinnerToLanguage = spinnerToLanguage;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityCameraTranslateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates into root and attaches only when attachToRoot is true; root may be null.
    return ViewDataBinding.<ActivityCameraTranslateBinding>inflateInternal(inflater, R.layout.activity_camera_translate, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCameraTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent with false returns a detached tree the caller attaches itself.
    return ViewDataBinding.<ActivityCameraTranslateBinding>inflateInternal(inflater, R.layout.activity_camera_translate, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityCameraTranslateBinding bind(@NonNull View view) {
    // The (Object, View, int) argument types select the inherited static bind, and the cast
    // narrows its general ViewDataBinding return type.
    return (ActivityCameraTranslateBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_camera_translate);
  }
}
