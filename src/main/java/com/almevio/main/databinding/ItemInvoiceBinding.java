/*
 * Base data-binding class for the invoice row. It exposes the package name, payment time, price
 * and status text views plus a divider as final fields. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with item_invoice, and the default DataBindingComponent is used
 * unless one is passed. bind wraps an already inflated view. ItemInvoiceBindingImpl extends it and
 * supplies the five views through the protected constructor.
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
 * Binding for R.layout.item_invoice: one field per view with an id.
 */
public abstract class ItemInvoiceBinding extends ViewDataBinding {

  @NonNull
  public final android.view.View divider;

  @NonNull
  public final android.widget.TextView tvPackageName;

  @NonNull
  public final android.widget.TextView tvPaymentTime;

  @NonNull
  public final android.widget.TextView tvPrice;

  @NonNull
  public final android.widget.TextView txStatus;

  /**
   * Views arrive in field-name order, not slot order. ItemInvoiceBindingImpl passes bindings[5]
   * first as divider, then slots 1 to 4.
   */
  protected ItemInvoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View divider,
      android.widget.TextView tvPackageName,
      android.widget.TextView tvPaymentTime,
      android.widget.TextView tvPrice,
      android.widget.TextView txStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.tvPackageName = tvPackageName;
    this.tvPaymentTime = tvPaymentTime;
    this.tvPrice = tvPrice;
    this.txStatus = txStatus;
  }

  @NonNull
  public static ItemInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the returned root has no container layout params and is not attached
    // anywhere.
    return ViewDataBinding.<ItemInvoiceBinding>inflateInternal(inflater, R.layout.item_invoice, null, false, component);
  }

  @NonNull
  public static ItemInvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // root gives the inflated view its layout params; it is added to root only when attachToRoot
    // is true.
    return ViewDataBinding.<ItemInvoiceBinding>inflateInternal(inflater, R.layout.item_invoice, root, attachToRoot, component);
  }

  public static ItemInvoiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemInvoiceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from item_invoice; a view from another layout would not
    // yield an ItemInvoiceBinding.
    return (ItemInvoiceBinding)bind(component, view, R.layout.item_invoice);
  }
}
