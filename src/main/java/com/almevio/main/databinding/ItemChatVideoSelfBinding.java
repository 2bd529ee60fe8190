/*
 * Binds the seven views of layout R.layout.item_chat_video_self, including two progress bars,
 * progressDownload and progressSending, under a RelativeLayout root. The inflate overloads inflate
 * the layout unattached and pass the root to bind. bind resolves the ids one after another and
 * builds the immutable binding only when none is missing. The first missing id is turned into a
 * resource name inside the thrown NullPointerException.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemChatVideoSelfBinding implements ViewBinding {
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
  public final ProgressBar progressDownload;

  @NonNull
  public final ProgressBar progressSending;

  @NonNull
  public final FrameLayout videoContainer;

  /**
   * Private, so the only way to get an instance is through bind, which has already rejected null
   * views.
   */
  private ItemChatVideoSelfBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivPlay, @NonNull ImageView ivSendFailed,
      @NonNull ImageView ivVideoThumbnail, @NonNull ProgressBar progressDownload,
      @NonNull ProgressBar progressSending, @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivPlay = ivPlay;
    this.ivSendFailed = ivSendFailed;
    this.ivVideoThumbnail = ivVideoThumbnail;
    this.progressDownload = progressDownload;
    this.progressSending = progressSending;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatVideoSelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's own layout_ attributes yield no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatVideoSelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for LayoutParams; the root is attached separately by addView,
    // so bind always receives the root itself.
    View root = inflater.inflate(R.layout.item_chat_video_self, parent, false);
    // A null parent with attachToParent set to true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatVideoSelfBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    // The exception code after this block runs only when a break left it; a successful pass
    // returns from inside.
    missingId: {
      // The first absent id in this order is the one reported: if both progressSending and
      // videoContainer are missing, progressSending is named.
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

      id = R.id.progressDownload;
      ProgressBar progressDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressDownload == null) {
        break missingId;
      }

      id = R.id.progressSending;
      // Each result is cast to its declared type, here ProgressBar. A view of another class under
      // this id throws ClassCastException instead of the missing-view exception.
      ProgressBar progressSending = ViewBindings.findChildViewById(rootView, id);
      if (progressSending == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root class throws ClassCastException.
      return new ItemChatVideoSelfBinding((RelativeLayout) rootView, ivAvatar, ivPlay, ivSendFailed,
          ivVideoThumbnail, progressDownload, progressSending, videoContainer);
    }
    // The message carries the "package:id/name" form, for instance ending in id/ivPlay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
