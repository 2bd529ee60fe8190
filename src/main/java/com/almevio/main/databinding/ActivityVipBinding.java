/*
 * Declares typed fields for the 37 views of the activity_vip layout on top of the data binding
 * base class. Callers obtain an instance through the inflate or bind overloads. The overloads
 * without a component argument supply DataBindingUtil's default component and forward to the
 * deprecated overloads, which call the base class to inflate or bind by R.layout.activity_vip. The
 * concrete subclass finds the views and passes them to the protected constructor, which only
 * stores them.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityVipBinding extends ViewDataBinding {
  /**
   * This field keeps the capitalised name of its layout id, PayOnBehalfOf, unlike the other
   * fields.
   */
  @NonNull
  public final TextView PayOnBehalfOf;

  @NonNull
  public final ImageView add;

  @NonNull
  public final TextView bayDuration;

  @NonNull
  public final TextView bayZzh;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * Typed as AppCompatCheckBox, so its checked state is read and set through the CompoundButton
   * API.
   */
  @NonNull
  public final AppCompatCheckBox cbAgreement;

  @NonNull
  public final LinearLayout contentVip;

  @NonNull
  public final TextView geshu;

  @NonNull
  public final LinearLayout grll;

  @NonNull
  public final TextView grvip;

  /**
   * Typed as ShapeableImageView, so shape appearance settings can be applied to it without a cast.
   */
  @NonNull
  public final ShapeableImageView ivHead;

  @NonNull
  public final ImageView jia;

  @NonNull
  public final ImageView jian;

  @NonNull
  public final LinearLayout ljkt;

  @NonNull
  public final ImageView openStatusImg;

  @NonNull
  public final ImageView reduce;

  @NonNull
  public final TextView status;

  @NonNull
  public final LinearLayout tabLl;

  @NonNull
  public final RecyclerView tcRlv;

  @NonNull
  public final LinearLayout tdll;

  @NonNull
  public final TextView tdvip;

  @NonNull
  public final TitleBar titleBar;

  /**
   * topView and topView1 are separate views of different types, LinearLayout and RelativeLayout,
   * and cannot be swapped for one another.
   */
  @NonNull
  public final LinearLayout topView;

  @NonNull
  public final RelativeLayout topView1;

  @NonNull
  public final TextView tvExpire;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvPackageStatus;

  @NonNull
  public final TextView tvSizeView;

  @NonNull
  public final TextView tvVipName;

  @NonNull
  public final TextView tvVipPrice;

  @NonNull
  public final TextView tvVipTime;

  @NonNull
  public final TextView vipStatus;

  /**
   * vipTab, vipZw and zzhTab are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View vipTab;

  @NonNull
  public final RelativeLayout vipTimeView;

  @NonNull
  public final View vipZw;

  @NonNull
  public final View zzhTab;

  @NonNull
  public final LinearLayout zzhView;

  /**
   * Parameters follow field-name order, not layout position. A subclass must pass each view in
   * exactly this order, and because many parameters share a type, a swap would still compile.
   */
  protected ActivityVipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView PayOnBehalfOf, ImageView add, TextView bayDuration, TextView bayZzh,
      LinearLayout bottomLayout, AppCompatCheckBox cbAgreement, LinearLayout contentVip,
      TextView geshu, LinearLayout grll, TextView grvip, ShapeableImageView ivHead, ImageView jia,
      ImageView jian, LinearLayout ljkt, ImageView openStatusImg, ImageView reduce, TextView status,
      LinearLayout tabLl, RecyclerView tcRlv, LinearLayout tdll, TextView tdvip, TitleBar titleBar,
      LinearLayout topView, RelativeLayout topView1, TextView tvExpire, TextView tvNum,
      TextView tvPackageStatus, TextView tvSizeView, TextView tvVipName, TextView tvVipPrice,
      TextView tvVipTime, TextView vipStatus, View vipTab, RelativeLayout vipTimeView, View vipZw,
      View zzhTab, LinearLayout zzhView) {
    // The component and field count go to the base class before any view is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.PayOnBehalfOf = PayOnBehalfOf;
    this.add = add;
    this.bayDuration = bayDuration;
    this.bayZzh = bayZzh;
    this.bottomLayout = bottomLayout;
    this.cbAgreement = cbAgreement;
    this.contentVip = contentVip;
    this.geshu = geshu;
    this.grll = grll;
    this.grvip = grvip;
    this.ivHead = ivHead;
    this.jia = jia;
    this.jian = jian;
    this.ljkt = ljkt;
    this.openStatusImg = openStatusImg;
    this.reduce = reduce;
    this.status = status;
    this.tabLl = tabLl;
    this.tcRlv = tcRlv;
    this.tdll = tdll;
    this.tdvip = tdvip;
    this.titleBar = titleBar;
    this.topView = topView;
    this.topView1 = topView1;
    this.tvExpire = tvExpire;
    this.tvNum = tvNum;
    this.tvPackageStatus = tvPackageStatus;
    this.tvSizeView = tvSizeView;
    this.tvVipName = tvVipName;
    this.tvVipPrice = tvVipPrice;
    this.tvVipTime = tvVipTime;
    this.vipStatus = vipStatus;
    this.vipTab = vipTab;
    this.vipTimeView = vipTimeView;
    this.vipZw = vipZw;
    this.zzhTab = zzhTab;
    this.zzhView = zzhView;
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Delegates inflation and optional attachment to the base class using this layout's id.
    return ViewDataBinding.<ActivityVipBinding>inflateInternal(inflater, R.layout.activity_vip, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates without a parent or attachment.
    return ViewDataBinding.<ActivityVipBinding>inflateInternal(inflater, R.layout.activity_vip, null, false, component);
  }

  @NonNull
  public static ActivityVipBinding bind(@NonNull View view) {
    // Uses DataBindingUtil's default component for the binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVipBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base class result to this binding type.
    return (ActivityVipBinding)bind(component, view, R.layout.activity_vip);
  }
}
