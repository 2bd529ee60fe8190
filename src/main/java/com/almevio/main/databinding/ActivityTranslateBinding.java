/*
 * Declares typed references to 11 views of the activity_translate layout, among them an EditText
 * and two Spinners, on top of the data binding base class. The inflate and bind overloads follow
 * the same route as the team-members binding. Each ends in ViewDataBinding.inflateInternal or the
 * inherited bind with R.layout.activity_translate. They use DataBindingUtil's default component
 * unless a component is passed in.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

/**
 * Abstract: a subclass supplies the views and the rebinding logic, and the factories below return
 * it typed as this class.
 */
public abstract class ActivityTranslateBinding extends ViewDataBinding {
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
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout llLanguageSelector;

  /**
   * The binding sets no adapter or selection on either Spinner, so both start as the layout
   * defines them.
   */
  @NonNull
  public final Spinner spinnerFromLanguage;

  @NonNull
  public final Spinner spinnerToLanguage;

  /**
   * Stores each view once; subclasses must pass the views in this parameter order, or fields end
   * up holding the wrong views or casts fail.
   */
  protected ActivityTranslateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnCameraInput, LinearLayout btnVoiceInput, ImageView changeLanguage,
      RelativeLayout etInputContainer, EditText etInputText, LinearLayout inputOptionsLayout,
      ImageView ivBack, ImageView ivClear, LinearLayout llLanguageSelector,
      Spinner spinnerFromLanguage, Spinner spinnerToLanguage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCameraInput = btnCameraInput;
    this.btnVoiceInput = btnVoiceInput;
    this.changeLanguage = changeLanguage;
    this.etInputContainer = etInputContainer;
    this.etInputText = etInputText;
    this.inputOptionsLayout = inputOptionsLayout;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.llLanguageSelector = llLanguageSelector;
    this.spinnerFromLanguage = spinnerFromLanguage;
    this.spinnerToLanguage = spinnerToLanguage;
  }

  @NonNull
  public static ActivityTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the inflated view is added to root, and the
    // binding still wraps the inflated layout.
    return ViewDataBinding.<ActivityTranslateBinding>inflateInternal(inflater, R.layout.activity_translate, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must attach the root view.
    return ViewDataBinding.<ActivityTranslateBinding>inflateInternal(inflater, R.layout.activity_translate, null, false, component);
  }

  public static ActivityTranslateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTranslateBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from activity_translate; the cast narrows the inherited result to this
    // type.
    return (ActivityTranslateBinding)bind(component, view, R.layout.activity_translate);
  }
}
