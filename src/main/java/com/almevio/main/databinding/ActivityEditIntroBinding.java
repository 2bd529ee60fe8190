/*
 * Keeps final references to the six views with ids in R.layout.activity_edit_intro: two EditTexts,
 * two LinearLayouts and two TextViews. The inflate and bind overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads. Only those
 * deprecated overloads call ViewDataBinding with this layout id.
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
 * Binding for R.layout.activity_edit_intro: one field per view with an id.
 */
public abstract class ActivityEditIntroBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.EditText etCompanyIntro;

  @NonNull
  public final android.widget.EditText etPersonalIntro;

  @NonNull
  public final android.widget.TextView gsSave;

  @NonNull
  public final android.widget.LinearLayout gsgk;

  @NonNull
  public final android.widget.LinearLayout wdgk;

  @NonNull
  public final android.widget.TextView woSave;

  /**
   * Parameters follow the field declaration order, which is sorted by name rather than by position
   * in the layout. A subclass must therefore match views to parameters by argument position.
   */
  protected ActivityEditIntroBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.EditText etCompanyIntro,
      android.widget.EditText etPersonalIntro,
      android.widget.TextView gsSave,
      android.widget.LinearLayout gsgk,
      android.widget.LinearLayout wdgk,
      android.widget.TextView woSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCompanyIntro = etCompanyIntro;
    this.etPersonalIntro = etPersonalIntro;
    this.gsSave = gsSave;
    this.gsgk = gsgk;
    this.wdgk = wdgk;
    this.woSave = woSave;
  }

  @NonNull
  public static ActivityEditIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is passed and nothing is attached, so the caller must place the returned root.
    return ViewDataBinding.<ActivityEditIntroBinding>inflateInternal(inflater, R.layout.activity_edit_intro, null, false, component);
  }

  @NonNull
  public static ActivityEditIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // A non-null parent supplies the layout params for the root, and attachToRoot true also adds
    // the root to that parent.
    return ViewDataBinding.<ActivityEditIntroBinding>inflateInternal(inflater, R.layout.activity_edit_intro, root, attachToRoot, component);
  }

  public static ActivityEditIntroBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEditIntroBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast to this type assumes the view is the root of an activity_edit_intro inflation.
    return (ActivityEditIntroBinding)bind(component, view, R.layout.activity_edit_intro);
  }
}
