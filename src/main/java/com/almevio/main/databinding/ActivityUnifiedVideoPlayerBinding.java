/*
 * Abstract data-binding type for the video player screen. The constructor stores an error
 * TextView, an ExoPlayer PlayerView, a ProgressBar, a progress TextView and a TitleBar once, as
 * passed by the generated subclass. The inflate overloads reach ViewDataBinding.inflateInternal
 * with R.layout.activity_unified_video_player, and both bind overloads reach the base bind lookup.
 * Overloads without a component argument supply DataBindingUtil.getDefaultComponent().
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;
import com.google.android.exoplayer2.ui.PlayerView;

public abstract class ActivityUnifiedVideoPlayerBinding extends ViewDataBinding {
  @NonNull
  public final TextView errorText;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  /**
   * Typed as TitleBar from com.almevio.common.view, not a platform toolbar class.
   */
  @NonNull
  public final TitleBar toolbar;

  /**
   * _localFieldCount sizes the base class's observable table, and the five views are stored as
   * passed.
   */
  protected ActivityUnifiedVideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView errorText, PlayerView playerView, ProgressBar progressBar, TextView progressText, TitleBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorText = errorText;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityUnifiedVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUnifiedVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches to root only when attachToRoot is true.
    return ViewDataBinding.<ActivityUnifiedVideoPlayerBinding>inflateInternal(inflater, R.layout.activity_unified_video_player, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUnifiedVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUnifiedVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller places the root itself.
    return ViewDataBinding.<ActivityUnifiedVideoPlayerBinding>inflateInternal(inflater, R.layout.activity_unified_video_player, null, false, component);
  }

  public static ActivityUnifiedVideoPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUnifiedVideoPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of activity_unified_video_player.
    return (ActivityUnifiedVideoPlayerBinding)bind(component, view, R.layout.activity_unified_video_player);
  }
}
