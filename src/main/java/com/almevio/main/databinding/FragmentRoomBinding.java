/*
 * Exposes the views of the fragment_room layout as typed final fields and offers static factories
 * that either inflate that layout or attach to a view already inflated from it. The overloads
 * without a component argument fill in DataBindingUtil's default component and forward to the
 * deprecated overloads. Those hand the layout id to ViewDataBinding, whose concrete subclass
 * locates each view and passes it to the protected constructor here. Every field except
 * translateContainer is marked non-null.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.framework.weights.ClearEditText;
import com.almevio.main.R;

public abstract class FragmentRoomBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout chatListContainer;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final AppCompatImageView imgLd;

  @NonNull
  public final ImageView imgPro;

  @NonNull
  public final AppCompatImageView imgZl;

  @NonNull
  public final ImageView ivQrcodeShare;

  @NonNull
  public final RelativeLayout lianjie;

  @NonNull
  public final RelativeLayout lianjieError;

  @NonNull
  public final LinearLayout listEmpty;

  @NonNull
  public final RecyclerView roomRlv;

  @NonNull
  public final LinearLayout shareView;

  @NonNull
  public final View showTip;

  @NonNull
  public final View showTipTranslation;

  @NonNull
  public final RelativeLayout tab;

  /**
   * Nullable because the subclass builds this nested binding only when a view was found in its
   * slot, so callers must check it before use.
   */
  @Nullable
  public final FragmentTranslateContentBinding translateContainer;

  @NonNull
  public final TextView tvFocus;

  @NonNull
  public final TextView tvRoom;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTranslation;

  @NonNull
  public final TextView txZl;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final RelativeLayout xzl;

  @NonNull
  public final View zwView;

  /**
   * Parameters follow alphabetical field order, not layout order, and each is stored unchanged.
   * The subclass passes views by array slot, so adding or reordering a parameter means changing
   * that call in step.
   */
  protected FragmentRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout chatListContainer, FrameLayout contentContainer, ClearEditText etSearch,
      LinearLayout headerContainer, ImageView imgEmpty, AppCompatImageView imgLd, ImageView imgPro,
      AppCompatImageView imgZl, ImageView ivQrcodeShare, RelativeLayout lianjie,
      RelativeLayout lianjieError, LinearLayout listEmpty, RecyclerView roomRlv,
      LinearLayout shareView, View showTip, View showTipTranslation, RelativeLayout tab,
      FragmentTranslateContentBinding translateContainer, TextView tvFocus, TextView tvRoom,
      TextView tvTip, TextView tvTranslation, TextView txZl, TextView txtEmpty,
      RelativeLayout xzl, View zwView) {
    // _localFieldCount is how many observable fields the base class tracks for change callbacks;
    // the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.chatListContainer = chatListContainer;
    this.contentContainer = contentContainer;
    this.etSearch = etSearch;
    this.headerContainer = headerContainer;
    this.imgEmpty = imgEmpty;
    this.imgLd = imgLd;
    this.imgPro = imgPro;
    this.imgZl = imgZl;
    this.ivQrcodeShare = ivQrcodeShare;
    this.lianjie = lianjie;
    this.lianjieError = lianjieError;
    this.listEmpty = listEmpty;
    this.roomRlv = roomRlv;
    this.shareView = shareView;
    this.showTip = showTip;
    this.showTipTranslation = showTipTranslation;
    this.tab = tab;
    this.translateContainer = translateContainer;
    this.tvFocus = tvFocus;
    this.tvRoom = tvRoom;
    this.tvTip = tvTip;
    this.tvTranslation = tvTranslation;
    this.txZl = txZl;
    this.txtEmpty = txtEmpty;
    this.xzl = xzl;
    this.zwView = zwView;
  }

  @NonNull
  public static FragmentRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component stays null unless DataBindingUtil.setDefaultComponent was called
    // somewhere.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Make sure you pass in a valid instance
   * of DataBindingComponent.
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated hierarchy is added to root. With a null root, the root
    // element's layout attributes have no parent to resolve against.
    return ViewDataBinding.<FragmentRoomBinding>inflateInternal(inflater, R.layout.fragment_room, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Make sure you pass in a valid instance
   * of DataBindingComponent.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a container itself.
    return ViewDataBinding.<FragmentRoomBinding>inflateInternal(inflater, R.layout.fragment_room, null, false, component);
  }

  public static FragmentRoomBinding bind(@NonNull View view) {
    // Meant for a view already inflated from fragment_room; it uses the default component just
    // like the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Make sure that you pass in a valid instance
   * of DataBindingComponent.
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentRoomBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library pick the matching binding subclass. The cast is needed
    // because the base lookup returns ViewDataBinding.
    return (FragmentRoomBinding)bind(component, view, R.layout.fragment_room);
  }
}
