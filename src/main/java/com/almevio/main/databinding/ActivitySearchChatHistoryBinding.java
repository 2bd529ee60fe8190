/*
 * Defines the chat history search binding, with a search field, a results list, a cancel text and
 * an empty hint, plus the static ways to create one. Inflation goes through
 * ViewDataBinding.inflateInternal with the activity_search_chat_history layout id. Binding an
 * existing view goes through ViewDataBinding.bind, which yields the concrete subclass for that
 * layout. Variants without a component use DataBindingUtil.getDefaultComponent().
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

import com.almevio.main.R;

public abstract class ActivitySearchChatHistoryBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEmptyHint;

  /**
   * Protected; the subclass calls it with views resolved from its bindings array, and
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ActivitySearchChatHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etSearch, RecyclerView recyclerView, TextView tvCancel, TextView tvEmptyHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.recyclerView = recyclerView;
    this.tvCancel = tvCancel;
    this.tvEmptyHint = tvEmptyHint;
  }

  @NonNull
  public static ActivitySearchChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the result to root, so root must not be null in that case.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySearchChatHistoryBinding>inflateInternal(inflater, R.layout.activity_search_chat_history, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySearchChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's XML layout params are not resolved against one.
    return ViewDataBinding.<ActivitySearchChatHistoryBinding>inflateInternal(inflater, R.layout.activity_search_chat_history, null, false, component);
  }

  public static ActivitySearchChatHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchChatHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from this layout.
    return (ActivitySearchChatHistoryBinding)bind(component, view, R.layout.activity_search_chat_history);
  }
}
