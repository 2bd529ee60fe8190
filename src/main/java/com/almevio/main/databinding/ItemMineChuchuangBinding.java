/*
 * Declares the abstract data binding for the item_mine_chuchuang layout, exposing a CardView and
 * three ImageViews as final fields. Every inflate overload resolves to
 * ViewDataBinding.inflateInternal with this layout id, and both bind overloads go through the base
 * class bind. Overloads without a component argument pass DataBindingUtil's default component. The
 * concrete subclass supplies the views and the rebinding logic.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public abstract class ItemMineChuchuangBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivPlayIcon;

  /**
   * The subclass passes the child views in this parameter order, and _localFieldCount tells the
   * base class how many observable fields it must track.
   */
  protected ItemMineChuchuangBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ImageView ivDel, ImageView ivImage, ImageView ivPlayIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.ivDel = ivDel;
    this.ivImage = ivImage;
    this.ivPlayIcon = ivPlayIcon;
  }

  @NonNull
  public static ItemMineChuchuangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component so that callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMineChuchuangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding for it. attachToRoot is passed
    // through unchanged, so a true value attaches the view to root.
    return ViewDataBinding.<ItemMineChuchuangBinding>inflateInternal(inflater, R.layout.item_mine_chuchuang, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMineChuchuangBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMineChuchuangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the returned binding's root is detached.
    return ViewDataBinding.<ItemMineChuchuangBinding>inflateInternal(inflater, R.layout.item_mine_chuchuang, null, false, component);
  }

  public static ItemMineChuchuangBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMineChuchuangBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks the binding up from the layout id; the cast assumes the view was
    // inflated from item_mine_chuchuang.
    return (ItemMineChuchuangBinding)bind(component, view, R.layout.item_mine_chuchuang);
  }
}
