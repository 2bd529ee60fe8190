/*
 * Holds typed references to the nine views of the set-new-password layout and offers factory
 * methods that either inflate that layout or attach to a view tree that is already inflated. Every
 * factory passes the layout id to the data binding library, which picks the concrete subclass for
 * that layout and fills these fields through the protected constructor. Overloads without a
 * component argument pass the library's default component, so callers normally use those.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivitySetNewPasswordBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView imgKbkj;

  @NonNull
  public final ImageView imgKbkj1;

  @NonNull
  public final ImageView imgpwdkj;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvConfirmError;

  /**
   * Receives views that the subclass has already located; _localFieldCount is the number of
   * observable fields the subclass watches, and it is passed unchanged to the base class.
   */
  protected ActivitySetNewPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnConfirm, EditText etConfirmPassword, EditText etNewPassword, EditText etPassword,
      ImageView imgKbkj, ImageView imgKbkj1, ImageView imgpwdkj, TitleBar titleBar,
      TextView tvConfirmError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.etConfirmPassword = etConfirmPassword;
    this.etNewPassword = etNewPassword;
    this.etPassword = etPassword;
    this.imgKbkj = imgKbkj;
    this.imgKbkj1 = imgKbkj1;
    this.imgpwdkj = imgpwdkj;
    this.titleBar = titleBar;
    this.tvConfirmError = tvConfirmError;
  }

  @NonNull
  public static ActivitySetNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated layout is added to root, so root must then be
    // non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySetNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so the returned object is whatever binding class the library maps to
    // activity_set_new_password.
    return ViewDataBinding.<ActivitySetNewPasswordBinding>inflateInternal(inflater, R.layout.activity_set_new_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySetNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySetNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the layout parameters on the root are not
    // resolved against any container.
    return ViewDataBinding.<ActivitySetNewPasswordBinding>inflateInternal(inflater, R.layout.activity_set_new_password, null, false, component);
  }

  @NonNull
  public static ActivitySetNewPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySetNewPasswordBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes the layout id so the library can choose the matching subclass; the cast relies on
    // that id mapping to this type.
    return (ActivitySetNewPasswordBinding)bind(component, view, R.layout.activity_set_new_password);
  }
}
