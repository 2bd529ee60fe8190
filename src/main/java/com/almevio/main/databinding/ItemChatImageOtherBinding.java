/*
 * Wraps the item_chat_image_other layout in typed final fields for the image container, avatar,
 * image, nikeName text and download progress bar. The inflate overloads create the view tree and
 * pass the root to bind. bind checks the five children in a fixed order and either builds the
 * object or throws for the first one that is absent. Once built, the fields do not change.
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

public final class ItemChatImageOtherBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a RelativeLayout, the root type this layout is cast to in bind.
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
  public final TextView nikeName;

  @NonNull
  public final ProgressBar progressDownload;

  private ItemChatImageOtherBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout imageContainer, @NonNull ImageView ivAvatar, @NonNull ImageView ivImage,
      @NonNull TextView nikeName, @NonNull ProgressBar progressDownload) {
    this.rootView = rootView;
    this.imageContainer = imageContainer;
    this.ivAvatar = ivAvatar;
    this.ivImage = ivImage;
    this.nikeName = nikeName;
    this.progressDownload = progressDownload;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatImageOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatImageOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only shapes the layout parameters; attaching
    // happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_image_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatImageOtherBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    // Each lookup sets id first, so after a break the exception below reports exactly the child
    // that was null.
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

      id = R.id.nikeName;
      TextView nikeName = ViewBindings.findChildViewById(rootView, id);
      if (nikeName == null) {
        break missingId;
      }

      id = R.id.progressDownload;
      ProgressBar progressDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressDownload == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ItemChatImageOtherBinding((RelativeLayout) rootView, imageContainer, ivAvatar,
          ivImage, nikeName, progressDownload);
    }
    // Example: with imageContainer, ivAvatar and ivImage present but nikeName absent, id equals
    // R.id.nikeName and getResourceName converts it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
