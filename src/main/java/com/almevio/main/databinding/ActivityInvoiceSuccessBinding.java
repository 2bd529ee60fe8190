/*
 * Exposes the activity_invoice_success layout as a typed binding whose one named view is
 * btnReturnToList. The inflate overloads build a fresh view tree from that layout, while the bind
 * overloads wrap a tree that already exists.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public abstract class ActivityInvoiceSuccessBinding extends ViewDataBinding {

  /**
   * Set once in the constructor and never reassigned, so callers can keep the reference for as
   * long as they keep the binding.
   */
  @NonNull
  public final TextView btnReturnToList;

  protected ActivityInvoiceSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnReturnToList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReturnToList = btnReturnToList;
  }

  @NonNull
  public static ActivityInvoiceSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the process-wide default component to the deprecated overload, so both entry points
    // build the same tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInvoiceSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the tree is built detached. LayoutInflater then
    // drops the root's layout_ attributes until the caller adds the tree to a parent.
    return ViewDataBinding.<ActivityInvoiceSuccessBinding>inflateInternal(inflater, R.layout.activity_invoice_success, null, false, component);
  }

  @NonNull
  public static ActivityInvoiceSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false still lets LayoutInflater read layout parameters
    // from that root without adding the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInvoiceSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityInvoiceSuccessBinding>inflateInternal(inflater, R.layout.activity_invoice_success, root, attachToRoot, component);
  }

  public static ActivityInvoiceSuccessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInvoiceSuccessBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the data binding library which binding to create for this view. The cast
    // narrows the base-class result to this type.
    return (ActivityInvoiceSuccessBinding)bind(component, view, R.layout.activity_invoice_success);
  }
}
