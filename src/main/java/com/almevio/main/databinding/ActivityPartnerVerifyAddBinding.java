/*
 * Gives typed, non-null handles to five views of the activity_partner_verify_add layout: a
 * TextView, an ImageView, an EditText, a LinearLayout and a TitleBar. Two inflate overloads call
 * ViewDataBinding.inflateInternal with R.layout.activity_partner_verify_add, and the other two add
 * DataBindingUtil.getDefaultComponent() and forward to them. The bind overloads attach to an
 * existing tree in the same way. A subclass supplies the views, and the protected constructor
 * stores them after giving the root to ViewDataBinding.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityPartnerVerifyAddBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBatchAdd;

  @NonNull
  public final ImageView imgClear;

  /**
   * An EditText, so callers can read its current text through getText().
   */
  @NonNull
  public final EditText name;

  @NonNull
  public final LinearLayout rel;

  @NonNull
  public final TitleBar titleBar;

  /**
   * The parameters are in field-name order, so btnBatchAdd comes first even though its slot is
   * last.
   */
  protected ActivityPartnerVerifyAddBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnBatchAdd, ImageView imgClear, EditText name,
      LinearLayout rel, TitleBar titleBar) {
    // The local field count is how many observables the base class tracks. The subclass shown
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBatchAdd = btnBatchAdd;
    this.imgClear = imgClear;
    this.name = name;
    this.rel = rel;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityPartnerVerifyAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, which can be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerVerifyAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only shapes the layout params. The mapper picks the concrete
    // class by layout id.
    return ViewDataBinding.<ActivityPartnerVerifyAddBinding>inflateInternal(inflater, R.layout.activity_partner_verify_add, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPartnerVerifyAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation that uses the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerVerifyAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the caller must attach binding.getRoot() itself.
    return ViewDataBinding.<ActivityPartnerVerifyAddBinding>inflateInternal(inflater, R.layout.activity_partner_verify_add, null, false, component);
  }

  public static ActivityPartnerVerifyAddBinding bind(@NonNull View view) {
    // Wraps an existing tree with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPartnerVerifyAddBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an activity_partner_verify_add tree, because the mapper
    // resolves the binding from that id before the cast.
    return (ActivityPartnerVerifyAddBinding)bind(component, view, R.layout.activity_partner_verify_add);
  }
}
