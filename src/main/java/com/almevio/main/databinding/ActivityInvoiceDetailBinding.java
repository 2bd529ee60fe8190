/*
 * Abstract data-binding base for the invoice detail layout, consisting of ten TextView references.
 * A subclass passes the views to the protected constructor. The static inflate overloads reach
 * ViewDataBinding.inflateInternal, and bind reaches ViewDataBinding.bind, both with
 * R.layout.activity_invoice_detail. Overloads that take no component use
 * DataBindingUtil.getDefaultComponent(). The deprecated overloads accept a caller-supplied
 * component instead.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

/**
 * Binding for R.layout.activity_invoice_detail: one field per view with an id.
 */
public abstract class ActivityInvoiceDetailBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.TextView copyTxt;

  @NonNull
  public final android.widget.TextView fpck;

  @NonNull
  public final android.widget.TextView jsfs;

  @NonNull
  public final android.widget.TextView kpzt;

  @NonNull
  public final android.widget.TextView tvContent;

  @NonNull
  public final android.widget.TextView tvInvoiceTitle;

  @NonNull
  public final android.widget.TextView tvPaymentTime;

  @NonNull
  public final android.widget.TextView tvPrice;

  @NonNull
  public final android.widget.TextView urlTxt;

  @NonNull
  public final android.widget.TextView wydzTs;

  /**
   * All ten parameters are TextViews, in the same order as the fields: copyTxt, fpck, jsfs, kpzt,
   * tvContent, tvInvoiceTitle, tvPaymentTime, tvPrice, urlTxt, wydzTs. A subclass that passes them
   * out of order still compiles but binds the wrong views, so the order must be kept.
   */
  protected ActivityInvoiceDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView copyTxt,
      android.widget.TextView fpck,
      android.widget.TextView jsfs,
      android.widget.TextView kpzt,
      android.widget.TextView tvContent,
      android.widget.TextView tvInvoiceTitle,
      android.widget.TextView tvPaymentTime,
      android.widget.TextView tvPrice,
      android.widget.TextView urlTxt,
      android.widget.TextView wydzTs) {
    // _localFieldCount goes to ViewDataBinding before any field is set. The fields are final and
    // are assigned nowhere else.
    super(_bindingComponent, _root, _localFieldCount);
    this.copyTxt = copyTxt;
    this.fpck = fpck;
    this.jsfs = jsfs;
    this.kpzt = kpzt;
    this.tvContent = tvContent;
    this.tvInvoiceTitle = tvInvoiceTitle;
    this.tvPaymentTime = tvPaymentTime;
    this.tvPrice = tvPrice;
    this.urlTxt = urlTxt;
    this.wydzTs = wydzTs;
  }

  @NonNull
  public static ActivityInvoiceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, which ends in an inflate with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInvoiceDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing null and false yields a root with no parent and no layout params from one.
    return ViewDataBinding.<ActivityInvoiceDetailBinding>inflateInternal(inflater, R.layout.activity_invoice_detail, null, false, component);
  }

  @NonNull
  public static ActivityInvoiceDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload with the default component. root and attachToRoot reach
    // inflateInternal unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInvoiceDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityInvoiceDetailBinding>inflateInternal(inflater, R.layout.activity_invoice_detail, root, attachToRoot, component);
  }

  public static ActivityInvoiceDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInvoiceDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The shared bind looks up the binding by this layout id, and its result is cast to this type
    // before it is returned.
    return (ActivityInvoiceDetailBinding)bind(component, view, R.layout.activity_invoice_detail);
  }
}
