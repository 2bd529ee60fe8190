/*
 * Typed binding entry points for the dialog_picker_calendar layout. Every inflate form leads to
 * ViewDataBinding.inflateInternal with that layout id, and every bind form leads to
 * ViewDataBinding.bind. Overloads without a component use DataBindingUtil.getDefaultComponent(),
 * which may be null. The object returned is a concrete subclass selected by the data binding
 * library.
 */
package com.almevio.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.user.R;

public abstract class DialogPickerCalendarBinding extends ViewDataBinding {
  protected DialogPickerCalendarBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DialogPickerCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the component overload with the default component, so both paths share one
    // inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPickerCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true the view joins root. If false, root only sets its layout params.
    return ViewDataBinding.<DialogPickerCalendarBinding>inflateInternal(inflater, R.layout.dialog_picker_calendar, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPickerCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPickerCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is returned detached and without layout params from a parent.
    return ViewDataBinding.<DialogPickerCalendarBinding>inflateInternal(inflater, R.layout.dialog_picker_calendar, null, false, component);
  }

  public static DialogPickerCalendarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPickerCalendarBinding bind(@NonNull View view, @Nullable Object component) {
    // Gives the binding of a view already inflated from dialog_picker_calendar, typed as this
    // class.
    return (DialogPickerCalendarBinding)bind(component, view, R.layout.dialog_picker_calendar);
  }
}
