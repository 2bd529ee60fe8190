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
 * Holds typed references to the views of the fragment_translate layout. Every field is final,
 * non-null and set once in the constructor.
 */
public abstract class FragmentTranslateBinding extends ViewDataBinding {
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
  public final LinearLayout headerContainer;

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

  @NonNull
  public final View zwView;

  /**
   * The parameter order must match the argument order used by FragmentTranslateBindingImpl. The
   * many LinearLayout and Spinner parameters mean a swap would still compile.
   */
  protected FragmentTranslateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnCameraInput, LinearLayout btnVoiceInput, ImageView changeLanguage,
      RelativeLayout etInputContainer, EditText etInputText, LinearLayout headerContainer,
      LinearLayout inputOptionsLayout, ImageView ivClear, LinearLayout llLanguageSelector,
      Spinner spinnerFromLanguage, Spinner spinnerToLanguage, View zwView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCameraInput = btnCameraInput;
    this.btnVoiceInput = btnVoiceInput;
    this.changeLanguage = changeLanguage;
    this.etInputContainer = etInputContainer;
    this.etInputText = etInputText;
    this.headerContainer = headerContainer;
    this.inputOptionsLayout = inputOptionsLayout;
    this.ivClear = ivClear;
    this.llLanguageSelector = llLanguageSelector;
    this.spinnerFromLanguage = spinnerFromLanguage;
    this.spinnerToLanguage = spinnerToLanguage;
    this.zwView = zwView;
  }

  /**
   * Uses the default binding component. With attachToRoot false, the inflated view is not added to
   * root.
   */
  @NonNull
  public static FragmentTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Make sure you pass in a valid instance
   * of DataBindingComponent.
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTranslateBinding>inflateInternal(inflater, R.layout.fragment_translate, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so root layout_ attributes have nothing to resolve against.
   */
  @NonNull
  public static FragmentTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Make sure you pass in a valid instance
   * of DataBindingComponent.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTranslateBinding>inflateInternal(inflater, R.layout.fragment_translate, null, false, component);
  }

  /**
   * The view is expected to be the root of an inflated fragment_translate layout.
   */
  public static FragmentTranslateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Make sure that you pass in a valid instance
   * of DataBindingComponent.
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentTranslateBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTranslateBinding)bind(component, view, R.layout.fragment_translate);
  }
}
