/*
 * Holds references to the twenty child views of the shop detail screen under a RelativeLayout
 * root. These include a title bar, a ViewPager2 with its indicator, like and risk sections, and
 * user details. inflate creates the layout and passes it to bind, which resolves each view by id
 * in a fixed order and builds the object only when all are present. If any lookup fails, bind
 * throws with the resource name of the first missing id, so a partly filled binding is never
 * returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public final class ActivityShopDetailBinding implements ViewBinding {
  /**
   * The root view returned by getRoot; it is the same view that bind was given.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgLike;

  @NonNull
  public final ImageView imgRisk;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout llBottomLike;

  @NonNull
  public final LinearLayout llIndicator;

  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final LinearLayout llLikeList;

  @NonNull
  public final LinearLayout llRisk;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final RelativeLayout titleBarContainer;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvIndicator;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvRisk;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTranslate;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only bind calls this, and only after it has checked every argument for null, so each field
   * stays non-null for the life of the binding.
   */
  private ActivityShopDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgLike,
      @NonNull ImageView imgRisk, @NonNull ImageView ivDelete, @NonNull ImageView ivUserAvatar,
      @NonNull LinearLayout llBottomLike, @NonNull LinearLayout llIndicator,
      @NonNull LinearLayout llLike, @NonNull LinearLayout llLikeList, @NonNull LinearLayout llRisk,
      @NonNull TitleBar titleBar, @NonNull RelativeLayout titleBarContainer,
      @NonNull TextView tvContent, @NonNull TextView tvIndicator, @NonNull TextView tvLikeCount,
      @NonNull TextView tvRisk, @NonNull TextView tvTime, @NonNull TextView tvTranslate,
      @NonNull TextView tvUserName, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.imgLike = imgLike;
    this.imgRisk = imgRisk;
    this.ivDelete = ivDelete;
    this.ivUserAvatar = ivUserAvatar;
    this.llBottomLike = llBottomLike;
    this.llIndicator = llIndicator;
    this.llLike = llLike;
    this.llLikeList = llLikeList;
    this.llRisk = llRisk;
    this.titleBar = titleBar;
    this.titleBarContainer = titleBarContainer;
    this.tvContent = tvContent;
    this.tvIndicator = tvIndicator;
    this.tvLikeCount = tvLikeCount;
    this.tvRisk = tvRisk;
    this.tvTime = tvTime;
    this.tvTranslate = tvTranslate;
    this.tvUserName = tvUserName;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When attachToParent is true, the view is added below
    // instead, which fails if parent is null. Either way, bind receives the layout's root view.
    View root = inflater.inflate(R.layout.activity_shop_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopDetailBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, the id about to be looked up is stored in id. A null result breaks out
    // of the labeled block with that id still set, so the error message below names exactly the
    // view that failed. Lookups stop at the first missing view.
    missingId: {
      id = R.id.imgLike;
      ImageView imgLike = ViewBindings.findChildViewById(rootView, id);
      if (imgLike == null) {
        break missingId;
      }

      id = R.id.imgRisk;
      ImageView imgRisk = ViewBindings.findChildViewById(rootView, id);
      if (imgRisk == null) {
        break missingId;
      }

      // The resource id uses underscores while the field name is camel case. Searching the layout
      // for ivDelete will not find this view, because its id is iv_delete.
      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.llBottomLike;
      LinearLayout llBottomLike = ViewBindings.findChildViewById(rootView, id);
      if (llBottomLike == null) {
        break missingId;
      }

      id = R.id.llIndicator;
      LinearLayout llIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llIndicator == null) {
        break missingId;
      }

      id = R.id.llLike;
      LinearLayout llLike = ViewBindings.findChildViewById(rootView, id);
      if (llLike == null) {
        break missingId;
      }

      id = R.id.llLikeList;
      LinearLayout llLikeList = ViewBindings.findChildViewById(rootView, id);
      if (llLikeList == null) {
        break missingId;
      }

      id = R.id.llRisk;
      LinearLayout llRisk = ViewBindings.findChildViewById(rootView, id);
      if (llRisk == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.titleBarContainer;
      RelativeLayout titleBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleBarContainer == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvIndicator;
      TextView tvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicator == null) {
        break missingId;
      }

      // Same naming split: the layout id tv_like_count feeds the tvLikeCount field.
      id = R.id.tv_like_count;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvRisk;
      TextView tvRisk = ViewBindings.findChildViewById(rootView, id);
      if (tvRisk == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTranslate;
      TextView tvTranslate = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslate == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which is alphabetical by field name.
      // The root cast assumes the layout's top element is a RelativeLayout.
      return new ActivityShopDetailBinding((RelativeLayout) rootView, imgLike, imgRisk, ivDelete,
          ivUserAvatar, llBottomLike, llIndicator, llLike, llLikeList, llRisk, titleBar,
          titleBarContainer, tvContent, tvIndicator, tvLikeCount, tvRisk, tvTime, tvTranslate,
          tvUserName, viewPager);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable
    // package:id/name string, for example one ending in id/viewPager if the pager was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
