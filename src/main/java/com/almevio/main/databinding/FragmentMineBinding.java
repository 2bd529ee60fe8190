/*
 * Holds the data binding for R.layout.fragment_mine as 39 public final view fields, declared and
 * assigned in alphabetical order of their names. A subclass constructor passes in every view
 * already found in the inflated layout, and the base constructor stores each one once. Static
 * inflate overloads create the layout through ViewDataBinding.inflateInternal, and bind overloads
 * wrap an existing view of that layout through ViewDataBinding.bind. Overloads without a component
 * argument supply DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones.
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

/**
 * Binding for R.layout.fragment_mine: one field per view with an id.
 */
public abstract class FragmentMineBinding extends ViewDataBinding {

  /**
   * Each view field is final, so callers can change the view's state but never replace it for the
   * life of the binding.
   */
  @NonNull
  public final android.widget.RelativeLayout clVip;

  @NonNull
  public final android.widget.RelativeLayout gmzzh;

  /**
   * One of 18 TextView fields, the most common type here, which makes argument order in the
   * constructor the only thing keeping them apart.
   */
  @NonNull
  public final android.widget.TextView goBuy;

  /**
   * One of 9 LinearLayout fields. Six further fields are RelativeLayout.
   */
  @NonNull
  public final android.widget.LinearLayout goFy;

  @NonNull
  public final android.widget.LinearLayout goGrzl;

  @NonNull
  public final android.widget.LinearLayout goGx;

  @NonNull
  public final android.widget.TextView grhytips;

  @NonNull
  public final android.widget.LinearLayout headerContainer;

  @NonNull
  public final android.widget.TextView huiyuan;

  @NonNull
  public final android.widget.LinearLayout huiyuanView;

  @NonNull
  public final android.widget.TextView hyStatus;

  /**
   * ivHead and mineHead are both ShapeableImageView, so nothing in the types keeps them apart.
   */
  @NonNull
  public final com.google.android.material.imageview.ShapeableImageView ivHead;

  @NonNull
  public final android.widget.LinearLayout jumpView;

  @NonNull
  public final android.widget.RelativeLayout kthy;

  @NonNull
  public final android.widget.TextView leftPrice;

  @NonNull
  public final android.widget.TextView leftTx;

  @NonNull
  public final android.widget.LinearLayout llVipTitle;

  @NonNull
  public final com.google.android.material.imageview.ShapeableImageView mineHead;

  @NonNull
  public final android.widget.TextView mineZhName;

  @NonNull
  public final android.widget.TextView mineZhZw;

  /**
   * The only NestedScrollView field.
   */
  @NonNull
  public final androidx.core.widget.NestedScrollView nestedScrollView;

  @NonNull
  public final android.widget.TextView openStatus;

  /**
   * openStatusImg and userZl are the two plain ImageView fields.
   */
  @NonNull
  public final android.widget.ImageView openStatusImg;

  @NonNull
  public final android.widget.TextView rightTip;

  @NonNull
  public final android.widget.TextView rightTx;

  @NonNull
  public final android.widget.RelativeLayout rlAlreadyActivated;

  @NonNull
  public final android.widget.LinearLayout setting;

  @NonNull
  public final android.widget.TextView shopping;

  @NonNull
  public final android.widget.TextView startPwd;

  @NonNull
  public final android.widget.RelativeLayout tab;

  @NonNull
  public final android.widget.LinearLayout tipsLl;

  @NonNull
  public final android.widget.TextView title;

  @NonNull
  public final android.widget.RelativeLayout topView;

  @NonNull
  public final android.widget.TextView tvName;

  @NonNull
  public final android.widget.TextView tvSend;

  /**
   * The only field typed as plain View, so anything beyond View methods needs a cast to the class
   * the layout declares.
   */
  @NonNull
  public final android.view.View updateTip;

  @NonNull
  public final android.widget.ImageView userZl;

  @NonNull
  public final android.widget.TextView vipTips;

  @NonNull
  public final android.widget.TextView vipTitle;

  /**
   * The 39 view parameters follow the three base arguments in the same alphabetical order as the
   * fields. Passing two same-typed views in swapped positions still compiles but wires each field
   * to the other view.
   */
  protected FragmentMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.RelativeLayout clVip,
      android.widget.RelativeLayout gmzzh,
      android.widget.TextView goBuy,
      android.widget.LinearLayout goFy,
      android.widget.LinearLayout goGrzl,
      android.widget.LinearLayout goGx,
      android.widget.TextView grhytips,
      android.widget.LinearLayout headerContainer,
      android.widget.TextView huiyuan,
      android.widget.LinearLayout huiyuanView,
      android.widget.TextView hyStatus,
      com.google.android.material.imageview.ShapeableImageView ivHead,
      android.widget.LinearLayout jumpView,
      android.widget.RelativeLayout kthy,
      android.widget.TextView leftPrice,
      android.widget.TextView leftTx,
      android.widget.LinearLayout llVipTitle,
      com.google.android.material.imageview.ShapeableImageView mineHead,
      android.widget.TextView mineZhName,
      android.widget.TextView mineZhZw,
      androidx.core.widget.NestedScrollView nestedScrollView,
      android.widget.TextView openStatus,
      android.widget.ImageView openStatusImg,
      android.widget.TextView rightTip,
      android.widget.TextView rightTx,
      android.widget.RelativeLayout rlAlreadyActivated,
      android.widget.LinearLayout setting,
      android.widget.TextView shopping,
      android.widget.TextView startPwd,
      android.widget.RelativeLayout tab,
      android.widget.LinearLayout tipsLl,
      android.widget.TextView title,
      android.widget.RelativeLayout topView,
      android.widget.TextView tvName,
      android.widget.TextView tvSend,
      android.view.View updateTip,
      android.widget.ImageView userZl,
      android.widget.TextView vipTips,
      android.widget.TextView vipTitle) {
    // The super call must come first, and each final field below is then assigned exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain reference copies, with no null check, so a null argument would stay null despite the
    // @NonNull on the field.
    this.clVip = clVip;
    this.gmzzh = gmzzh;
    this.goBuy = goBuy;
    this.goFy = goFy;
    this.goGrzl = goGrzl;
    this.goGx = goGx;
    this.grhytips = grhytips;
    this.headerContainer = headerContainer;
    this.huiyuan = huiyuan;
    this.huiyuanView = huiyuanView;
    this.hyStatus = hyStatus;
    this.ivHead = ivHead;
    this.jumpView = jumpView;
    this.kthy = kthy;
    this.leftPrice = leftPrice;
    this.leftTx = leftTx;
    this.llVipTitle = llVipTitle;
    this.mineHead = mineHead;
    this.mineZhName = mineZhName;
    this.mineZhZw = mineZhZw;
    this.nestedScrollView = nestedScrollView;
    this.openStatus = openStatus;
    this.openStatusImg = openStatusImg;
    this.rightTip = rightTip;
    this.rightTx = rightTx;
    this.rlAlreadyActivated = rlAlreadyActivated;
    this.setting = setting;
    this.shopping = shopping;
    this.startPwd = startPwd;
    this.tab = tab;
    this.tipsLl = tipsLl;
    this.title = title;
    this.topView = topView;
    this.tvName = tvName;
    this.tvSend = tvSend;
    this.updateTip = updateTip;
    this.userZl = userZl;
    this.vipTips = vipTips;
    this.vipTitle = vipTitle;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout root comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false leave the root without parent layout params until a caller adds it
    // somewhere.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, null, false, component);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root only lends layout params unless attachToRoot is true, in which case the new view is
    // also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout id tells the library which layout to inflate and which binding class to build
    // around it.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, root, attachToRoot, component);
  }

  public static FragmentMineBinding bind(@NonNull View view) {
    // Uses the default component, so no custom DataBindingComponent has to be supplied.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMineBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id makes the library return this layout's binding class, which is why the
    // downcast holds.
    return (FragmentMineBinding)bind(component, view, R.layout.fragment_mine);
  }
}
