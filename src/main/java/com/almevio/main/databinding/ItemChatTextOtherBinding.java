/*
 * Wraps the item_chat_text_other layout in typed final fields for the fy_zw view, the avatar, two
 * voice icons, the message_bubble and text_view containers, nikeName text, the textTranslation
 * container, and the message and translation texts. Inflating goes through the inflate overloads,
 * and binding an existing tree goes through bind. bind resolves all ten children in a fixed order
 * before the private constructor runs, or throws for the first one that is absent. The references
 * are final and stay the same for the life of the instance.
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

public final class ItemChatTextOtherBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as RelativeLayout, the same type bind casts the root to.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as plain View, so whatever widget carries the fy_zw ID is accepted without a type
   * check.
   */
  @NonNull
  public final View fyZw;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivVoiceIcon;

  @NonNull
  public final ImageView ivVoiceIconText;

  @NonNull
  public final LinearLayout messageBubble;

  @NonNull
  public final TextView nikeName;

  /**
   * A RelativeLayout inside the RelativeLayout root, so the root's type and this child's type must
   * each match the layout for bind to succeed.
   */
  @NonNull
  public final RelativeLayout textTranslation;

  @NonNull
  public final LinearLayout textView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTranslation;

  private ItemChatTextOtherBinding(@NonNull RelativeLayout rootView, @NonNull View fyZw,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivVoiceIcon, @NonNull ImageView ivVoiceIconText,
      @NonNull LinearLayout messageBubble, @NonNull TextView nikeName,
      @NonNull RelativeLayout textTranslation, @NonNull LinearLayout textView,
      @NonNull TextView tvMessage, @NonNull TextView tvTranslation) {
    this.rootView = rootView;
    this.fyZw = fyZw;
    this.ivAvatar = ivAvatar;
    this.ivVoiceIcon = ivVoiceIcon;
    this.ivVoiceIconText = ivVoiceIconText;
    this.messageBubble = messageBubble;
    this.nikeName = nikeName;
    this.textTranslation = textTranslation;
    this.textView = textView;
    this.tvMessage = tvMessage;
    this.tvTranslation = tvTranslation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatTextOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatTextOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is turned off in the inflater call; the addView below does it, which means
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_text_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatTextOtherBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    // id is overwritten right before each of the ten lookups, so a break leaves it holding the
    // child that came back null.
    missingId: {
      id = R.id.fy_zw;
      // Since fyZw is typed View, this lookup can only fail when the ID is absent, never with a
      // ClassCastException.
      View fyZw = ViewBindings.findChildViewById(rootView, id);
      if (fyZw == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivVoiceIcon;
      ImageView ivVoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceIcon == null) {
        break missingId;
      }

      id = R.id.ivVoiceIconText;
      ImageView ivVoiceIconText = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceIconText == null) {
        break missingId;
      }

      // The IDs message_bubble and text_view are written with underscores in the layout, but the
      // fields that hold their views are messageBubble and textView.
      id = R.id.message_bubble;
      LinearLayout messageBubble = ViewBindings.findChildViewById(rootView, id);
      if (messageBubble == null) {
        break missingId;
      }

      id = R.id.nikeName;
      TextView nikeName = ViewBindings.findChildViewById(rootView, id);
      if (nikeName == null) {
        break missingId;
      }

      id = R.id.textTranslation;
      RelativeLayout textTranslation = ViewBindings.findChildViewById(rootView, id);
      if (textTranslation == null) {
        break missingId;
      }

      id = R.id.text_view;
      LinearLayout textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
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

      // Runs only when all ten lookups succeed; the layout root must be a RelativeLayout for this
      // cast.
      return new ItemChatTextOtherBinding((RelativeLayout) rootView, fyZw, ivAvatar, ivVoiceIcon,
          ivVoiceIconText, messageBubble, nikeName, textTranslation, textView, tvMessage,
          tvTranslation);
    }
    // Example: if every child through messageBubble is found but nikeName is absent, id is
    // R.id.nikeName, and its resource name is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
