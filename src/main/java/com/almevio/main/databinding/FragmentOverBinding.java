/*
 * Gives typed access to the fragment_over layout, whose one mapped view is the RecyclerView rlvGk.
 * Callers either inflate the layout through an inflate overload or attach to an already inflated
 * root with bind. Both paths end in ViewDataBinding helpers keyed by R.layout.fragment_over, which
 * build the concrete binding.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.main.R;

public abstract class FragmentOverBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rlvGk;

  /**
   * The view arrives already found in the tree and is stored once in a final field.
   */
  protected FragmentOverBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rlvGk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlvGk = rlvGk;
  }

  @NonNull
  public static FragmentOverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component. With attachToRoot false, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOverBinding>inflateInternal(inflater, R.layout.fragment_over, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the layout_ attributes on the layout's root are ignored, and the caller
    // must add the returned root to a container.
    return ViewDataBinding.<FragmentOverBinding>inflateInternal(inflater, R.layout.fragment_over, null, false, component);
  }

  public static FragmentOverBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOverBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_over layout, since the result is cast to this type.
    return (FragmentOverBinding)bind(component, view, R.layout.fragment_over);
  }
}
