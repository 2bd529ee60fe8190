/*
 * Declares the binding type for the text-translation screen. The constructor stores twelve views
 * once, as handed over by the generated subclass, and callers read them from the public fields.
 * Both inflate overloads and bind go through ViewDataBinding with R.layout.activity_translate_text
 * and DataBindingUtil.getDefaultComponent(). No overload here accepts a component of its own.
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
 * Data-binding class for activity_translate_text: each view with an id there as a non-null field.
 */
public abstract class ActivityTranslateTextBinding extends ViewDataBinding {
  /**
   * Typed as plain View, like fgx and fyjg, so only View methods are available on it without a
   * cast.
   */
  @NonNull
  public final android.view.View changeLanguage;

  @NonNull
  public final android.widget.EditText etInputText;

  @NonNull
  public final android.view.View fgx;

  @NonNull
  public final android.view.View fyjg;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.ImageView ivClear;

  @NonNull
  public final android.widget.ImageView ivCopyResult;

  @NonNull
  public final android.widget.ImageView ivYyFy;

  @NonNull
  public final android.widget.Spinner spinnerFromLanguage;

  @NonNull
  public final android.widget.Spinner spinnerToLanguage;

  @NonNull
  public final android.widget.TextView topTip;

  @NonNull
  public final android.widget.TextView tvTranslateResult;

  /**
   * Parameters run in alphabetical order of field name, from changeLanguage to tvTranslateResult.
   * The subclass must pass its mapped slots in exactly this order, because several parameters
   * share a type and a swap would still compile.
   */
  protected ActivityTranslateTextBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View changeLanguage, android.widget.EditText etInputText, android.view.View fgx, android.view.View fyjg, android.widget.ImageView ivBack, android.widget.ImageView ivClear, android.widget.ImageView ivCopyResult, android.widget.ImageView ivYyFy, android.widget.Spinner spinnerFromLanguage, android.widget.Spinner spinnerToLanguage, android.widget.TextView topTip, android.widget.TextView tvTranslateResult) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changeLanguage = changeLanguage;
    this.etInputText = etInputText;
    this.fgx = fgx;
    this.fyjg = fyjg;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.ivCopyResult = ivCopyResult;
    this.ivYyFy = ivYyFy;
    this.spinnerFromLanguage = spinnerFromLanguage;
    this.spinnerToLanguage = spinnerToLanguage;
    this.topTip = topTip;
    this.tvTranslateResult = tvTranslateResult;
  }

  @NonNull
  public static ActivityTranslateTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Attaches the inflated layout to root only when attachToRoot is true.
    return ViewDataBinding.<ActivityTranslateTextBinding>inflateInternal(inflater, R.layout.activity_translate_text, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTranslateTextBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller adds the root to a container itself.
    return ViewDataBinding.<ActivityTranslateTextBinding>inflateInternal(inflater, R.layout.activity_translate_text, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityTranslateTextBinding bind(@NonNull View view) {
    // The cast holds only when view is the root of activity_translate_text.
    return (ActivityTranslateTextBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_translate_text);
  }
}
