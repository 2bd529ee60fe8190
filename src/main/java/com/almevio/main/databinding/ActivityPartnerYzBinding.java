/*
 * Gives typed access to the views of the activity_partner_yz layout: a send button, two text
 * inputs, a clear icon and a tips label. Every static inflate and bind factory ends in a
 * ViewDataBinding call keyed on R.layout.activity_partner_yz, so the library builds the matching
 * concrete binding. The overloads without a component argument fill in DataBindingUtil's default
 * component. The concrete subclass finds the views and passes them to the protected constructor,
 * which stores them in the public final fields.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public abstract class ActivityPartnerYzBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSend;

  @NonNull
  public final EditText etAliasName;

  @NonNull
  public final EditText etApplyInfo;

  @NonNull
  public final ImageView imgClear;

  @NonNull
  public final TextView tvTips;

  /**
   * Receives views the subclass has already located and cast. The first three arguments go
   * straight to ViewDataBinding.
   */
  protected ActivityPartnerYzBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnSend, EditText etAliasName, EditText etApplyInfo, ImageView imgClear, TextView tvTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSend = btnSend;
    this.etAliasName = etAliasName;
    this.etApplyInfo = etApplyInfo;
    this.imgClear = imgClear;
    this.tvTips = tvTips;
  }

  @NonNull
  public static ActivityPartnerYzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerYzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects which concrete binding is created. root and attachToRoot work as they
    // do in LayoutInflater.inflate.
    return ViewDataBinding.<ActivityPartnerYzBinding>inflateInternal(inflater, R.layout.activity_partner_yz, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPartnerYzBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerYzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated tree stays detached, and the root's layout params are not
    // resolved against any container.
    return ViewDataBinding.<ActivityPartnerYzBinding>inflateInternal(inflater, R.layout.activity_partner_yz, null, false, component);
  }

  public static ActivityPartnerYzBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPartnerYzBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must have been inflated from
    // activity_partner_yz.
    return (ActivityPartnerYzBinding)bind(component, view, R.layout.activity_partner_yz);
  }
}
