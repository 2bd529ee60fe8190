/*
 * Declares typed view fields for the activity_my_qrcode data-binding layout and the static entry
 * points that create a binding from a LayoutInflater or from an existing view. Each entry point
 * without a component argument fills in DataBindingUtil's default component and forwards to a
 * deprecated overload. That overload hands the fixed layout id to ViewDataBinding, and the library
 * then builds the concrete ActivityMyQrcodeBindingImpl, which supplies these fields through the
 * protected constructor.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityMyQrcodeBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnSave;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivQrcode;

  @NonNull
  public final ImageView ivQrcodeShare;

  @NonNull
  public final LinearLayout qrContainer;

  @NonNull
  public final LinearLayout shareView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvName;

  /**
   * Protected so that only a subclass can call it; _localFieldCount tells ViewDataBinding how many
   * observable local fields to track, and ActivityMyQrcodeBindingImpl passes zero.
   */
  protected ActivityMyQrcodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnSave, ImageView ivAvatar, ImageView ivQrcode, ImageView ivQrcodeShare,
      LinearLayout qrContainer, LinearLayout shareView, TitleBar titleBar, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.ivAvatar = ivAvatar;
    this.ivQrcode = ivQrcode;
    this.ivQrcodeShare = ivQrcodeShare;
    this.qrContainer = qrContainer;
    this.shareView = shareView;
    this.titleBar = titleBar;
    this.tvName = tvName;
  }

  @NonNull
  public static ActivityMyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_my_qrcode into root, attaching it only when attachToRoot
    // is true, and returns the binding the library associates with that layout.
    return ViewDataBinding.<ActivityMyQrcodeBinding>inflateInternal(inflater, R.layout.activity_my_qrcode, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMyQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout parameters are not resolved against a container.
    return ViewDataBinding.<ActivityMyQrcodeBinding>inflateInternal(inflater, R.layout.activity_my_qrcode, null, false, component);
  }

  @NonNull
  public static ActivityMyQrcodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMyQrcodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind returns the base type; the cast narrows it because the
    // layout id passed resolves to a subclass of this class.
    return (ActivityMyQrcodeBinding)bind(component, view, R.layout.activity_my_qrcode);
  }
}
