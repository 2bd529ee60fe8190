/*
 * Holds typed references to the views of the translate content layout: the text input and its
 * container, the two language spinners, the clear and swap image views, and the camera and voice
 * input containers. Callers get an instance from inflate, which builds the layout and hands the
 * result to bind, or from bind on a view tree that is already built. bind resolves every required
 * child by id in a fixed order and throws a NullPointerException naming the first id it cannot
 * find. So an instance exists only when all ten children were found, and its fields are final and
 * set once.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/**
 * Immutable holder: every field points into one view tree, and getRoot returns that tree's top
 * LinearLayout.
 */
public final class FragmentTranslateContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnCameraInput;

  @NonNull
  public final LinearLayout btnVoiceInput;

  @NonNull
  public final ImageView changeLanguage;

  @NonNull
  public final RelativeLayout etInputContainer;

  @NonNull
  public final EditText etInputText;

  @NonNull
  public final LinearLayout inputOptionsLayout;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout llLanguageSelector;

  @NonNull
  public final Spinner spinnerFromLanguage;

  @NonNull
  public final Spinner spinnerToLanguage;

  /**
   * Private, so instances come only from bind, which has already null-checked each argument.
   */
  private FragmentTranslateContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnCameraInput, @NonNull LinearLayout btnVoiceInput,
      @NonNull ImageView changeLanguage, @NonNull RelativeLayout etInputContainer,
      @NonNull EditText etInputText, @NonNull LinearLayout inputOptionsLayout,
      @NonNull ImageView ivClear, @NonNull LinearLayout llLanguageSelector,
      @NonNull Spinner spinnerFromLanguage, @NonNull Spinner spinnerToLanguage) {
    this.rootView = rootView;
    this.btnCameraInput = btnCameraInput;
    this.btnVoiceInput = btnVoiceInput;
    this.changeLanguage = changeLanguage;
    this.etInputContainer = etInputContainer;
    this.etInputText = etInputText;
    this.inputOptionsLayout = inputOptionsLayout;
    this.ivClear = ivClear;
    this.llLanguageSelector = llLanguageSelector;
    this.spinnerFromLanguage = spinnerFromLanguage;
    this.spinnerToLanguage = spinnerToLanguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTranslateContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTranslateContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested, so the returned view is the layout root
    // rather than the parent. parent is still passed so the root's layout params fit that
    // container.
    View root = inflater.inflate(R.layout.fragment_translate_content, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTranslateContentBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // id is set before each lookup so that a failed lookup leaves the block with its own id
      // still in id. Lookups run in this order, so when two views are missing the earlier one is
      // reported.
      id = R.id.btn_camera_input;
      LinearLayout btnCameraInput = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraInput == null) {
        break missingId;
      }

      id = R.id.btn_voice_input;
      LinearLayout btnVoiceInput = ViewBindings.findChildViewById(rootView, id);
      if (btnVoiceInput == null) {
        break missingId;
      }

      id = R.id.changeLanguage;
      ImageView changeLanguage = ViewBindings.findChildViewById(rootView, id);
      if (changeLanguage == null) {
        break missingId;
      }

      id = R.id.et_input_container;
      RelativeLayout etInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (etInputContainer == null) {
        break missingId;
      }

      id = R.id.et_input_text;
      EditText etInputText = ViewBindings.findChildViewById(rootView, id);
      if (etInputText == null) {
        break missingId;
      }

      id = R.id.input_options_layout;
      LinearLayout inputOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputOptionsLayout == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ll_language_selector;
      LinearLayout llLanguageSelector = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageSelector == null) {
        break missingId;
      }

      id = R.id.spinner_from_language;
      Spinner spinnerFromLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFromLanguage == null) {
        break missingId;
      }

      id = R.id.spinner_to_language;
      Spinner spinnerToLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerToLanguage == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null. The root is not looked up by id; it is
      // cast and kept as the binding's root.
      return new FragmentTranslateContentBinding((LinearLayout) rootView, btnCameraInput,
          btnVoiceInput, changeLanguage, etInputContainer, etInputText, inputOptionsLayout, ivClear,
          llLanguageSelector, spinnerFromLanguage, spinnerToLanguage);
    }
    // Turns the numeric id into its resource name for the message. For example, if the five views
    // before et_input_text are found but et_input_text is missing, id holds R.id.et_input_text
    // here, and the message ends with that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
