/*
 * Holds typed, non-null references to the views of the activity_pay_order layout and offers static
 * ways to get an instance, either by inflating that layout or by binding a view already inflated
 * from it. Every factory ends in one of two ViewDataBinding entry points, inflateInternal or bind,
 * both keyed by R.layout.activity_pay_order. The overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() first. The view fields are set once by the constructor,
 * which a concrete subclass calls with views it has looked up. No bindable variable is declared,
 * so the layout takes no data from this type.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

/**
 * Abstract because the view lookup and the rebinding logic live in a subclass; callers hold this
 * type and get instances through inflate or bind.
 */
public abstract class ActivityPayOrderBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final TextView btnConfirm;

  /**
   * The agreement box is typed AppCompatCheckBox, unlike the three payment boxes below, so the
   * layout must declare a widget of that class or the subclass cast fails at runtime.
   */
  @NonNull
  public final AppCompatCheckBox cbAgreement;

  @NonNull
  public final CheckBox cbAlipay;

  @NonNull
  public final CheckBox cbGooglePlay;

  @NonNull
  public final CheckBox cbWechat;

  @NonNull
  public final LinearLayout googlePlayBillingContainer;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRemainTime;

  @NonNull
  public final TextView tvVipCurrency;

  /**
   * Parameters follow the alphabetical order of the field names, not the order of views in the
   * layout; two arguments of the same type swapped by a caller would still compile and bind the
   * wrong view to a field.
   */
  protected ActivityPayOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomContainer, TextView btnConfirm, AppCompatCheckBox cbAgreement,
      CheckBox cbAlipay, CheckBox cbGooglePlay, CheckBox cbWechat,
      LinearLayout googlePlayBillingContainer, TitleBar titleBar, TextView tvPrice,
      TextView tvRemainTime, TextView tvVipCurrency) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomContainer = bottomContainer;
    this.btnConfirm = btnConfirm;
    this.cbAgreement = cbAgreement;
    this.cbAlipay = cbAlipay;
    this.cbGooglePlay = cbGooglePlay;
    this.cbWechat = cbWechat;
    this.googlePlayBillingContainer = googlePlayBillingContainer;
    this.titleBar = titleBar;
    this.tvPrice = tvPrice;
    this.tvRemainTime = tvRemainTime;
    this.tvVipCurrency = tvVipCurrency;
  }

  @NonNull
  public static ActivityPayOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the process-wide default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_pay_order, root,
   *     attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityPayOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters, as in LayoutInflater.inflate.
    return ViewDataBinding.<ActivityPayOrderBinding>inflateInternal(inflater, R.layout.activity_pay_order, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPayOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_pay_order, null, false,
   *     component)
   */
  @NonNull
  @Deprecated
  public static ActivityPayOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the new tree detached, so the caller must add
    // binding.getRoot() to a parent itself.
    return ViewDataBinding.<ActivityPayOrderBinding>inflateInternal(inflater, R.layout.activity_pay_order, null, false, component);
  }

  public static ActivityPayOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityPayOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding to build for the view; the cast narrows the
    // ViewDataBinding it returns.
    return (ActivityPayOrderBinding)bind(component, view, R.layout.activity_pay_order);
  }
}
