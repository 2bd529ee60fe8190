/*
 * Wraps the fragment_partner_unified layout in a data-binding object. Every inflate and bind
 * overload ends in ViewDataBinding's inflateInternal or bind with this one layout id. The
 * overloads without a component argument fill in DataBindingUtil.getDefaultComponent(). The object
 * that comes back is built by FragmentPartnerUnifiedBindingImpl, which does the per-view wiring.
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

public abstract class FragmentPartnerUnifiedBinding extends ViewDataBinding {
  protected FragmentPartnerUnifiedBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentPartnerUnifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with the default component, so the public overloads
    // behave like the deprecated ones called with that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPartnerUnifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root and builds the binding; attachToRoot decides
    // whether the new tree is added to root.
    return ViewDataBinding.<FragmentPartnerUnifiedBinding>inflateInternal(inflater, R.layout.fragment_partner_unified, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPartnerUnifiedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPartnerUnifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the root's layout params are not resolved
    // against any container; the caller must add the view itself.
    return ViewDataBinding.<FragmentPartnerUnifiedBinding>inflateInternal(inflater, R.layout.fragment_partner_unified, null, false, component);
  }

  public static FragmentPartnerUnifiedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPartnerUnifiedBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding for the layout id; the cast throws
    // ClassCastException if the view was bound to a different layout's binding.
    return (FragmentPartnerUnifiedBinding)bind(component, view, R.layout.fragment_partner_unified);
  }
}
