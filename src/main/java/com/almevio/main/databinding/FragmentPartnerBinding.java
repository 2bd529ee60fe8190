/*
 * Holds typed references to eighteen views of the fragment_partner layout. These include a search
 * bar with a ClearEditText, a NestedScrollView, the RecyclerView partnerRlv, an empty-state block,
 * and a sticky header with an arrow and a title. The protected constructor only stores the views
 * it is handed. The static inflate and bind overloads route through ViewDataBinding with
 * R.layout.fragment_partner to get the concrete instance, which finds those views and passes them
 * in.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.framework.weights.ClearEditText;
import com.almevio.main.R;

public abstract class FragmentPartnerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clSearchBar;

  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final AppCompatImageView imgLd;

  @NonNull
  public final AppCompatImageView imgQl;

  @NonNull
  public final AppCompatImageView imgZl;

  @NonNull
  public final ImageView ivStickyArrow;

  @NonNull
  public final RelativeLayout layoutStickyHeader;

  @NonNull
  public final LinearLayout listEmpty;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView partnerRlv;

  @NonNull
  public final TextView tvBadgeCount;

  /**
   * Despite its name this is a LinearLayout, not a TextView, so TextView calls do not apply to it.
   */
  @NonNull
  public final LinearLayout tvSearch;

  @NonNull
  public final TextView tvStickyHeaderTitle;

  @NonNull
  public final TextView txZl;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final RelativeLayout xzl;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View zwView;

  /**
   * Views are stored unchanged, in the same order as the fields. A caller passing two same-typed
   * views in swapped positions would compile yet bind each to the other's field.
   */
  protected FragmentPartnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clSearchBar, ClearEditText etSearch, ImageView imgEmpty,
      AppCompatImageView imgLd, AppCompatImageView imgQl, AppCompatImageView imgZl,
      ImageView ivStickyArrow, RelativeLayout layoutStickyHeader, LinearLayout listEmpty,
      NestedScrollView nestedScrollView, RecyclerView partnerRlv, TextView tvBadgeCount,
      LinearLayout tvSearch, TextView tvStickyHeaderTitle, TextView txZl, TextView txtEmpty,
      RelativeLayout xzl, View zwView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clSearchBar = clSearchBar;
    this.etSearch = etSearch;
    this.imgEmpty = imgEmpty;
    this.imgLd = imgLd;
    this.imgQl = imgQl;
    this.imgZl = imgZl;
    this.ivStickyArrow = ivStickyArrow;
    this.layoutStickyHeader = layoutStickyHeader;
    this.listEmpty = listEmpty;
    this.nestedScrollView = nestedScrollView;
    this.partnerRlv = partnerRlv;
    this.tvBadgeCount = tvBadgeCount;
    this.tvSearch = tvSearch;
    this.tvStickyHeaderTitle = tvStickyHeaderTitle;
    this.txZl = txZl;
    this.txtEmpty = txtEmpty;
    this.xzl = xzl;
    this.zwView = zwView;
  }

  @NonNull
  public static FragmentPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. A non-null root with attachToRoot false still lets the root's
    // layout params be built for that container.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPartnerBinding>inflateInternal(inflater, R.layout.fragment_partner, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller adds the returned root to a container itself.
    return ViewDataBinding.<FragmentPartnerBinding>inflateInternal(inflater, R.layout.fragment_partner, null, false, component);
  }

  public static FragmentPartnerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPartnerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on R.layout.fragment_partner producing this binding type.
    return (FragmentPartnerBinding)bind(component, view, R.layout.fragment_partner);
  }
}
