/*
 * Gives typed, non-null handles to seven views of the activity_partner_set layout, including two
 * ConstraintLayouts, an ImageView and one view typed only as View. The inflate overloads build a
 * fresh tree, either under a parent or detached, through ViewDataBinding.inflateInternal with
 * R.layout.activity_partner_set. The bind overloads wrap a tree that is already inflated. The
 * short forms add DataBindingUtil.getDefaultComponent() and forward to the longer ones. A subclass
 * finds the views, and the protected constructor only passes the root to ViewDataBinding and keeps
 * the references.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityPartnerSetBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout jbyh;

  @NonNull
  public final ImageView joinBlack;

  @NonNull
  public final RelativeLayout joinBlackRl;

  @NonNull
  public final LinearLayout rel;

  @NonNull
  public final ConstraintLayout szbz;

  /**
   * Typed as plain View, so widget-specific calls need a cast at the call site.
   */
  @NonNull
  public final View szbzView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * The arguments follow field-name order, jbyh first and titleBar last, which differs from the
   * slot order used when views are looked up.
   */
  protected ActivityPartnerSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout jbyh, ImageView joinBlack, RelativeLayout joinBlackRl, LinearLayout rel,
      ConstraintLayout szbz, View szbzView, TitleBar titleBar) {
    // The local field count is the number of observables the base class tracks. The subclass shown
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.jbyh = jbyh;
    this.joinBlack = joinBlack;
    this.joinBlackRl = joinBlackRl;
    this.rel = rel;
    this.szbz = szbz;
    this.szbzView = szbzView;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityPartnerSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, which stays null unless DataBindingUtil.setDefaultComponent
    // was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new tree is added to root or only gets layout params from
    // it. The mapper picks the concrete class from the layout id.
    return ViewDataBinding.<ActivityPartnerSetBinding>inflateInternal(inflater, R.layout.activity_partner_set, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPartnerSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation that uses the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Has no parent, so the caller places binding.getRoot(), for example with setContentView.
    return ViewDataBinding.<ActivityPartnerSetBinding>inflateInternal(inflater, R.layout.activity_partner_set, null, false, component);
  }

  public static ActivityPartnerSetBinding bind(@NonNull View view) {
    // Wraps an existing activity_partner_set tree with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPartnerSetBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper uses the layout id to choose the binding, so the view must come from
    // activity_partner_set before the cast.
    return (ActivityPartnerSetBinding)bind(component, view, R.layout.activity_partner_set);
  }
}
