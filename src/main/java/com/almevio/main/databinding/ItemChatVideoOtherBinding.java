/*
 * Binds the seven views of layout R.layout.item_chat_video_other, under a RelativeLayout root, to
 * public final fields. The inflate overloads produce an unattached root and hand it to bind. bind
 * checks each id in turn and constructs the binding only when all seven resolve. Otherwise it
 * throws a NullPointerException carrying the resource name of the first missing id. getRoot
 * returns the stored root.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemChatVideoOtherBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivSendFailed;

  @NonNull
  public final ImageView ivVideoThumbnail;

  @NonNull
  public final TextView nikeName;

  @NonNull
  public final ProgressBar progressDownload;

  @NonNull
  public final FrameLayout videoContainer;

  /**
   * Reached only from bind, after every argument has been checked non-null.
   */
  private ItemChatVideoOtherBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivPlay, @NonNull ImageView ivSendFailed,
      @NonNull ImageView ivVideoThumbnail, @NonNull TextView nikeName,
      @NonNull ProgressBar progressDownload, @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivPlay = ivPlay;
    this.ivSendFailed = ivSendFailed;
    this.ivVideoThumbnail = ivVideoThumbnail;
    this.nikeName = nikeName;
    this.progressDownload = progressDownload;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatVideoOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes produce no LayoutParams until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatVideoOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false, so the returned view is the root rather than the
    // parent. The optional manual addView then attaches it, and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_video_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatVideoOtherBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    // Falling out of this block by a break is the only route to the exception; success leaves
    // through the return at its end.
    missingId: {
      // The lookup order fixes which id is reported: with ivPlay and videoContainer both absent,
      // ivPlay is named.
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivSendFailed;
      ImageView ivSendFailed = ViewBindings.findChildViewById(rootView, id);
      if (ivSendFailed == null) {
        break missingId;
      }

      id = R.id.ivVideoThumbnail;
      ImageView ivVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.nikeName;
      TextView nikeName = ViewBindings.findChildViewById(rootView, id);
      if (nikeName == null) {
        break missingId;
      }

      id = R.id.progressDownload;
      // The result is cast to ProgressBar, so a different view class under this id throws
      // ClassCastException instead of the missing-view error.
      ProgressBar progressDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressDownload == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException, after all
      // lookups have passed.
      return new ItemChatVideoOtherBinding((RelativeLayout) rootView, ivAvatar, ivPlay,
          ivSendFailed, ivVideoThumbnail, nikeName, progressDownload, videoContainer);
    }
    // The message holds the "package:id/name" form, for example ending in id/nikeName, rather than
    // the bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
