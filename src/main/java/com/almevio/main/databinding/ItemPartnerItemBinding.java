/*
 * Gives typed access to the item_partner_item layout, and has the same eight view fields as the
 * partner header binding. Static factories inflate R.layout.item_partner_item through
 * ViewDataBinding.inflateInternal, or attach to an existing root through ViewDataBinding's bind.
 * Either way the library creates the concrete binding registered for that layout, and this class
 * is cast to it. Callers that pass no component get DataBindingUtil.getDefaultComponent().
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public abstract class ItemPartnerItemBinding extends ViewDataBinding {
  @NonNull
  public final View contentZw;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View zwView;

  /**
   * Only stores the views, which arrive already resolved from the concrete binding.
   * _localFieldCount is passed to ViewDataBinding unchanged.
   */
  protected ItemPartnerItemBinding(Object _bindingComponent, View _root, int _localFieldCount, View contentZw, ImageView ivArrow, ImageView ivHead, TextView tvDesc, TextView tvName, TextView tvPosition, TextView tvTitle, View zwView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentZw = contentZw;
    this.ivArrow = ivArrow;
    this.ivHead = ivHead;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvPosition = tvPosition;
    this.tvTitle = tvTitle;
    this.zwView = zwView;
  }

  @NonNull
  public static ItemPartnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPartnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Layout params come from root when it is not null, and the view is added to root only if
    // attachToRoot is true.
    return ViewDataBinding.<ItemPartnerItemBinding>inflateInternal(inflater, R.layout.item_partner_item, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPartnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPartnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result is detached (null parent, attach false), so the caller must place its root in a
    // view hierarchy.
    return ViewDataBinding.<ItemPartnerItemBinding>inflateInternal(inflater, R.layout.item_partner_item, null, false, component);
  }

  public static ItemPartnerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPartnerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root inflated from item_partner_item, otherwise the lookup by that layout
    // id does not yield this type and the cast fails.
    return (ItemPartnerItemBinding)bind(component, view, R.layout.item_partner_item);
  }
}
