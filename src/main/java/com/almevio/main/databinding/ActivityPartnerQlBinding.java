/*
 * Gives typed, non-null handles to seven views of the activity_partner_ql layout, so callers can
 * reach them without findViewById. Two inflate overloads call ViewDataBinding.inflateInternal with
 * R.layout.activity_partner_ql directly, and the other two forward to them after adding
 * DataBindingUtil.getDefaultComponent(). The bind overloads work the same way, but they attach to
 * a view tree that is already inflated. A concrete subclass finds the views and passes them to the
 * protected constructor, which hands the root to ViewDataBinding and stores each view in its final
 * field.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.common.view.TitleBar;
import com.almevio.framework.weights.ClearEditText;
import com.almevio.main.R;

public abstract class ActivityPartnerQlBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final RecyclerView rlvQl;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView titleTx;

  @NonNull
  public final TextView tvCj;

  /**
   * The parameters come in field-name order, not layout order, so a subclass must pass each view
   * to the matching parameter.
   */
  protected ActivityPartnerQlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomView, RelativeLayout contentLayout, ClearEditText etSearch,
      RecyclerView rlvQl, TitleBar titleBar, TextView titleTx, TextView tvCj) {
    // _localFieldCount is the number of observable fields the binding watches. The subclass in
    // this package passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomView = bottomView;
    this.contentLayout = contentLayout;
    this.etSearch = etSearch;
    this.rlvQl = rlvQl;
    this.titleBar = titleBar;
    this.titleTx = titleTx;
    this.tvCj = tvCj;
  }

  /**
   * Inflates under a parent: with attachToRoot true the tree is added to root, and with false root
   * only supplies layout params.
   */
  @NonNull
  public static ActivityPartnerQlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component set through DataBindingUtil.setDefaultComponent, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerQlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The binding mapper picks the concrete class from the layout id, and the generic type
    // parameter casts the result to this type.
    return ViewDataBinding.<ActivityPartnerQlBinding>inflateInternal(inflater, R.layout.activity_partner_ql, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPartnerQlBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the same default-component lookup as the three-argument form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerQlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the root has no parent and the caller must attach
    // binding.getRoot() itself, for example through setContentView.
    return ViewDataBinding.<ActivityPartnerQlBinding>inflateInternal(inflater, R.layout.activity_partner_ql, null, false, component);
  }

  public static ActivityPartnerQlBinding bind(@NonNull View view) {
    // Useful when the layout was inflated elsewhere and only the root view is at hand.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPartnerQlBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a tree inflated from activity_partner_ql, because the mapper
    // chooses the binding by that layout id before the cast.
    return (ActivityPartnerQlBinding)bind(component, view, R.layout.activity_partner_ql);
  }
}
