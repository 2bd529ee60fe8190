/*
 * Abstract data-binding type for activity_search_partner. Its constructor stores five views once,
 * as the generated subclass hands them over from the mapped view tree. Every inflate overload ends
 * in ViewDataBinding.inflateInternal with the layout id, and both bind overloads end in the base
 * bind lookup. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almevio.main.R;

public abstract class ActivitySearchPartnerBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEmptyHint;

  /**
   * _localFieldCount sizes the base class's table of watched observables. The views arrive already
   * cast by the subclass.
   */
  protected ActivitySearchPartnerBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etSearch, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh, TextView tvCancel, TextView tvEmptyHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.tvCancel = tvCancel;
    this.tvEmptyHint = tvEmptyHint;
  }

  @NonNull
  public static ActivitySearchPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the deprecated four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout into root, attaching it only when attachToRoot is true, and returns the
    // binding created for it.
    return ViewDataBinding.<ActivitySearchPartnerBinding>inflateInternal(inflater, R.layout.activity_search_partner, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySearchPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Takes the same path with no parent and no attach, so the returned root has no parent.
    return ViewDataBinding.<ActivitySearchPartnerBinding>inflateInternal(inflater, R.layout.activity_search_partner, null, false, component);
  }

  public static ActivitySearchPartnerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchPartnerBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding. The cast holds only when view is the root
    // of activity_search_partner.
    return (ActivitySearchPartnerBinding)bind(component, view, R.layout.activity_search_partner);
  }
}
