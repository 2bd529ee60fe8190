/*
 * Binds the views of layout R.layout.item_chat_text_self to typed final fields, so callers reach
 * each child without their own lookups. Both inflate overloads end in bind. bind looks up nine ids
 * in a fixed order. It then either builds one instance holding all of them, or throws a
 * NullPointerException naming the first id it could not find. Each instance keeps the inflated
 * RelativeLayout root, which getRoot returns.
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

import com.almevio.main.R;

public final class ItemChatTextSelfBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View fyZw;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivSendFailed;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final ImageView ivVoiceIcon;

  @NonNull
  public final RelativeLayout textTranslation;

  @NonNull
  public final LinearLayout topView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTranslation;

  /**
   * Private, so instances come only from bind, and only after every lookup has returned non-null.
   */
  private ItemChatTextSelfBinding(@NonNull RelativeLayout rootView, @NonNull View fyZw,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivSendFailed, @NonNull ImageView ivStatus,
      @NonNull ImageView ivVoiceIcon, @NonNull RelativeLayout textTranslation,
      @NonNull LinearLayout topView, @NonNull TextView tvMessage, @NonNull TextView tvTranslation) {
    this.rootView = rootView;
    this.fyZw = fyZw;
    this.ivAvatar = ivAvatar;
    this.ivSendFailed = ivSendFailed;
    this.ivStatus = ivStatus;
    this.ivVoiceIcon = ivVoiceIcon;
    this.textTranslation = textTranslation;
    this.topView = topView;
    this.tvMessage = tvMessage;
    this.tvTranslation = tvTranslation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatTextSelfBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no LayoutParams from its own layout_ attributes, and the
    // caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatTextSelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, even when attachToParent is true. The parent only
    // supplies LayoutParams for the root; addView below does the attaching, so inflate returns the
    // root rather than the parent, and that root goes to bind.
    View root = inflater.inflate(R.layout.item_chat_text_self, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatTextSelfBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    // The return at the end of the block is its only normal exit, so the exception code after it
    // runs only after a break.
    missingId: {
      // The lookup order decides which id is reported: if both ivStatus and tvMessage are absent,
      // the message names ivStatus, because it is checked first.
      id = R.id.fy_zw;
      View fyZw = ViewBindings.findChildViewById(rootView, id);
      if (fyZw == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      // The generic result is cast to ImageView. A view of another class under this id fails with
      // ClassCastException, not the missing-view exception.
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivSendFailed;
      ImageView ivSendFailed = ViewBindings.findChildViewById(rootView, id);
      if (ivSendFailed == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.ivVoiceIcon;
      ImageView ivVoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceIcon == null) {
        break missingId;
      }

      id = R.id.textTranslation;
      RelativeLayout textTranslation = ViewBindings.findChildViewById(rootView, id);
      if (textTranslation == null) {
        break missingId;
      }

      id = R.id.top_view;
      LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTranslation;
      TextView tvTranslation = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslation == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout, so any other root class throws
      // ClassCastException even after all nine lookups succeed.
      return new ItemChatTextSelfBinding((RelativeLayout) rootView, fyZw, ivAvatar, ivSendFailed,
          ivStatus, ivVoiceIcon, textTranslation, topView, tvMessage, tvTranslation);
    }
    // getResourceName turns the int id into a readable "package:id/name" string; for example, a
    // missing message view yields one ending in id/tvMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
