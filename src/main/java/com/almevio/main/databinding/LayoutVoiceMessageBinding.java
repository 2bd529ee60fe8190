/*
 * Holds direct references to the play button, waveform image, duration text and transcription text
 * of a voice-message card whose root is a CardView. inflate creates the view tree and passes its
 * root to bind. bind finds the four children by ID and returns a new binding only if all were
 * found; otherwise it throws with the name of the first absent ID. A caller can also run bind on a
 * CardView root it inflated itself.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/** Generated binding for layout_voice_message.xml */
public final class LayoutVoiceMessageBinding implements ViewBinding {
  @NonNull private final CardView rootView;

  @NonNull public final ImageView ivPlayButton;
  @NonNull public final ImageView ivWaveform;
  @NonNull public final TextView tvDuration;
  @NonNull public final TextView tvVoiceTranscription;

  private LayoutVoiceMessageBinding(@NonNull CardView rootView, @NonNull ImageView ivPlayButton,
      @NonNull ImageView ivWaveform, @NonNull TextView tvDuration,
      @NonNull TextView tvVoiceTranscription) {
    this.rootView = rootView;
    this.ivPlayButton = ivPlayButton;
    this.ivWaveform = ivWaveform;
    this.tvDuration = tvDuration;
    this.tvVoiceTranscription = tvVoiceTranscription;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoiceMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and carries no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoiceMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only through addView below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_voice_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoiceMessageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order ivPlayButton, ivWaveform, tvDuration, tvVoiceTranscription. The
    // first one found missing is the one reported, and the ones after it are not checked.
    missingId: {
      id = R.id.ivPlayButton;
      ImageView ivPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayButton == null) {
        break missingId;
      }

      id = R.id.ivWaveform;
      ImageView ivWaveform = ViewBindings.findChildViewById(rootView, id);
      if (ivWaveform == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvVoiceTranscription;
      TextView tvVoiceTranscription = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceTranscription == null) {
        break missingId;
      }

      return new LayoutVoiceMessageBinding((CardView) rootView, ivPlayButton, ivWaveform,
          tvDuration, tvVoiceTranscription);
    }
    // getResourceName turns the integer ID back into a name of the form package:id/entry. A
    // missing waveform therefore yields a message ending in id/ivWaveform.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
