/*
 * Holds final references to the six views with ids in R.layout.activity_font_set: one SeekBar and
 * five TextViews. The plain inflate and bind overloads add DataBindingUtil.getDefaultComponent()
 * and forward to the deprecated overloads that take a component. Only those deprecated overloads
 * call ViewDataBinding with this layout id.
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
 * Binding for R.layout.activity_font_set: one field per view with an id.
 */
public abstract class ActivityFontSetBinding extends ViewDataBinding {

  /**
   * Only the reference is held here; this class attaches no listener to the SeekBar.
   */
  @NonNull
  public final android.widget.SeekBar seekbarFontSize;

  @NonNull
  public final android.widget.TextView tvLeftOriginal;

  @NonNull
  public final android.widget.TextView tvLeftTranslated;

  @NonNull
  public final android.widget.TextView tvLeftTranslated1;

  @NonNull
  public final android.widget.TextView tvRightOriginal;

  @NonNull
  public final android.widget.TextView tvRightTranslated;

  /**
   * Five parameters share the TextView type, so only position decides which field each view lands
   * in; tvLeftTranslated and tvLeftTranslated1 could be swapped without any error.
   */
  protected ActivityFontSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.SeekBar seekbarFontSize,
      android.widget.TextView tvLeftOriginal,
      android.widget.TextView tvLeftTranslated,
      android.widget.TextView tvLeftTranslated1,
      android.widget.TextView tvRightOriginal,
      android.widget.TextView tvRightTranslated) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekbarFontSize = seekbarFontSize;
    this.tvLeftOriginal = tvLeftOriginal;
    this.tvLeftTranslated = tvLeftTranslated;
    this.tvLeftTranslated1 = tvLeftTranslated1;
    this.tvRightOriginal = tvRightOriginal;
    this.tvRightTranslated = tvRightTranslated;
  }

  @NonNull
  public static ActivityFontSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFontSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given and nothing is attached, so the returned root is detached and the caller
    // must place it.
    return ViewDataBinding.<ActivityFontSetBinding>inflateInternal(inflater, R.layout.activity_font_set, null, false, component);
  }

  @NonNull
  public static ActivityFontSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFontSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // A non-null root provides the layout params, and attachToRoot true also adds the inflated
    // view to it.
    return ViewDataBinding.<ActivityFontSetBinding>inflateInternal(inflater, R.layout.activity_font_set, root, attachToRoot, component);
  }

  public static ActivityFontSetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFontSetBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of an activity_font_set inflation, since the result is cast to
    // this type.
    return (ActivityFontSetBinding)bind(component, view, R.layout.activity_font_set);
  }
}
