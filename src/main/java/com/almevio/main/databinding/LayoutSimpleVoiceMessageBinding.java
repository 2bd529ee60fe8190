/*
 * Holds direct references to the play button, duration text and voice text of a voice-message row
 * whose root is a LinearLayout. Both inflate overloads build the views from the layout resource
 * and pass the root to bind. bind looks up each required child by ID and constructs the instance,
 * and it also works on a root inflated elsewhere. A missing child makes bind throw, so every
 * instance has all three views set.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/** Generated binding for layout_simple_voice_message.xml */
public final class LayoutSimpleVoiceMessageBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView ivPlayButton;
  @NonNull public final TextView tvDuration;
  @NonNull public final TextView tvVoiceText;

  private LayoutSimpleVoiceMessageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPlayButton, @NonNull TextView tvDuration,
      @NonNull TextView tvVoiceText) {
    this.rootView = rootView;
    this.ivPlayButton = ivPlayButton;
    this.tvDuration = tvDuration;
    this.tvVoiceText = tvVoiceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSimpleVoiceMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSimpleVoiceMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive the root's layout params without attaching it.
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // below.
    View root = inflater.inflate(R.layout.layout_simple_voice_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSimpleVoiceMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID into id before searching. When a lookup returns null and breaks out,
    // the code after the block reports exactly that ID, and later children are never searched.
    missingId: {
      id = R.id.ivPlayButton;
      ImageView ivPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayButton == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvVoiceText;
      TextView tvVoiceText = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceText == null) {
        break missingId;
      }

      return new LayoutSimpleVoiceMessageBinding((LinearLayout) rootView, ivPlayButton, tvDuration,
          tvVoiceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
