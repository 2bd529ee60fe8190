/*
 * Wraps the item_chat_image_self layout in typed final fields for the image container, avatar,
 * image, ivSendFailed image and sending progress bar. Inflating goes through the inflate
 * overloads. Binding an existing tree goes straight to bind, which resolves all five children and
 * either constructs the object or throws. After construction the references stay fixed.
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

public final class ItemChatImageSelfBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivSendFailed;

  @NonNull
  public final ProgressBar progressSending;

  private ItemChatImageSelfBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout imageContainer, @NonNull ImageView ivAvatar, @NonNull ImageView ivImage,
      @NonNull ImageView ivSendFailed, @NonNull ProgressBar progressSending) {
    this.rootView = rootView;
    this.imageContainer = imageContainer;
    this.ivAvatar = ivAvatar;
    this.ivImage = ivImage;
    this.ivSendFailed = ivSendFailed;
    this.progressSending = progressSending;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatImageSelfBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root is detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatImageSelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view; the explicit addView below attaches it
    // instead, and calling it requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_chat_image_self, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatImageSelfBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    // A null result breaks to the code after the block with id still naming that child, so only
    // the first missing view is ever reported.
    missingId: {
      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivSendFailed;
      ImageView ivSendFailed = ViewBindings.findChildViewById(rootView, id);
      if (ivSendFailed == null) {
        break missingId;
      }

      id = R.id.progressSending;
      ProgressBar progressSending = ViewBindings.findChildViewById(rootView, id);
      if (progressSending == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout for this cast.
      return new ItemChatImageSelfBinding((RelativeLayout) rootView, imageContainer, ivAvatar,
          ivImage, ivSendFailed, progressSending);
    }
    // Example: if ivSendFailed is found but progressSending is not, id is R.id.progressSending,
    // and its resource name completes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
