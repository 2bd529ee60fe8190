/*
 * Declares the typed view handles for the activity_behalf_order layout and the static entry points
 * that create or attach a binding for it. Each inflate overload either forwards with
 * DataBindingUtil's default component or calls inflateInternal with the layout id. Both bind
 * overloads end in ViewDataBinding's three-argument bind, which returns the binding for an
 * existing view tree. The twelve view fields are final and set once in the constructor by a
 * subclass that looks the views up.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public abstract class ActivityBehalfOrderBinding extends ViewDataBinding {
  @NonNull
  public final TextView PayOnBehalf;

  @NonNull
  public final TextView PayOnBehalfOf;

  @NonNull
  public final LinearLayout behalfTime;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final View ljkt;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvExpire;

  @NonNull
  public final TextView tvVipName;

  @NonNull
  public final TextView tvVipPrice;

  @NonNull
  public final TextView vipStatus;

  /**
   * The subclass shown passes 0 for _localFieldCount because it observes no fields. Views are
   * stored exactly in parameter order, so a subclass must supply them in this order; two
   * same-typed arguments swapped would compile and silently exchange the fields.
   */
  protected ActivityBehalfOrderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView PayOnBehalf, TextView PayOnBehalfOf, LinearLayout behalfTime, Button btnCancel, CheckBox cbAgreement, ImageView ivHead, View ljkt, TextView tvDuration, TextView tvExpire, TextView tvVipName, TextView tvVipPrice, TextView vipStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.PayOnBehalf = PayOnBehalf;
    this.PayOnBehalfOf = PayOnBehalfOf;
    this.behalfTime = behalfTime;
    this.btnCancel = btnCancel;
    this.cbAgreement = cbAgreement;
    this.ivHead = ivHead;
    this.ljkt = ljkt;
    this.tvDuration = tvDuration;
    this.tvExpire = tvExpire;
    this.tvVipName = tvVipName;
    this.tvVipPrice = tvVipPrice;
    this.vipStatus = vipStatus;
  }

  @NonNull
  public static ActivityBehalfOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBehalfOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_behalf_order under root and attaches it only when
    // attachToRoot is true. root may be null, and the return value is the binding, not the parent.
    return ViewDataBinding.<ActivityBehalfOrderBinding>inflateInternal(inflater, R.layout.activity_behalf_order, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBehalfOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBehalfOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false yields a detached tree whose root layout params are
    // not resolved against any parent; the caller attaches the root itself.
    return ViewDataBinding.<ActivityBehalfOrderBinding>inflateInternal(inflater, R.layout.activity_behalf_order, null, false, component);
  }

  public static ActivityBehalfOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBehalfOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // With (Object, View, int) arguments this call resolves to the inherited static
    // ViewDataBinding.bind, not to the two-argument overload above, so there is no recursion; the
    // cast narrows its ViewDataBinding result.
    return (ActivityBehalfOrderBinding)bind(component, view, R.layout.activity_behalf_order);
  }
}
