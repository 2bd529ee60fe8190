/*
 * Abstract data-binding type for activity_search_partner_more, holding a search EditText, a
 * RecyclerView and a TextView. The constructor assigns each once, from views the generated
 * subclass maps. The inflate overloads reach ViewDataBinding.inflateInternal with this layout id,
 * and bind reaches the base bind lookup. The forms without a component argument use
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

import com.almevio.main.R;

public abstract class ActivitySearchPartnerMoreBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCancel;

  /**
   * _localFieldCount is forwarded for the base class to size its observable table. The views are
   * stored exactly as passed.
   */
  protected ActivitySearchPartnerMoreBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etSearch, RecyclerView recyclerView, TextView tvCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.recyclerView = recyclerView;
    this.tvCancel = tvCancel;
  }

  @NonNull
  public static ActivitySearchPartnerMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchPartnerMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches the inflated layout to root only when attachToRoot is true.
    return ViewDataBinding.<ActivitySearchPartnerMoreBinding>inflateInternal(inflater, R.layout.activity_search_partner_more, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySearchPartnerMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchPartnerMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller must add the root to a container itself.
    return ViewDataBinding.<ActivitySearchPartnerMoreBinding>inflateInternal(inflater, R.layout.activity_search_partner_more, null, false, component);
  }

  public static ActivitySearchPartnerMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchPartnerMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when view is the root of activity_search_partner_more.
    return (ActivitySearchPartnerMoreBinding)bind(component, view, R.layout.activity_search_partner_more);
  }
}
