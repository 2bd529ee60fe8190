/*
 * Binds the item_publish_video layout, inflated from its own resource. It uses the same four
 * image-view ids and FrameLayout root as ItemPublishMediaBinding. inflate builds the tree and bind
 * checks each child in turn, creating the binding only when none is missing.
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

public final class ItemPublishVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivAddIcon;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivMedia;

  @NonNull
  public final ImageView ivPlayIcon;

  private ItemPublishVideoBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivAddIcon,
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

  @NonNull
  public static ItemPublishVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPublishVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means bind always receives the inflated root; attaching happens below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_publish_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPublishVideoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null and id then names that view. For example, with only iv_media
    // absent, the exception names iv_media even though iv_add_icon and iv_delete were found.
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

      return new ItemPublishVideoBinding((FrameLayout) rootView, ivAddIcon, ivDelete, ivMedia,
          ivPlayIcon);
    }
    // Only reached via break; converts the int id to a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
