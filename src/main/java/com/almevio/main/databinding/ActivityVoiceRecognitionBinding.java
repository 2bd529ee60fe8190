/*
 * Holds direct references to the voice-recognition screen's views. inflate parses the layout with
 * no parent and casts its root to LinearLayout. The private constructor then looks up each id once
 * with findViewById, so callers never search the tree again.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.almevio.main.R;

/**
 * View binding for activity_voice_recognition: each view with an id there as a non-null field.
 */
public final class ActivityVoiceRecognitionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final Button btnPlay;
  @NonNull
  public final LinearLayout btnStartRecord;
  @NonNull
  public final TextView btnStartRecordTxt;
  @NonNull
  public final ImageView ivBack;
  @NonNull
  public final Spinner spinnerSourceLanguage;
  @NonNull
  public final Spinner spinnerTargetLanguage;
  @NonNull
  public final TextView tvRecognitionResult;
  @NonNull
  public final TextView tvTranslationResult;

  /**
   * Only inflate creates instances, so rootView is always the root of activity_voice_recognition.
   */
  private ActivityVoiceRecognitionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.btnPlay = rootView.findViewById(R.id.btn_play);
    this.btnStartRecord = rootView.findViewById(R.id.btn_start_record);
    this.btnStartRecordTxt = rootView.findViewById(R.id.btn_start_record_txt);
    this.ivBack = rootView.findViewById(R.id.iv_back);
    this.spinnerSourceLanguage = rootView.findViewById(R.id.spinner_source_language);
    this.spinnerTargetLanguage = rootView.findViewById(R.id.spinner_target_language);
    this.tvRecognitionResult = rootView.findViewById(R.id.tv_recognition_result);
    this.tvTranslationResult = rootView.findViewById(R.id.tv_translation_result);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same instance on every call.
    return rootView;
  }

  @NonNull
  public static ActivityVoiceRecognitionBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated without a parent and not attached, so the caller must place getRoot()
    // itself, for example with setContentView. A root that is not a LinearLayout throws
    // ClassCastException here.
    return new ActivityVoiceRecognitionBinding((LinearLayout) inflater.inflate(R.layout.activity_voice_recognition, null, false));
  }
}
