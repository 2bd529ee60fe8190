/*
 * Holds the data binding for R.layout.fragment_partner_new as five public final views: a
 * RecyclerView, a LinearLayout, two TextViews, and one view typed only as View. A subclass passes
 * the views found in the inflated layout to the protected constructor, which stores each once.
 * inflate overloads create the layout through ViewDataBinding.inflateInternal, and bind overloads
 * wrap an already inflated view of it through ViewDataBinding.bind. Overloads without a component
 * use DataBindingUtil.getDefaultComponent().
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.main.R;

public abstract class FragmentPartnerNewBinding extends ViewDataBinding {
  @NonNull
  public final View headerContainer;

  @NonNull
  public final LinearLayout partnerListEmpty;

  @NonNull
  public final RecyclerView partnerRlv;

  @NonNull
  public final TextView tvFindPartner;

  @NonNull
  public final TextView tvPartner;

  /**
   * Parameters run in alphabetical field order, not layout order. Swapping the two TextViews
   * compiles but binds each field to the other view.
   */
  protected FragmentPartnerNewBinding(Object _bindingComponent, View _root, int _localFieldCount, View headerContainer, LinearLayout partnerListEmpty, RecyclerView partnerRlv, TextView tvFindPartner, TextView tvPartner) {
    // The super call must be first, and each final field is then assigned exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.headerContainer = headerContainer;
    this.partnerListEmpty = partnerListEmpty;
    this.partnerRlv = partnerRlv;
    this.tvFindPartner = tvFindPartner;
    this.tvPartner = tvPartner;
  }

  @NonNull
  public static FragmentPartnerNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout params and the view comes back detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPartnerNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPartnerNewBinding>inflateInternal(inflater, R.layout.fragment_partner_new, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPartnerNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPartnerNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached root without parent layout params.
    return ViewDataBinding.<FragmentPartnerNewBinding>inflateInternal(inflater, R.layout.fragment_partner_new, null, false, component);
  }

  public static FragmentPartnerNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPartnerNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id makes the library build this layout's binding class, so the downcast holds.
    return (FragmentPartnerNewBinding)bind(component, view, R.layout.fragment_partner_new);
  }
}
