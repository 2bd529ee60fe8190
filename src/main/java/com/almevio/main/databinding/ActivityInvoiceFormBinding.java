/*
 * Holds typed references to the invoice form's views, filled once by a subclass through the
 * protected constructor, and offers static entry points that either inflate the form layout or
 * wrap a view already inflated from it. Every overload without a component argument fetches the
 * default component from DataBindingUtil and forwards to a deprecated overload that takes one
 * explicitly. That overload then calls into ViewDataBinding to inflate or bind.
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
 * Binding for R.layout.activity_invoice_form: one field per view with an id.
 */
public abstract class ActivityInvoiceFormBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.TextView btnSubmit;

  @NonNull
  public final android.widget.EditText etContent;

  @NonNull
  public final android.widget.EditText etRemark;

  @NonNull
  public final android.widget.EditText etTaxId;

  @NonNull
  public final android.widget.EditText etTitle;

  @NonNull
  public final android.widget.LinearLayout layoutTaxId;

  @NonNull
  public final android.widget.LinearLayout layoutTaxIdZw;

  @NonNull
  public final android.widget.RadioButton rbCompany;

  @NonNull
  public final android.widget.RadioButton rbPersonal;

  @NonNull
  public final android.widget.TextView tvAmount;

  @NonNull
  public final android.widget.TextView tvTaxIdError;

  @NonNull
  public final android.widget.TextView tvTitleError;

  /**
   * _localFieldCount is how many observable fields the subclass tracks; the view parameters arrive
   * in alphabetical field order and are stored unchanged, so swapping two arguments of the same
   * type would compile yet point the fields at the wrong views.
   */
  protected ActivityInvoiceFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnSubmit,
      android.widget.EditText etContent,
      android.widget.EditText etRemark,
      android.widget.EditText etTaxId,
      android.widget.EditText etTitle,
      android.widget.LinearLayout layoutTaxId,
      android.widget.LinearLayout layoutTaxIdZw,
      android.widget.RadioButton rbCompany,
      android.widget.RadioButton rbPersonal,
      android.widget.TextView tvAmount,
      android.widget.TextView tvTaxIdError,
      android.widget.TextView tvTitleError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.etContent = etContent;
    this.etRemark = etRemark;
    this.etTaxId = etTaxId;
    this.etTitle = etTitle;
    this.layoutTaxId = layoutTaxId;
    this.layoutTaxIdZw = layoutTaxIdZw;
    this.rbCompany = rbCompany;
    this.rbPersonal = rbPersonal;
    this.tvAmount = tvAmount;
    this.tvTaxIdError = tvTaxIdError;
    this.tvTitleError = tvTitleError;
  }

  @NonNull
  public static ActivityInvoiceFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInvoiceFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false for attaching, so the returned binding's root stands alone
    // and is not added to any view group.
    return ViewDataBinding.<ActivityInvoiceFormBinding>inflateInternal(inflater, R.layout.activity_invoice_form, null, false, component);
  }

  @NonNull
  public static ActivityInvoiceFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInvoiceFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root, while the binding's fields still
    // refer to the layout's own views.
    return ViewDataBinding.<ActivityInvoiceFormBinding>inflateInternal(inflater, R.layout.activity_invoice_form, root, attachToRoot, component);
  }

  public static ActivityInvoiceFormBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInvoiceFormBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from activity_invoice_form, since the result of the library bind call is
    // cast to this type.
    return (ActivityInvoiceFormBinding)bind(component, view, R.layout.activity_invoice_form);
  }
}
