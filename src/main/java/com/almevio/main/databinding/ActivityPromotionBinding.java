/*
 * Gives typed access to the twelve views of the promotion screen's layout, built on
 * ViewDataBinding with no bindable variables. Views are located elsewhere and handed to the
 * protected constructor, which keeps them in final fields; ActivityPromotionBindingImpl is the
 * subclass that does this. The inflate overloads create the tree from R.layout.activity_promotion,
 * and the bind overloads wrap an existing one. The forms that omit a component use
 * DataBindingUtil's default.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityPromotionBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnWithdraw;

  @NonNull
  public final TextView promotionTip;

  @NonNull
  public final TextView promotionTipC;

  @NonNull
  public final TextView promotionTipL;

  @NonNull
  public final TextView promotionTips;

  @NonNull
  public final LinearLayout promotionTop;

  @NonNull
  public final LinearLayout title;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvSettledAmount;

  @NonNull
  public final TextView tvSettlingAmount;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvUnsettledAmount;

  /**
   * The parameter order is the contract with subclasses. Nine of the twelve views are TextView, so
   * a misordered argument still compiles and binds a field to the wrong view.
   */
  protected ActivityPromotionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnWithdraw, TextView promotionTip, TextView promotionTipC, TextView promotionTipL,
      TextView promotionTips, LinearLayout promotionTop, LinearLayout title, TitleBar titleBar,
      TextView tvSettledAmount, TextView tvSettlingAmount, TextView tvTotalAmount,
      TextView tvUnsettledAmount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnWithdraw = btnWithdraw;
    this.promotionTip = promotionTip;
    this.promotionTipC = promotionTipC;
    this.promotionTipL = promotionTipL;
    this.promotionTips = promotionTips;
    this.promotionTop = promotionTop;
    this.title = title;
    this.titleBar = titleBar;
    this.tvSettledAmount = tvSettledAmount;
    this.tvSettlingAmount = tvSettlingAmount;
    this.tvTotalAmount = tvTotalAmount;
    this.tvUnsettledAmount = tvUnsettledAmount;
  }

  @NonNull
  public static ActivityPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, so the root view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the caller to place the returned root view, for
    // example with setContentView.
    return ViewDataBinding.<ActivityPromotionBinding>inflateInternal(inflater, R.layout.activity_promotion, null, false, component);
  }

  @NonNull
  public static ActivityPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent through; with attachToRoot true, the layout is added to root
    // during inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload reaches inflateInternal with the activity_promotion layout id.
    return ViewDataBinding.<ActivityPromotionBinding>inflateInternal(inflater, R.layout.activity_promotion, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPromotionBinding bind(@NonNull View view) {
    // For a view already inflated from activity_promotion, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPromotionBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to produce, and the cast narrows the
    // ViewDataBinding it returns.
    return (ActivityPromotionBinding)bind(component, view, R.layout.activity_promotion);
  }
}
