/*
 * Declares the typed view fields of the activity_video_player layout on top of the data binding
 * base class and leaves the binding logic to a concrete subclass. The inflate and bind overloads
 * without a component argument fill in DataBindingUtil's default component. They then forward to
 * the deprecated overloads, which call the base class to inflate or bind the layout by its
 * resource id and return the matching binding instance.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public abstract class ActivityVideoPlayerBinding extends ViewDataBinding {
  @NonNull
  public final TextView errorText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Called by the subclass with views it has already located; _localFieldCount tells the base
   * class how many observable fields it tracks.
   */
  protected ActivityVideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView errorText, ProgressBar progressBar, TextView progressText, SurfaceView surfaceView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorText = errorText;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.surfaceView = surfaceView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflation and optional attachment are delegated to the base class, keyed by
    // R.layout.activity_video_player.
    return ViewDataBinding.<ActivityVideoPlayerBinding>inflateInternal(inflater, R.layout.activity_video_player, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates with no parent and no attachment, so the result carries no parent layout
    // params.
    return ViewDataBinding.<ActivityVideoPlayerBinding>inflateInternal(inflater, R.layout.activity_video_player, null, false, component);
  }

  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVideoPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns the general binding type, and this cast narrows it to this class.
    return (ActivityVideoPlayerBinding)bind(component, view, R.layout.activity_video_player);
  }
}
