/*
 * Exposes the single id'd view of the activity_pay_behalf layout, a RecyclerView named rvFriends,
 * through a data-binding base type. Each static factory resolves to ViewDataBinding with
 * R.layout.activity_pay_behalf, and the library creates the concrete subclass from that id. The
 * overloads without a component pass DataBindingUtil's default. The concrete class hands the
 * located RecyclerView to the protected constructor.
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

public abstract class ActivityPayBehalfBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvFriends;

  /**
   * Keeps the RecyclerView that the subclass found and cast. The remaining arguments go to
   * ViewDataBinding.
   */
  protected ActivityPayBehalfBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvFriends) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvFriends = rvFriends;
  }

  @NonNull
  public static ActivityPayBehalfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPayBehalfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root gives the inflated tree its layout params, and attachToRoot decides whether the tree is
    // added to root.
    return ViewDataBinding.<ActivityPayBehalfBinding>inflateInternal(inflater, R.layout.activity_pay_behalf, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPayBehalfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPayBehalfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent.
    return ViewDataBinding.<ActivityPayBehalfBinding>inflateInternal(inflater, R.layout.activity_pay_behalf, null, false, component);
  }

  public static ActivityPayBehalfBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPayBehalfBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires view to come from activity_pay_behalf.
    return (ActivityPayBehalfBinding)bind(component, view, R.layout.activity_pay_behalf);
  }
}
