/*
 * Binds the widget_voice_recorder layout, whose ConstraintLayout root holds cancel and send
 * buttons, four text views and a LineWaveVoiceView from this app's widget package. inflate
 * produces the tree and defers to bind. bind resolves the seven children by their underscore-style
 * layout IDs, maps them to camel-case field names, and either returns a fully populated binding or
 * throws. Nothing here sets text or listeners; the fields are only references for callers to
 * drive.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;
import com.almevio.main.ui.widget.LineWaveVoiceView;

public final class WidgetVoiceRecorderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTranscriptionResult;

  /**
   * This is a custom view type, so the layout must declare this exact class, or a subclass, under
   * voice_wave_view.
   */
  @NonNull
  public final LineWaveVoiceView voiceWaveView;

  private WidgetVoiceRecorderBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSend, @NonNull TextView tvTime, @NonNull TextView tvTips,
      @NonNull TextView tvTitle, @NonNull TextView tvTranscriptionResult,
      @NonNull LineWaveVoiceView voiceWaveView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSend = btnSend;
    this.tvTime = tvTime;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
    this.tvTranscriptionResult = tvTranscriptionResult;
    this.voiceWaveView = voiceWaveView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetVoiceRecorderBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with a null parent and no attachment, so the caller decides where the root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetVoiceRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView keeps the returned root equal
    // to the inflated view, which bind needs.
    View root = inflater.inflate(R.layout.widget_voice_recorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetVoiceRecorderBinding bind(@NonNull View rootView) {
    int id;
    // The block exits early at the first null lookup, leaving id set to that view's ID for the
    // error path after the block.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_transcription_result;
      TextView tvTranscriptionResult = ViewBindings.findChildViewById(rootView, id);
      if (tvTranscriptionResult == null) {
        break missingId;
      }

      id = R.id.voice_wave_view;
      // The generic result is cast to LineWaveVoiceView at this assignment, so a different view
      // class under this ID throws ClassCastException here.
      LineWaveVoiceView voiceWaveView = ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView == null) {
        break missingId;
      }

      // This cast requires the layout's root to be a ConstraintLayout.
      return new WidgetVoiceRecorderBinding((ConstraintLayout) rootView, btnCancel, btnSend, tvTime,
          tvTips, tvTitle, tvTranscriptionResult, voiceWaveView);
    }
    // For example, a missing tv_tips yields "Missing required view with ID: " followed by that
    // view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
