/*
 * Exposes the views of the activity_perfect_info layout (a title bar, four text inputs, three
 * label texts and a save control) as final, non-null fields. It also supplies static factories
 * that inflate that layout or attach to a view built from it. Creation funnels into
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_perfect_info;
 * overloads without a component argument look up DataBindingUtil.getDefaultComponent() and
 * delegate. A concrete subclass performs the view lookup and passes the views to the protected
 * constructor, which stores them; there are no bindable variables.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

/**
 * Callers work with this abstract type; the subclass supplies the view lookup and rebinding.
 */
public abstract class ActivityPerfectInfoBinding extends ViewDataBinding {
  /**
   * Typed TextView rather than Button, so only View and TextView methods are available on it
   * without a cast.
   */
  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etCompany;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPosition;

  /**
   * etRegion has no matching label field here, unlike the name, company and position inputs.
   */
  @NonNull
  public final EditText etRegion;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvCompanyLabel;

  @NonNull
  public final TextView tvNameLabel;

  @NonNull
  public final TextView tvPositionLabel;

  /**
   * Arguments are matched by position in alphabetical field order; the four EditText parameters
   * share a type, so mixing up their order compiles yet wires etName to the wrong input.
   */
  protected ActivityPerfectInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnSave, EditText etCompany, EditText etName, EditText etPosition,
      EditText etRegion, TitleBar titleBar, TextView tvCompanyLabel, TextView tvNameLabel,
      TextView tvPositionLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.etCompany = etCompany;
    this.etName = etName;
    this.etPosition = etPosition;
    this.etRegion = etRegion;
    this.titleBar = titleBar;
    this.tvCompanyLabel = tvCompanyLabel;
    this.tvNameLabel = tvNameLabel;
    this.tvPositionLabel = tvPositionLabel;
  }

  @NonNull
  public static ActivityPerfectInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component first, then the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_perfect_info, root,
   *     attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityPerfectInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot keep their LayoutInflater meaning: true adds the new tree to root,
    // false uses root only for layout parameters.
    return ViewDataBinding.<ActivityPerfectInfoBinding>inflateInternal(inflater, R.layout.activity_perfect_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPerfectInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_perfect_info, null, false,
   *     component)
   */
  @NonNull
  @Deprecated
  public static ActivityPerfectInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent; the caller attaches binding.getRoot() itself.
    return ViewDataBinding.<ActivityPerfectInfoBinding>inflateInternal(inflater, R.layout.activity_perfect_info, null, false, component);
  }

  public static ActivityPerfectInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityPerfectInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a view already inflated from activity_perfect_info; the layout id selects the
    // binding to build and the cast narrows the result.
    return (ActivityPerfectInfoBinding)bind(component, view, R.layout.activity_perfect_info);
  }
}
