/*
 * Exposes the voice-translate screen's views as public final fields and offers three entry points.
 * Two inflate overloads parse activity_voice_translate, and bind attaches to a view already
 * inflated from it. None of them takes a component argument; each uses DataBindingUtil's default
 * component, and inflateInternal or bind supplies the concrete subclass that fills the fields.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

/**
 * Data-binding class for activity_voice_translate: each view with an id there as a non-null field.
 */
public abstract class ActivityVoiceTranslateBinding extends ViewDataBinding {
  @NonNull
  public final com.airbnb.lottie.LottieAnimationView animationView;

  @NonNull
  public final android.widget.ImageView btnVoiceInput;

  /**
   * Typed as plain View, as are fromLwg, toLwg and voicePro, so only View methods are available on
   * them without a cast.
   */
  @NonNull
  public final android.view.View changeLanguage;

  @NonNull
  public final android.view.View fromLwg;

  @NonNull
  public final android.widget.ImageView imgFrom;

  @NonNull
  public final android.widget.ImageView imgTo;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.ImageView ivFontSize;

  @NonNull
  public final android.widget.ImageView ivZdfy;

  @NonNull
  public final android.widget.LinearLayout layoutRecording;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewResults;

  @NonNull
  public final android.widget.Spinner spinnerFromLanguage;

  @NonNull
  public final android.widget.Spinner spinnerToLanguage;

  @NonNull
  public final android.widget.TextView tips;

  @NonNull
  public final android.view.View toLwg;

  @NonNull
  public final android.widget.TextView tvRecordingDuration;

  @NonNull
  public final android.widget.TextView tvRecordingHint;

  @NonNull
  public final android.widget.TextView tvVoiceInputHint;

  @NonNull
  public final android.widget.TextView txtFromLwg;

  @NonNull
  public final android.widget.TextView txtToLwg;

  @NonNull
  public final android.view.View voicePro;

  @NonNull
  public final android.widget.TextView voiceTips;

  /**
   * Takes the 22 views in field order, which is alphabetical by field name and differs from the
   * slot order used by the concrete class. Each view is stored once in a final field.
   */
  protected ActivityVoiceTranslateBinding(Object _bindingComponent, View _root, int _localFieldCount, com.airbnb.lottie.LottieAnimationView animationView, android.widget.ImageView btnVoiceInput, android.view.View changeLanguage, android.view.View fromLwg, android.widget.ImageView imgFrom, android.widget.ImageView imgTo, android.widget.ImageView ivBack, android.widget.ImageView ivFontSize, android.widget.ImageView ivZdfy, android.widget.LinearLayout layoutRecording, androidx.recyclerview.widget.RecyclerView recyclerViewResults, android.widget.Spinner spinnerFromLanguage, android.widget.Spinner spinnerToLanguage, android.widget.TextView tips, android.view.View toLwg, android.widget.TextView tvRecordingDuration, android.widget.TextView tvRecordingHint, android.widget.TextView tvVoiceInputHint, android.widget.TextView txtFromLwg, android.widget.TextView txtToLwg, android.view.View voicePro, android.widget.TextView voiceTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.btnVoiceInput = btnVoiceInput;
    this.changeLanguage = changeLanguage;
    this.fromLwg = fromLwg;
    this.imgFrom = imgFrom;
    this.imgTo = imgTo;
    this.ivBack = ivBack;
    this.ivFontSize = ivFontSize;
    this.ivZdfy = ivZdfy;
    this.layoutRecording = layoutRecording;
    this.recyclerViewResults = recyclerViewResults;
    this.spinnerFromLanguage = spinnerFromLanguage;
    this.spinnerToLanguage = spinnerToLanguage;
    this.tips = tips;
    this.toLwg = toLwg;
    this.tvRecordingDuration = tvRecordingDuration;
    this.tvRecordingHint = tvRecordingHint;
    this.tvVoiceInputHint = tvVoiceInputHint;
    this.txtFromLwg = txtFromLwg;
    this.txtToLwg = txtToLwg;
    this.voicePro = voicePro;
    this.voiceTips = voiceTips;
  }

  @NonNull
  public static ActivityVoiceTranslateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the new tree is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<ActivityVoiceTranslateBinding>inflateInternal(inflater, R.layout.activity_voice_translate, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVoiceTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the overload above, but with no parent and no attachment.
    return ViewDataBinding.<ActivityVoiceTranslateBinding>inflateInternal(inflater, R.layout.activity_voice_translate, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityVoiceTranslateBinding bind(@NonNull View view) {
    // Returns the binding for a view that is the root of activity_voice_translate, and the cast
    // relies on that layout id.
    return (ActivityVoiceTranslateBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_voice_translate);
  }
}
