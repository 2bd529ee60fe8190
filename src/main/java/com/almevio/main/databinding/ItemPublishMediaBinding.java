/*
 * Binds the item_publish_media layout, a FrameLayout root holding four image views. Either inflate
 * overload creates the tree and hands it to bind. bind looks the children up in the order add
 * icon, delete, media, play icon and builds the binding only when all four are found; otherwise it
 * throws with the first missing id's name. The fields are final references only, so each binding
 * serves the one root it was created from.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/**
 * 发布动态媒体项视图绑定类。
 * 
 * <p>根布局为{@link FrameLayout}，包含：
 * <ul>
 *   <li>{@code ivMedia} — 媒体内容缩略图</li>
 *   <li>{@code ivPlayIcon} — 视频播放图标</li>
 *   <li>{@code ivAddIcon} — 添加按钮</li>
 *   <li>{@code ivDelete} — 删除按钮</li>
 * </ul>
 * 
 * @see FrameLayout
 * @see ImageView
 */
public final class ItemPublishMediaBinding implements ViewBinding {
  /**
   * Callers reach it through getRoot, typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * 添加按钮图标。
   */
  @NonNull
  public final ImageView ivAddIcon;

  /**
   * 删除按钮图标。
   */
  @NonNull
  public final ImageView ivDelete;

  /**
   * 媒体内容缩略图视图。
   */
  @NonNull
  public final ImageView ivMedia;

  /**
   * 视频播放图标。
   */
  @NonNull
  public final ImageView ivPlayIcon;

  /**
   * The constructor is private, so instances come only from bind after every child has been found.
   */
  private ItemPublishMediaBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivAddIcon,
      @NonNull ImageView ivDelete, @NonNull ImageView ivMedia, @NonNull ImageView ivPlayIcon) {
    this.rootView = rootView;
    this.ivAddIcon = ivAddIcon;
    this.ivDelete = ivDelete;
    this.ivMedia = ivMedia;
    this.ivPlayIcon = ivPlayIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * 创建布局绑定对象（不附加到父容器）。
   *
   * @param inflater 布局填充器
   * @return 新的布局绑定对象
   */
  @NonNull
  public static ItemPublishMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * 创建布局绑定对象，可指定父容器和是否立即附加。
   * 
   * @param inflater 布局填充器
   * @param parent 父容器，可为null
   * @param attachToParent 是否立即将填充的布局附加到父容器
   * @return 新的布局绑定对象
   */
  @NonNull
  public static ItemPublishMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the FrameLayout root itself, which bind
    // requires, while a non-null parent still shapes its layout params.
    View root = inflater.inflate(R.layout.item_publish_media, parent, false);
    // parent must be non-null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 将布局结构绑定到已提供的根视图上。
   * 
   * @param rootView 已填充的根视图
   * @return 新的布局绑定对象（如所有绑定ID有效）
   * @throws NullPointerException 若绑定ID在布局中缺失
   */
  @NonNull
  public static ItemPublishMediaBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves the first missing one in id. If
    // iv_delete and iv_play_icon are both absent, only iv_delete is named.
    missingId: {
      id = R.id.iv_add_icon;
      ImageView ivAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAddIcon == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_media;
      ImageView ivMedia = ViewBindings.findChildViewById(rootView, id);
      if (ivMedia == null) {
        break missingId;
      }

      id = R.id.iv_play_icon;
      ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayIcon == null) {
        break missingId;
      }

      // All four children exist at this point; the root cast still throws ClassCastException if
      // the root is not a FrameLayout.
      return new ItemPublishMediaBinding((FrameLayout) rootView, ivAddIcon, ivDelete, ivMedia,
          ivPlayIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
