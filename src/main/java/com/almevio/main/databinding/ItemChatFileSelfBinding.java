/*
 * Wraps the item_chat_file_self layout in typed final fields: btnAction text, avatar, file icon,
 * ivSendFailed image, download progress bar, file name text and the wj_item container. A caller
 * either inflates through one of the inflate overloads, both of which end in bind, or calls bind
 * on a view tree it already holds. bind resolves all seven children before the constructor runs,
 * so a returned instance never has a null field.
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

public final class ItemChatFileSelfBinding implements ViewBinding {
  /**
   * Private root, handed out by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivFileIcon;

  @NonNull
  public final ImageView ivSendFailed;

  @NonNull
  public final ProgressBar progressDownload;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final LinearLayout wjItem;

  private ItemChatFileSelfBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAction,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivFileIcon, @NonNull ImageView ivSendFailed,
      @NonNull ProgressBar progressDownload, @NonNull TextView tvFileName,
      @NonNull LinearLayout wjItem) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.ivAvatar = ivAvatar;
    this.ivFileIcon = ivFileIcon;
    this.ivSendFailed = ivSendFailed;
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
  public static ItemChatFileSelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatFileSelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView separately keeps attaching under this method's
    // control; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.item_chat_file_self, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatFileSelfBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    // Every failed lookup jumps past the constructor call to the error code after this block, and
    // id still names the failed view.
    missingId: {
      id = R.id.btnAction;
      // findChildViewById is generic, so a child with this ID that is not a TextView fails at this
      // assignment with ClassCastException rather than the missing-view error.
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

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

      id = R.id.ivSendFailed;
      ImageView ivSendFailed = ViewBindings.findChildViewById(rootView, id);
      if (ivSendFailed == null) {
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

      // Reached only when all seven lookups succeed; the root itself must be a LinearLayout for
      // the cast to work.
      return new ItemChatFileSelfBinding((LinearLayout) rootView, btnAction, ivAvatar, ivFileIcon,
          ivSendFailed, progressDownload, tvFileName, wjItem);
    }
    // Example: if btnAction through ivFileIcon are found but ivSendFailed is not, id is
    // R.id.ivSendFailed and its resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
