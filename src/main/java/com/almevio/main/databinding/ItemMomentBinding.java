/*
 * Binds the item_moment layout to a LinearLayout root and eleven children: four ImageViews, two
 * nested LinearLayouts, a RecyclerView and five TextViews, including rvMedia. The inflate
 * overloads inflate the layout and pass its root to bind. bind resolves the eleven ids in a fixed
 * order and throws at the first one it cannot find, naming that id. Once built, the object only
 * holds these final references and configures none of the views. Field names are the camel-case
 * form of the ids: for example, R.id.tv_like_count becomes tvLikeCount, while imgLike keeps its id
 * unchanged.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemMomentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLike;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final LinearLayout llLikeList;

  @NonNull
  public final RecyclerView rvMedia;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvCreateTime;

  @NonNull
  public final TextView tvExpand;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvNickname;

  /**
   * Private; only bind creates instances, after confirming every one of the eleven views exists.
   */
  private ItemMomentBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgLike,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivDelete, @NonNull LinearLayout llLike,
      @NonNull LinearLayout llLikeList, @NonNull RecyclerView rvMedia, @NonNull TextView tvContent,
      @NonNull TextView tvCreateTime, @NonNull TextView tvExpand, @NonNull TextView tvLikeCount,
      @NonNull TextView tvNickname) {
    this.rootView = rootView;
    this.imgLike = imgLike;
    this.ivAvatar = ivAvatar;
    this.ivDelete = ivDelete;
    this.llLike = llLike;
    this.llLikeList = llLikeList;
    this.rvMedia = rvMedia;
    this.tvContent = tvContent;
    this.tvCreateTime = tvCreateTime;
    this.tvExpand = tvExpand;
    this.tvLikeCount = tvLikeCount;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used only for layout params. Attaching by hand keeps the inflated
    // root, not the parent, as the input to bind. A true attachToParent with a null parent would
    // fail at addView.
    View root = inflater.inflate(R.layout.item_moment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentBinding bind(@NonNull View rootView) {
    // Every child is required; the first one missing is reported by its id.
    int id;
    missingId: {
      // Lookups run in declaration order. If everything up to tv_like_count is found but
      // tv_nickname is absent, ten lookups succeed and the break leaves id at R.id.tv_nickname.
      id = R.id.imgLike;
      ImageView imgLike = ViewBindings.findChildViewById(rootView, id);
      if (imgLike == null) {
        break missingId;
      }

      // Ids here mix naming styles (imgLike, llLike, llLikeList beside iv_avatar, rv_media), so a
      // changed id must match the layout's exact spelling.
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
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

      id = R.id.rv_media;
      // Only the view is fetched; its adapter and layout manager are left for the caller to set.
      RecyclerView rvMedia = ViewBindings.findChildViewById(rootView, id);
      if (rvMedia == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_create_time;
      TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tv_expand;
      TextView tvExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvExpand == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // Casting the root requires the item_moment layout's top view to be a LinearLayout.
      return new ItemMomentBinding((LinearLayout) rootView, imgLike, ivAvatar, ivDelete, llLike,
          llLikeList, rvMedia, tvContent, tvCreateTime, tvExpand, tvLikeCount, tvNickname);
    }
    // The exception text ends with the resource name of whichever id failed, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
