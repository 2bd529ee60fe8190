/*
 * Gives typed, non-null handles to four views of the activity_partner_verify_bz layout: a
 * TextView, an EditText, a LinearLayout and a TitleBar. Two inflate overloads call
 * ViewDataBinding.inflateInternal with R.layout.activity_partner_verify_bz, and the other two add
 * DataBindingUtil.getDefaultComponent() and forward to them. The bind overloads wrap a tree that
 * is already inflated. The protected constructor gives the root to ViewDataBinding and stores the
 * four views, which a concrete subclass must supply.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityPartnerVerifyBzBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBatchAdd;

  /**
   * An EditText, so its current text is read through getText().
   */
  @NonNull
  public final EditText name;

  @NonNull
  public final LinearLayout rel;

  @NonNull
  public final TitleBar titleBar;

  /**
   * The parameters follow field-name order, btnBatchAdd, name, rel, titleBar, and a subclass must
   * pass each view to the matching parameter.
   */
  protected ActivityPartnerVerifyBzBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnBatchAdd, EditText name, LinearLayout rel,
      TitleBar titleBar) {
    // The local field count is how many observables the base class tracks for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBatchAdd = btnBatchAdd;
    this.name = name;
    this.rel = rel;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityPartnerVerifyBzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerVerifyBzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the tree is added to root or only takes layout params from it.
    // The mapper picks the class by layout id.
    return ViewDataBinding.<ActivityPartnerVerifyBzBinding>inflateInternal(inflater, R.layout.activity_partner_verify_bz, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPartnerVerifyBzBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation that uses the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerVerifyBzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the caller must attach binding.getRoot() itself.
    return ViewDataBinding.<ActivityPartnerVerifyBzBinding>inflateInternal(inflater, R.layout.activity_partner_verify_bz, null, false, component);
  }

  public static ActivityPartnerVerifyBzBinding bind(@NonNull View view) {
    // Wraps an existing tree with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPartnerVerifyBzBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an activity_partner_verify_bz tree, because the mapper resolves
    // the binding from that id before the cast.
    return (ActivityPartnerVerifyBzBinding)bind(component, view, R.layout.activity_partner_verify_bz);
  }
}
