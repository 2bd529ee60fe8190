/*
 * Holds the partner view's button, image and four text views as fields, assigned once by a
 * subclass through the protected constructor. Static inflate and bind methods build or wrap a view
 * from that layout. Those without a component argument take DataBindingUtil's default and pass it
 * to the deprecated overload, which does the work through ViewDataBinding.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public abstract class ActivityPartnerXqBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBatchAdd;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView partnerHead;

  @NonNull
  public final TextView position;

  @NonNull
  public final TextView source;

  /**
   * Parameters are in alphabetical field order and stored as given, so a subclass must pass its
   * views in that order; the four TextViews share a type, so a swap among them would not be
   * caught.
   */
  protected ActivityPartnerXqBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnBatchAdd, TextView companyName, TextView name, ImageView partnerHead, TextView position, TextView source) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBatchAdd = btnBatchAdd;
    this.companyName = companyName;
    this.name = name;
    this.partnerHead = partnerHead;
    this.position = position;
    this.source = source;
  }

  @NonNull
  public static ActivityPartnerXqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerXqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root.
    return ViewDataBinding.<ActivityPartnerXqBinding>inflateInternal(inflater, R.layout.activity_partner_xq, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPartnerXqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerXqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPartnerXqBinding>inflateInternal(inflater, R.layout.activity_partner_xq, null, false, component);
  }

  public static ActivityPartnerXqBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPartnerXqBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from activity_partner_xq.
    return (ActivityPartnerXqBinding)bind(component, view, R.layout.activity_partner_xq);
  }
}
