/*
 * Typed views and factory methods for the care message search screen: a search field, a results
 * list, a cancel text and an empty-state hint. The inflate overloads pass the
 * activity_search_care_message layout id to ViewDataBinding.inflateInternal. The bind overloads
 * pass it to ViewDataBinding.bind, which returns the concrete subclass for that layout. Overloads
 * without a component fill in DataBindingUtil.getDefaultComponent().
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

/**
 * Holds typed references to the views of the activity_search_care_message layout.
 */
public abstract class ActivitySearchCareMessageBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEmptyHint;

  /**
   * Only the subclass constructs this, passing views already cast from the mapped array in this
   * parameter order.
   */
  protected ActivitySearchCareMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etSearch, RecyclerView recyclerView, TextView tvCancel, TextView tvEmptyHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.recyclerView = recyclerView;
    this.tvCancel = tvCancel;
    this.tvEmptyHint = tvEmptyHint;
  }

  @NonNull
  public static ActivitySearchCareMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the view is added to root, which must then be non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchCareMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySearchCareMessageBinding>inflateInternal(inflater, R.layout.activity_search_care_message, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySearchCareMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchCareMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation with no parent, so the root's layout params are not resolved.
    return ViewDataBinding.<ActivitySearchCareMessageBinding>inflateInternal(inflater, R.layout.activity_search_care_message, null, false, component);
  }

  public static ActivitySearchCareMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchCareMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // Succeeds only for a view inflated from this layout.
    return (ActivitySearchCareMessageBinding)bind(component, view, R.layout.activity_search_care_message);
  }
}
