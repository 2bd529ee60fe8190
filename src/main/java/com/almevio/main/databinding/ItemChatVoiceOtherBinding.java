/*
 * Binds the eleven views of layout R.layout.item_chat_voice_other, under a LinearLayout root, to
 * public final fields. These include fyZw, typed only as View, and voiceWaveView, of the app's own
 * LineWaveVoiceView class. The inflate overloads produce an unattached root and pass it to bind.
 * bind resolves every id in a fixed order and builds the binding only when all are present.
 * Otherwise it throws a NullPointerException that names the first missing id.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;
import com.almevio.main.ui.widget.LineWaveVoiceView;

public final class ItemChatVoiceOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View fyZw;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivVoiceIcon;

  @NonNull
  public final ImageView ivVoiceVoiceIcon;

  @NonNull
  public final TextView nikeName;

  @NonNull
  public final ProgressBar progressDownload;

  @NonNull
  public final RelativeLayout textTranslation;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvVoiceTranscript;

  @NonNull
  public final LinearLayout voiceLayout;

  @NonNull
  public final LineWaveVoiceView voiceWaveView;

  /**
   * Private, so instances exist only after bind has found all eleven views.
   */
  private ItemChatVoiceOtherBinding(@NonNull LinearLayout rootView, @NonNull View fyZw,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivVoiceIcon,
      @NonNull ImageView ivVoiceVoiceIcon, @NonNull TextView nikeName,
      @NonNull ProgressBar progressDownload, @NonNull RelativeLayout textTranslation,
      @NonNull TextView tvDuration, @NonNull TextView tvVoiceTranscript,
      @NonNull LinearLayout voiceLayout, @NonNull LineWaveVoiceView voiceWaveView) {
    this.rootView = rootView;
    this.fyZw = fyZw;
    this.ivAvatar = ivAvatar;
    this.ivVoiceIcon = ivVoiceIcon;
    this.ivVoiceVoiceIcon = ivVoiceVoiceIcon;
    this.nikeName = nikeName;
    this.progressDownload = progressDownload;
    this.textTranslation = textTranslation;
    this.tvDuration = tvDuration;
    this.tvVoiceTranscript = tvVoiceTranscript;
    this.voiceLayout = voiceLayout;
    this.voiceWaveView = voiceWaveView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatVoiceOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from its layout_ attributes, and the caller
    // must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatVoiceOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false, so the returned view is the root. The parent only
    // shapes the root's LayoutParams, and addView attaches the root when asked.
    View root = inflater.inflate(R.layout.item_chat_voice_other, parent, false);
    // attachToParent set to true requires a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatVoiceOtherBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    // The return at the block's end is its only normal exit; reaching the exception code means a
    // break fired.
    missingId: {
      // The check order picks the reported id: if both nikeName and voiceLayout are absent,
      // nikeName is named, since it is checked first.
      id = R.id.fy_zw;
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

      id = R.id.ivVoiceVoiceIcon;
      ImageView ivVoiceVoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceVoiceIcon == null) {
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

      id = R.id.textTranslation;
      RelativeLayout textTranslation = ViewBindings.findChildViewById(rootView, id);
      if (textTranslation == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvVoiceTranscript;
      TextView tvVoiceTranscript = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceTranscript == null) {
        break missingId;
      }

      id = R.id.voiceLayout;
      LinearLayout voiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceLayout == null) {
        break missingId;
      }

      id = R.id.voiceWaveView;
      // The lookup result is cast to LineWaveVoiceView. A view of another class under this id
      // throws ClassCastException, not the missing-view exception.
      LineWaveVoiceView voiceWaveView = ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException after all
      // eleven lookups succeed.
      return new ItemChatVoiceOtherBinding((LinearLayout) rootView, fyZw, ivAvatar, ivVoiceIcon,
          ivVoiceVoiceIcon, nikeName, progressDownload, textTranslation, tvDuration,
          tvVoiceTranscript, voiceLayout, voiceWaveView);
    }
    // getResourceName gives a "package:id/name" string, for example one ending in id/tvDuration,
    // in place of the raw int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
