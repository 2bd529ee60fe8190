/*
 * Holds the data binding for R.layout.fragment_home_my as ten public final child views. These are
 * two RecyclerViews, a SmartRefreshLayout, an ImageView, a TextView, and five views typed only as
 * View. A subclass constructor receives the views already located in the inflated layout and
 * stores them once. Static inflate overloads build the layout via ViewDataBinding.inflateInternal,
 * and bind overloads wrap a view already inflated from it. Overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent().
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
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class FragmentHomeMyBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView categoryRecyclerView;

  @NonNull
  public final ImageView mineHead;

  /**
   * Typed only as View, so code needing layout-specific methods has to cast it to the class the
   * layout declares.
   */
  @NonNull
  public final View primaryCategoryContainer;

  /**
   * Shares its type with categoryRecyclerView, so only the constructor's argument position decides
   * which list lands in which field.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * sendMoment, shopSearch, showTip and titleView are also plain View fields, and the same casting
   * rule applies to them.
   */
  @NonNull
  public final View sendMoment;

  @NonNull
  public final View shopSearch;

  @NonNull
  public final View showTip;

  @NonNull
  public final View titleView;

  @NonNull
  public final TextView tvPrimaryCategory;

  /**
   * Parameters follow the fields' alphabetical order, not layout position. Swapping two same-typed
   * views, such as the two RecyclerViews, still compiles but binds the wrong view.
   */
  protected FragmentHomeMyBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView categoryRecyclerView, ImageView mineHead, View primaryCategoryContainer, RecyclerView recyclerView, SmartRefreshLayout refreshLayout, View sendMoment, View shopSearch, View showTip, View titleView, TextView tvPrimaryCategory) {
    // The super call must come first, and each final field is then assigned exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryRecyclerView = categoryRecyclerView;
    this.mineHead = mineHead;
    this.primaryCategoryContainer = primaryCategoryContainer;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.sendMoment = sendMoment;
    this.shopSearch = shopSearch;
    this.showTip = showTip;
    this.titleView = titleView;
    this.tvPrimaryCategory = tvPrimaryCategory;
  }

  @NonNull
  public static FragmentHomeMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true also adds the new view to root, while false only uses root for layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeMyBinding>inflateInternal(inflater, R.layout.fragment_home_my, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached layout root without parent layout params.
    return ViewDataBinding.<FragmentHomeMyBinding>inflateInternal(inflater, R.layout.fragment_home_my, null, false, component);
  }

  public static FragmentHomeMyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeMyBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id makes the library produce this layout's binding class, so the downcast holds.
    return (FragmentHomeMyBinding)bind(component, view, R.layout.fragment_home_my);
  }
}
