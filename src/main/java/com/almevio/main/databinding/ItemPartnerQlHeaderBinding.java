/*
 * Gives typed access to the item_partner_ql_header layout through nine view fields, including a
 * CheckBox, two ImageViews and four TextViews. Static inflate overloads go through
 * ViewDataBinding.inflateInternal with R.layout.item_partner_ql_header. The bind overloads resolve
 * an existing root through ViewDataBinding's bind with the same id. In both paths the data binding
 * library builds the concrete subclass and returns it as this type. When no component is given,
 * DataBindingUtil.getDefaultComponent() is used.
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

public abstract class ItemPartnerQlHeaderBinding extends ViewDataBinding {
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

  /**
   * Holds the views that the concrete binding located and passes the first three arguments on to
   * ViewDataBinding. The arguments come in alphabetical order of field name, so subclasses must
   * pass the views in that order.
   */
  protected ItemPartnerQlHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox cbSelect, TextView companyName, View contentZw, View headerLayout, ImageView ivExpandIcon, TextView name, ImageView partnerHead, TextView position, TextView tvGroupTitle) {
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
  }

  @NonNull
  public static ItemPartnerQlHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPartnerQlHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, when not null, decides the layout params, and attachToRoot alone decides whether the
    // new view is added to it.
    return ViewDataBinding.<ItemPartnerQlHeaderBinding>inflateInternal(inflater, R.layout.item_partner_ql_header, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPartnerQlHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPartnerQlHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Produces a root that is not yet attached, and the caller must insert it into a hierarchy.
    return ViewDataBinding.<ItemPartnerQlHeaderBinding>inflateInternal(inflater, R.layout.item_partner_ql_header, null, false, component);
  }

  public static ItemPartnerQlHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPartnerQlHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only for a view inflated from item_partner_ql_header, because the lookup is keyed by
    // that layout id.
    return (ItemPartnerQlHeaderBinding)bind(component, view, R.layout.item_partner_ql_header);
  }
}
