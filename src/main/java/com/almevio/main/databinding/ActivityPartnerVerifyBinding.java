/*
 * Gives typed, non-null handles to eleven views of the activity_partner_verify layout. These are
 * five TextViews, an ImageView, an EditText, two layouts, a plain View and a TitleBar. Two inflate
 * overloads call ViewDataBinding.inflateInternal with R.layout.activity_partner_verify, and the
 * other two add DataBindingUtil.getDefaultComponent() and forward to them. The bind overloads wrap
 * a tree that is already inflated. A subclass finds the views and passes all eleven to the
 * protected constructor, which hands the root to ViewDataBinding and keeps each reference.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityPartnerVerifyBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBatchAdd;

  @NonNull
  public final TextView companyName;

  /**
   * A TextView here. The name field in the activity_partner_verify_add binding is an EditText, so
   * code shared between the two screens cannot treat them the same way.
   */
  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView partnerHead;

  @NonNull
  public final TextView position;

  @NonNull
  public final LinearLayout rel;

  @NonNull
  public final TextView source;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final RelativeLayout topView;

  /**
   * Despite the tv prefix this is an EditText, so it is editable, and its text comes from
   * getText().
   */
  @NonNull
  public final EditText tvInfo;

  /**
   * Typed only as View, so callers cast it before using widget-specific methods.
   */
  @NonNull
  public final View zwView;

  /**
   * The arguments run in field-name order from btnBatchAdd to zwView. The subclass must match this
   * order, not the layout's slot numbers.
   */
  protected ActivityPartnerVerifyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnBatchAdd, TextView companyName, TextView name,
      ImageView partnerHead, TextView position, LinearLayout rel, TextView source,
      TitleBar titleBar, RelativeLayout topView, EditText tvInfo, View zwView) {
    // The local field count is the number of observables tracked. The subclass shown passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBatchAdd = btnBatchAdd;
    this.companyName = companyName;
    this.name = name;
    this.partnerHead = partnerHead;
    this.position = position;
    this.rel = rel;
    this.source = source;
    this.titleBar = titleBar;
    this.topView = topView;
    this.tvInfo = tvInfo;
    this.zwView = zwView;
  }

  @NonNull
  public static ActivityPartnerVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, which is null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the tree joins root or only takes layout params from it. The
    // mapper picks the class by layout id.
    return ViewDataBinding.<ActivityPartnerVerifyBinding>inflateInternal(inflater, R.layout.activity_partner_verify, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPartnerVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation that uses the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Has no parent, so the caller places binding.getRoot(), for example through setContentView.
    return ViewDataBinding.<ActivityPartnerVerifyBinding>inflateInternal(inflater, R.layout.activity_partner_verify, null, false, component);
  }

  public static ActivityPartnerVerifyBinding bind(@NonNull View view) {
    // Wraps an existing activity_partner_verify tree with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPartnerVerifyBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper resolves the binding from the layout id, so a view from another layout does not
    // give this type.
    return (ActivityPartnerVerifyBinding)bind(component, view, R.layout.activity_partner_verify);
  }
}
