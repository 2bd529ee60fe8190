/*
 * Gives typed access to a voice overlay layout rooted in a LinearLayout: a waveform image, a hint
 * text, an action text, and two inner LinearLayouts named box and footer. Either inflate overload
 * produces the view tree and hands its root to bind. bind resolves every child by resource ID in
 * field order and calls the private constructor only after all five lookups succeed. If a child is
 * missing, construction stops and an exception names that child's ID.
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

/** Generated binding for layout_voice_overlay.xml */
public final class LayoutVoiceOverlayBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it with the LinearLayout type.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView ivWaveform;
  @NonNull public final TextView tvVoiceHint;
  @NonNull public final TextView voiceOverlayAction;
  @NonNull public final LinearLayout voiceOverlayBox;
  @NonNull public final LinearLayout voiceOverlayFooter;

  private LayoutVoiceOverlayBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivWaveform,
      @NonNull TextView tvVoiceHint, @NonNull TextView voiceOverlayAction,
      @NonNull LinearLayout voiceOverlayBox, @NonNull LinearLayout voiceOverlayFooter) {
    this.rootView = rootView;
    this.ivWaveform = ivWaveform;
    this.tvVoiceHint = tvVoiceHint;
    this.voiceOverlayAction = voiceOverlayAction;
    this.voiceOverlayBox = voiceOverlayBox;
    this.voiceOverlayFooter = voiceOverlayFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoiceOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoiceOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to compute the root's layout params. If attachToParent is true,
    // addView on a null parent would fail, so a parent must be supplied in that case.
    View root = inflater.inflate(R.layout.layout_voice_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoiceOverlayBinding bind(@NonNull View rootView) {
    int id;
    // The resource IDs here are snake_case, such as voice_overlay_box, while the fields are
    // camelCase. The id variable always holds the ID currently being searched, so a break carries
    // it to the error code.
    missingId: {
      id = R.id.iv_waveform;
      ImageView ivWaveform = ViewBindings.findChildViewById(rootView, id);
      if (ivWaveform == null) {
        break missingId;
      }

      id = R.id.tv_voice_hint;
      TextView tvVoiceHint = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceHint == null) {
        break missingId;
      }

      id = R.id.voice_overlay_action;
      TextView voiceOverlayAction = ViewBindings.findChildViewById(rootView, id);
      if (voiceOverlayAction == null) {
        break missingId;
      }

      id = R.id.voice_overlay_box;
      LinearLayout voiceOverlayBox = ViewBindings.findChildViewById(rootView, id);
      if (voiceOverlayBox == null) {
        break missingId;
      }

      id = R.id.voice_overlay_footer;
      LinearLayout voiceOverlayFooter = ViewBindings.findChildViewById(rootView, id);
      if (voiceOverlayFooter == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. Any other root class throws
      // ClassCastException here instead of the missing-view exception below.
      return new LayoutVoiceOverlayBinding((LinearLayout) rootView, ivWaveform, tvVoiceHint,
          voiceOverlayAction, voiceOverlayBox, voiceOverlayFooter);
    }
    // Only reached through a break. A missing footer, for example, produces a message whose name
    // ends in id/voice_overlay_footer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
