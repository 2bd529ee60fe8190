/*
 * Abstract data-binding base for the item_search_partner_item layout: it holds eleven views as
 * public final fields and offers static inflate and bind factories. Every factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id. The non-deprecated
 * overloads only add DataBindingUtil.getDefaultComponent() as the component.
 * ItemSearchPartnerItemBindingImpl supplies the views to this constructor in its parameter order.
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

public abstract class ItemSearchPartnerItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final View contentZw;

  @NonNull
  public final View headerLayout;

  @NonNull
  public final ImageView ivExpandIcon;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView partnerHead;

  @NonNull
  public final TextView position;

  @NonNull
  public final TextView tvGroupTitle;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only stores the views; _localFieldCount is passed straight to ViewDataBinding, and the Impl
   * subclass passes 0.
   */
  protected ItemSearchPartnerItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox cbSelect, TextView companyName, View contentZw, View headerLayout, ImageView ivExpandIcon, TextView name, ImageView partnerHead, TextView position, TextView tvGroupTitle, TextView tvMore, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbSelect = cbSelect;
    this.companyName = companyName;
    this.contentZw = contentZw;
    this.headerLayout = headerLayout;
    this.ivExpandIcon = ivExpandIcon;
    this.name = name;
    this.partnerHead = partnerHead;
    this.position = position;
    this.tvGroupTitle = tvGroupTitle;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemSearchPartnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which is null unless one has been set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSearchPartnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSearchPartnerItemBinding>inflateInternal(inflater, R.layout.item_search_partner_item, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSearchPartnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSearchPartnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row is inflated detached, and the layout_ params in the XML are
    // not resolved against any parent.
    return ViewDataBinding.<ItemSearchPartnerItemBinding>inflateInternal(inflater, R.layout.item_search_partner_item, null, false, component);
  }

  public static ItemSearchPartnerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSearchPartnerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must come from item_search_partner_item.
    return (ItemSearchPartnerItemBinding)bind(component, view, R.layout.item_search_partner_item);
  }
}
