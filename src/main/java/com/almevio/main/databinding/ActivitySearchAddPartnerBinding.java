/*
 * Holds the views of the partner search screen, with a search field, an empty-state container, a
 * results container and two text views. It also offers the factory methods for the binding. Each
 * inflate overload routes to ViewDataBinding.inflateInternal with the activity_search_add_partner
 * layout id. Each bind overload routes to ViewDataBinding.bind, which creates the concrete
 * subclass registered for that layout. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public abstract class ActivitySearchAddPartnerBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout listEmpty;

  @NonNull
  public final LinearLayout llSearchResult;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSearchContent;

  /**
   * Protected; only the subclass calls it, with views already resolved from the mapped bindings
   * array.
   */
  protected ActivitySearchAddPartnerBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etSearch, LinearLayout listEmpty,
      LinearLayout llSearchResult, TextView tvCancel, TextView tvSearchContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.listEmpty = listEmpty;
    this.llSearchResult = llSearchResult;
    this.tvCancel = tvCancel;
    this.tvSearchContent = tvSearchContent;
  }

  @NonNull
  public static ActivitySearchAddPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, root must be non-null and receives the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchAddPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySearchAddPartnerBinding>inflateInternal(inflater, R.layout.activity_search_add_partner, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySearchAddPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchAddPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the result is detached and its root layout params are not resolved
    // against a container.
    return ViewDataBinding.<ActivitySearchAddPartnerBinding>inflateInternal(inflater, R.layout.activity_search_add_partner, null, false, component);
  }

  public static ActivitySearchAddPartnerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchAddPartnerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from this layout; a view from a different
    // layout fails.
    return (ActivitySearchAddPartnerBinding)bind(component, view, R.layout.activity_search_add_partner);
  }
}
