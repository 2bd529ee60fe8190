/*
 * Creates and attaches the data binding for R.layout.fragment_file_url, which exposes no view
 * fields. The four-argument and two-argument inflate overloads pass the layout id to
 * ViewDataBinding.inflateInternal, and the two-argument bind overload casts the result of
 * ViewDataBinding.bind for that layout. The remaining overloads only add
 * DataBindingUtil.getDefaultComponent() as the component and delegate.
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

public abstract class FragmentFileUrlBinding extends ViewDataBinding {
  /**
   * Protected, so instances come only from subclasses. The local field count goes straight to
   * ViewDataBinding, which sizes its table of observed fields from it.
   */
  protected FragmentFileUrlBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentFileUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root only supplies layout params unless attachToRoot is true, in which case the new view is
    // also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFileUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFileUrlBinding>inflateInternal(inflater, R.layout.fragment_file_url, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFileUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFileUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false leaves the layout's root view detached, with no parent
    // layout params applied, until a caller adds it somewhere.
    return ViewDataBinding.<FragmentFileUrlBinding>inflateInternal(inflater, R.layout.fragment_file_url, null, false, component);
  }

  public static FragmentFileUrlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFileUrlBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed here selects this layout's binding type, which is what makes the
    // downcast match.
    return (FragmentFileUrlBinding)bind(component, view, R.layout.fragment_file_url);
  }
}
