/*
 * Declares typed references to the 31 views that have IDs in the activity_team_members layout, on
 * top of the data binding base class, and leaves the rebinding logic to a subclass. Every inflate
 * and bind overload ends in ViewDataBinding.inflateInternal or the inherited bind with this layout
 * ID. The non-deprecated overloads supply DataBindingUtil's default component. A subclass fills
 * the fields once in the constructor, and callers read them as final fields afterwards.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

/**
 * Abstract, so instances come from the inflate and bind factories; ActivityTeamMembersBindingImpl
 * supplies the constructor arguments and the rebinding methods.
 */
public abstract class ActivityTeamMembersBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bayYueXf;

  @NonNull
  public final LinearLayout btnLjxf;

  @NonNull
  public final LinearLayout btnZzh;

  @NonNull
  public final RelativeLayout buyYue;

  @NonNull
  public final RelativeLayout buyZzh;

  @NonNull
  public final TextView buyZzhPrice;

  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final TextView geshu;

  @NonNull
  public final TextView geshuXf;

  @NonNull
  public final TextView geshuZzh;

  @NonNull
  public final ImageView jia;

  @NonNull
  public final ImageView jiaXf;

  @NonNull
  public final ImageView jiaZzh;

  @NonNull
  public final ImageView jian;

  @NonNull
  public final ImageView jianXf;

  @NonNull
  public final ImageView jianZzh;

  @NonNull
  public final LinearLayout llCb;

  @NonNull
  public final LinearLayout llTip;

  /**
   * One of two RecyclerViews here, the other being zzhRlv; the binding sets no adapter or layout
   * manager on either.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView renewPrice;

  @NonNull
  public final RelativeLayout rlTips;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvCurrency;

  @NonNull
  public final TextView tvFeatures;

  @NonNull
  public final TextView tvPackageName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final LinearLayout tvSureLl;

  @NonNull
  public final RecyclerView zzhRlv;

  /**
   * Protected and called once per binding; _localFieldCount tells the base class how many
   * observable fields to track, and each view argument is stored as given.
   */
  protected ActivityTeamMembersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bayYueXf, LinearLayout btnLjxf, LinearLayout btnZzh, RelativeLayout buyYue,
      RelativeLayout buyZzh, TextView buyZzhPrice, CheckBox cbSelect, LinearLayout emptyView,
      TextView geshu, TextView geshuXf, TextView geshuZzh, ImageView jia, ImageView jiaXf,
      ImageView jiaZzh, ImageView jian, ImageView jianXf, ImageView jianZzh, LinearLayout llCb,
      LinearLayout llTip, RecyclerView recyclerView, TextView renewPrice, RelativeLayout rlTips,
      NestedScrollView scrollView, TitleBar titleBar, TextView tvCurrency, TextView tvFeatures,
      TextView tvPackageName, TextView tvPrice, TextView tvSure, LinearLayout tvSureLl,
      RecyclerView zzhRlv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bayYueXf = bayYueXf;
    this.btnLjxf = btnLjxf;
    this.btnZzh = btnZzh;
    this.buyYue = buyYue;
    this.buyZzh = buyZzh;
    this.buyZzhPrice = buyZzhPrice;
    this.cbSelect = cbSelect;
    this.emptyView = emptyView;
    this.geshu = geshu;
    this.geshuXf = geshuXf;
    this.geshuZzh = geshuZzh;
    this.jia = jia;
    this.jiaXf = jiaXf;
    this.jiaZzh = jiaZzh;
    this.jian = jian;
    this.jianXf = jianXf;
    this.jianZzh = jianZzh;
    this.llCb = llCb;
    this.llTip = llTip;
    this.recyclerView = recyclerView;
    this.renewPrice = renewPrice;
    this.rlTips = rlTips;
    this.scrollView = scrollView;
    this.titleBar = titleBar;
    this.tvCurrency = tvCurrency;
    this.tvFeatures = tvFeatures;
    this.tvPackageName = tvPackageName;
    this.tvPrice = tvPrice;
    this.tvSure = tvSure;
    this.tvSureLl = tvSureLl;
    this.zzhRlv = zzhRlv;
  }

  @NonNull
  public static ActivityTeamMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and takes the same path as the deprecated overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTeamMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout ID and binds the result, which is returned typed as
    // this class.
    return ViewDataBinding.<ActivityTeamMembersBinding>inflateInternal(inflater, R.layout.activity_team_members, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTeamMembersBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload, which inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTeamMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attach false, so the caller must place the root view itself, for example
    // with setContentView or addView.
    return ViewDataBinding.<ActivityTeamMembersBinding>inflateInternal(inflater, R.layout.activity_team_members, null, false, component);
  }

  public static ActivityTeamMembersBinding bind(@NonNull View view) {
    // For a view already inflated from activity_team_members, bound with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTeamMembersBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a ViewDataBinding for this layout ID; the cast narrows it and
    // fails if that binding is not of this type.
    return (ActivityTeamMembersBinding)bind(component, view, R.layout.activity_team_members);
  }
}
