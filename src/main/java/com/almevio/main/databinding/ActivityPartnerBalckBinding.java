/*
 * Exposes the nine identified views of the activity_partner_balck layout as public final fields.
 * It also offers static ways to get a binding, either by inflating the layout fresh or by binding
 * to a view that is already inflated. The non-deprecated overloads fill in DataBindingUtil's
 * default component and forward to the deprecated ones, which pass the layout resource to
 * ViewDataBinding. A concrete subclass supplies the views through the protected constructor.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityPartnerBalckBinding extends ViewDataBinding {
  @NonNull
  public final TextView companyName;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nikeName;

  @NonNull
  public final ImageView partnerHead;

  @NonNull
  public final TextView position;

  @NonNull
  public final RelativeLayout rel;

  @NonNull
  public final TextView source;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final RelativeLayout topView;

  /**
   * Stores each view exactly as the subclass passes it. _localFieldCount is forwarded to
   * ViewDataBinding as the number of observed fields.
   */
  protected ActivityPartnerBalckBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView companyName, TextView name, TextView nikeName, ImageView partnerHead,
      TextView position, RelativeLayout rel, TextView source, TitleBar titleBar,
      RelativeLayout topView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.companyName = companyName;
    this.name = name;
    this.nikeName = nikeName;
    this.partnerHead = partnerHead;
    this.position = position;
    this.rel = rel;
    this.source = source;
    this.titleBar = titleBar;
    this.topView = topView;
  }

  @NonNull
  public static ActivityPartnerBalckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true and root is non-null, the inflated tree is added to root. Otherwise
    // root only supplies layout parameters for the new root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerBalckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource fixes which binding type inflateInternal builds, and that type is then
    // returned as this class.
    return ViewDataBinding.<ActivityPartnerBalckBinding>inflateInternal(inflater, R.layout.activity_partner_balck, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPartnerBalckBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the returned root has no parent until the caller
    // adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerBalckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPartnerBalckBinding>inflateInternal(inflater, R.layout.activity_partner_balck, null, false, component);
  }

  public static ActivityPartnerBalckBinding bind(@NonNull View view) {
    // The default component is whatever DataBindingUtil holds, and it may be null.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPartnerBalckBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view that was inflated from activity_partner_balck, then
    // casts it to this type.
    return (ActivityPartnerBalckBinding)bind(component, view, R.layout.activity_partner_balck);
  }
}
