/*
 * Declares typed fields for sixteen views in the activity_partner_add data-binding layout, along
 * with static factories that inflate that layout or bind an already-inflated view. The overloads
 * without a component fill in DataBindingUtil's default component and forward to deprecated
 * overloads. Those pass the fixed layout id to ViewDataBinding, whose library creates the concrete
 * binding and supplies these views through the protected constructor.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.common.view.TitleBar;
import com.almevio.framework.weights.ClearEditText;
import com.almevio.main.R;

public abstract class ActivityPartnerAddBinding extends ViewDataBinding {
  /**
   * addRlv and zhRlv are two separate RecyclerViews found under different ids; nothing in this
   * class links their contents.
   */
  @NonNull
  public final RecyclerView addRlv;

  @NonNull
  public final TextView botViewTx;

  @NonNull
  public final RelativeLayout bottomRel;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final ImageView gbTc;

  @NonNull
  public final RelativeLayout partnerRel;

  @NonNull
  public final TextView ssBtn;

  @NonNull
  public final LinearLayout tipsView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final LinearLayout topView;

  @NonNull
  public final View topViewBot;

  @NonNull
  public final ImageView tuichu;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final RecyclerView zhRlv;

  /**
   * View arguments arrive in the alphabetical order of the field names, and several share a type,
   * so swapping two of the same type would still compile but assign the wrong view to a field.
   */
  protected ActivityPartnerAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView addRlv, TextView botViewTx, RelativeLayout bottomRel, ImageView dialogClose,
      LinearLayout emptyView, ClearEditText etSearch, ImageView gbTc, RelativeLayout partnerRel,
      TextView ssBtn, LinearLayout tipsView, TitleBar titleBar, LinearLayout topView, View topViewBot,
      ImageView tuichu, TextView tvEmptyMessage, RecyclerView zhRlv) {
    // _localFieldCount goes unchanged to ViewDataBinding, which sizes its tracking of observable
    // fields from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.addRlv = addRlv;
    this.botViewTx = botViewTx;
    this.bottomRel = bottomRel;
    this.dialogClose = dialogClose;
    this.emptyView = emptyView;
    this.etSearch = etSearch;
    this.gbTc = gbTc;
    this.partnerRel = partnerRel;
    this.ssBtn = ssBtn;
    this.tipsView = tipsView;
    this.titleBar = titleBar;
    this.topView = topView;
    this.topViewBot = topViewBot;
    this.tuichu = tuichu;
    this.tvEmptyMessage = tvEmptyMessage;
    this.zhRlv = zhRlv;
  }

  @NonNull
  public static ActivityPartnerAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns whatever component was set through DataBindingUtil, or null if
    // none was, so this overload works with or without a custom component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPartnerAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_partner_add into root, attaching it only when attachToRoot
    // is true, and returns the binding built for that layout.
    return ViewDataBinding.<ActivityPartnerAddBinding>inflateInternal(inflater, R.layout.activity_partner_add, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPartnerAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPartnerAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no root, the layout root's parameters are not resolved against a container.
    return ViewDataBinding.<ActivityPartnerAddBinding>inflateInternal(inflater, R.layout.activity_partner_add, null, false, component);
  }

  @NonNull
  public static ActivityPartnerAddBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPartnerAddBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns ViewDataBinding; the cast narrows it to this type for the layout id
    // given.
    return (ActivityPartnerAddBinding)bind(component, view, R.layout.activity_partner_add);
  }
}
