/*
 * Base data-binding class for the item_liaison_item row. It exposes a select checkbox, name and
 * company text, an image view and three plain views (contentZw, position, toChat) as final fields.
 * Inflate overloads route through ViewDataBinding.inflateInternal with this layout id, using
 * DataBindingUtil's default component when none is given; bind wraps a tree inflated elsewhere.
 * ItemLiaisonItemBindingImpl extends it and supplies all seven views through the protected
 * constructor.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public abstract class ItemLiaisonItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final View contentZw;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView partnerHead;

  @NonNull
  public final View position;

  @NonNull
  public final View toChat;

  /**
   * Parameters follow field-name order. The subclass must reorder its mapped slots to match, for
   * example passing slot 4 as companyName before slot 6 as contentZw.
   */
  protected ItemLiaisonItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox cbSelect, TextView companyName, View contentZw, TextView name, ImageView partnerHead, View position, View toChat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbSelect = cbSelect;
    this.companyName = companyName;
    this.contentZw = contentZw;
    this.name = name;
    this.partnerHead = partnerHead;
    this.position = position;
    this.toChat = toChat;
  }

  @NonNull
  public static ItemLiaisonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLiaisonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params for the inflated view; attachToRoot chooses whether the view is
    // also added to root.
    return ViewDataBinding.<ItemLiaisonItemBinding>inflateInternal(inflater, R.layout.item_liaison_item, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLiaisonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLiaisonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false, so the caller must attach the returned view itself.
    return ViewDataBinding.<ItemLiaisonItemBinding>inflateInternal(inflater, R.layout.item_liaison_item, null, false, component);
  }

  public static ItemLiaisonItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLiaisonItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must have been inflated from item_liaison_item.
    return (ItemLiaisonItemBinding)bind(component, view, R.layout.item_liaison_item);
  }
}
