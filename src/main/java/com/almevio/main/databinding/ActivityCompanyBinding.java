/*
 * Holds final references to the six views with ids in R.layout.activity_company: a TitleBar from
 * the common view package, a RecyclerView, a search EditText, a LinearLayout, an ImageView and a
 * TextView. The inflate and bind overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated variants that take one. Only those
 * variants call ViewDataBinding with this layout id.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityCompanyBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView addRlv;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imgCompanyEmpty;

  @NonNull
  public final LinearLayout listEmpty;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView txtCompanyEmpty;

  /**
   * Each parameter is stored as given; the subclass decides which found view feeds which field.
   */
  protected ActivityCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView addRlv, EditText etSearch, ImageView imgCompanyEmpty, LinearLayout listEmpty, TitleBar titleBar, TextView txtCompanyEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addRlv = addRlv;
    this.etSearch = etSearch;
    this.imgCompanyEmpty = imgCompanyEmpty;
    this.listEmpty = listEmpty;
    this.titleBar = titleBar;
    this.txtCompanyEmpty = txtCompanyEmpty;
  }

  @NonNull
  public static ActivityCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null parent supplies the layout params for the root, which is added to that parent
    // only when attachToRoot is true.
    return ViewDataBinding.<ActivityCompanyBinding>inflateInternal(inflater, R.layout.activity_company, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root view is detached and the caller must place
    // it.
    return ViewDataBinding.<ActivityCompanyBinding>inflateInternal(inflater, R.layout.activity_company, null, false, component);
  }

  public static ActivityCompanyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCompanyBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of an activity_company inflation, since the result is cast to
    // this type.
    return (ActivityCompanyBinding)bind(component, view, R.layout.activity_company);
  }
}
