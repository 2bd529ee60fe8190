/*
 * Wraps the item_chat_file_other layout in typed final fields for its avatar, file icon, nikeName
 * text, download progress bar, file name text and wj_item container. Both inflate overloads
 * inflate the layout and pass the root to bind. bind finds every child once, then either builds
 * the object or throws. Fields are set only in the private constructor, so each reference stays
 * fixed for the life of the instance.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemChatFileOtherBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout so
   * callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivFileIcon;

  @NonNull
  public final TextView nikeName;

  @NonNull
  public final ProgressBar progressDownload;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final LinearLayout wjItem;

  private ItemChatFileOtherBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivFileIcon, @NonNull TextView nikeName,
      @NonNull ProgressBar progressDownload, @NonNull TextView tvFileName,
      @NonNull LinearLayout wjItem) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivFileIcon = ivFileIcon;
    this.nikeName = nikeName;
    this.progressDownload = progressDownload;
    this.tvFileName = tvFileName;
    this.wjItem = wjItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatFileOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatFileOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on here: the parent only supplies layout parameters, and the
    // addView below does the attaching, so a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_file_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatFileOtherBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    // id is assigned before each lookup, so breaking out of this block leaves it holding the ID of
    // the view that came back null.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivFileIcon;
      ImageView ivFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFileIcon == null) {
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

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.wj_item;
      LinearLayout wjItem = ViewBindings.findChildViewById(rootView, id);
      if (wjItem == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ItemChatFileOtherBinding((LinearLayout) rootView, ivAvatar, ivFileIcon, nikeName,
          progressDownload, tvFileName, wjItem);
    }
    // Example: if ivAvatar is found but ivFileIcon is not, id is R.id.ivFileIcon here, and the
    // message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
