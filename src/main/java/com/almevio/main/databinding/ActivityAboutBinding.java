/*
 * Abstract binding for activity_about whose public view fields are set once by the constructor
 * from a concrete subclass. The static factories either inflate R.layout.activity_about through
 * ViewDataBinding.inflateInternal or bind an existing view through the binding mapper for that
 * layout. The overloads without a component use DataBindingUtil's default component, and the
 * deprecated ones take it explicitly.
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
 * Binding for R.layout.activity_about: one field per view with an id.
 */
public abstract class ActivityAboutBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.TextView btnCheckUpdate;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clZxzh;

  @NonNull
  public final android.widget.TextView tvContact;

  @NonNull
  public final android.widget.TextView tvVersion;

  @NonNull
  public final android.widget.TextView yhxy;

  @NonNull
  public final android.widget.TextView yszc;

  @NonNull
  public final android.view.View zxzhView;

  /**
   * _localFieldCount is the number of observable fields the subclass watches.
   * ActivityAboutBindingImpl passes 0.
   */
  protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnCheckUpdate,
      androidx.constraintlayout.widget.ConstraintLayout clZxzh,
      android.widget.TextView tvContact,
      android.widget.TextView tvVersion,
      android.widget.TextView yhxy,
      android.widget.TextView yszc,
      android.view.View zxzhView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCheckUpdate = btnCheckUpdate;
    this.clZxzh = clZxzh;
    this.tvContact = tvContact;
    this.tvVersion = tvVersion;
    this.yhxy = yhxy;
    this.yszc = yszc;
    this.zxzhView = zxzhView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // DataBindingUtil.getDefaultComponent returns whatever component was set as default, which may
    // be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and attachToRoot false, the root is returned unattached, and layout params
    // from a parent are not applied.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, null, false, component);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is used when none is given.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When attachToRoot is true, the inflated root is added to root.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
  }

  public static ActivityAboutBinding bind(@NonNull View view) {
    // This uses the default component for an already inflated view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup uses R.layout.activity_about, so the view has to carry that layout's binding tag.
    // The cast assumes the mapper returns this binding type.
    return (ActivityAboutBinding)bind(component, view, R.layout.activity_about);
  }
}
