package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.common.view.EmptyDataView;
import com.almevio.main.R;

/**
 * Holds typed references to the views of the fragment_system layout. The fields are final and
 * assigned once in the constructor.
 */
public abstract class FragmentSystemBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View stateBar;

  @NonNull
  public final EmptyDataView viewEmptyData;

  /**
   * The parameter order must match the argument order used by FragmentSystemBindingImpl. Otherwise
   * fields would be bound to the wrong slots.
   */
  protected FragmentSystemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, View stateBar, EmptyDataView viewEmptyData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.stateBar = stateBar;
    this.viewEmptyData = viewEmptyData;
  }

  /**
   * Uses the default binding component. If attachToRoot is false, root only supplies layout
   * params.
   */
  @NonNull
  public static FragmentSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Make sure you pass in a valid instance
   * of DataBindingComponent.
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSystemBinding>inflateInternal(inflater, R.layout.fragment_system, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching.
   */
  @NonNull
  public static FragmentSystemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Make sure you pass in a valid instance
   * of DataBindingComponent.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSystemBinding>inflateInternal(inflater, R.layout.fragment_system, null, false, component);
  }

  /**
   * The view is expected to be the root of an inflated fragment_system layout.
   */
  public static FragmentSystemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Make sure that you pass in a valid instance
   * of DataBindingComponent.
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentSystemBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSystemBinding)bind(component, view, R.layout.fragment_system);
  }
}
