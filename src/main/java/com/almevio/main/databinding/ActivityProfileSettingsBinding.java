/*
 * Holds typed references to the views of the profile settings screen and one bindable User, built
 * on the data binding library's ViewDataBinding. The static inflate methods build the view tree
 * from R.layout.activity_profile_settings through inflateInternal, and the bind methods wrap a
 * view that is already inflated from the same layout. The overloads without a component pass
 * DataBindingUtil's default component on to the overloads that take one. The constructor receives
 * every view already located and keeps it in a final field, so callers read views directly instead
 * of searching by id. The user is written through the abstract setUser, which
 * ActivityProfileSettingsBindingImpl implements, and is read back through getUser.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.model.User;
import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityProfileSettingsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final ConstraintLayout clAccountSecurity;

  @NonNull
  public final ConstraintLayout clBlacklist;

  @NonNull
  public final ConstraintLayout clFont;

  @NonNull
  public final ConstraintLayout clHelp;

  @NonNull
  public final ConstraintLayout clKfp;

  @NonNull
  public final ConstraintLayout clLanguage;

  @NonNull
  public final ConstraintLayout clLogout;

  @NonNull
  public final ConstraintLayout clPersonalInfo;

  @NonNull
  public final ConstraintLayout clSwitchAccount;

  @NonNull
  public final ConstraintLayout clZxzh;

  @NonNull
  public final ConstraintLayout clZzh;

  @NonNull
  public final LinearLayout grzl;

  @NonNull
  public final LinearLayout gywm;

  @NonNull
  public final AppCompatImageView ivBlacklistNext;

  @NonNull
  public final AppCompatImageView ivFontNext;

  @NonNull
  public final AppCompatImageView ivLanguageNext;

  @NonNull
  public final LinearLayout qdfp;

  @NonNull
  public final ConstraintLayout tg;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final AppCompatTextView tvBlacklist;

  @NonNull
  public final AppCompatTextView tvCurrentFont;

  @NonNull
  public final AppCompatTextView tvCurrentLanguage;

  @NonNull
  public final AppCompatTextView tvFontTitle;

  @NonNull
  public final AppCompatTextView tvLanguageTitle;

  @NonNull
  public final AppCompatTextView tvPersonalInfo;

  @NonNull
  public final AppCompatTextView yx;

  @NonNull
  public final LinearLayout yyqh;

  @NonNull
  public final LinearLayout zhll;

  @Bindable
  protected User mUser;

  /**
   * Subclasses must pass the views in exactly this positional order. Twelve parameters are
   * ConstraintLayout, so swapping two of them still compiles but wires a field to the wrong view.
   */
  protected ActivityProfileSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomContainer, ConstraintLayout clAccountSecurity, ConstraintLayout clBlacklist,
      ConstraintLayout clFont, ConstraintLayout clHelp, ConstraintLayout clKfp, ConstraintLayout clLanguage,
      ConstraintLayout clLogout, ConstraintLayout clPersonalInfo, ConstraintLayout clSwitchAccount,
      ConstraintLayout clZxzh, ConstraintLayout clZzh, LinearLayout grzl, LinearLayout gywm,
      AppCompatImageView ivBlacklistNext, AppCompatImageView ivFontNext, AppCompatImageView ivLanguageNext,
      LinearLayout qdfp, ConstraintLayout tg, TitleBar titleBar, AppCompatTextView tvBlacklist,
      AppCompatTextView tvCurrentFont, AppCompatTextView tvCurrentLanguage, AppCompatTextView tvFontTitle,
      AppCompatTextView tvLanguageTitle, AppCompatTextView tvPersonalInfo, AppCompatTextView yx,
      LinearLayout yyqh, LinearLayout zhll) {
    // The base class receives the component, the root view and the number of observed local fields
    // before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomContainer = bottomContainer;
    this.clAccountSecurity = clAccountSecurity;
    this.clBlacklist = clBlacklist;
    this.clFont = clFont;
    this.clHelp = clHelp;
    this.clKfp = clKfp;
    this.clLanguage = clLanguage;
    this.clLogout = clLogout;
    this.clPersonalInfo = clPersonalInfo;
    this.clSwitchAccount = clSwitchAccount;
    this.clZxzh = clZxzh;
    this.clZzh = clZzh;
    this.grzl = grzl;
    this.gywm = gywm;
    this.ivBlacklistNext = ivBlacklistNext;
    this.ivFontNext = ivFontNext;
    this.ivLanguageNext = ivLanguageNext;
    this.qdfp = qdfp;
    this.tg = tg;
    this.titleBar = titleBar;
    this.tvBlacklist = tvBlacklist;
    this.tvCurrentFont = tvCurrentFont;
    this.tvCurrentLanguage = tvCurrentLanguage;
    this.tvFontTitle = tvFontTitle;
    this.tvLanguageTitle = tvLanguageTitle;
    this.tvPersonalInfo = tvPersonalInfo;
    this.yx = yx;
    this.yyqh = yyqh;
    this.zhll = zhll;
  }

  /**
   * Abstract, so the concrete binding decides what storing a user involves;
   * ActivityProfileSettingsBindingImpl's version only assigns mUser.
   */
  public abstract void setUser(@Nullable User user);

  /**
   * Returns whatever setUser last stored, or null if it was never called or was given null.
   */
  @Nullable
  public User getUser() {
    return mUser;
  }

  @NonNull
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent, so the returned root view is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the returned root view without a parent until the
    // caller places it, for example through setContentView.
    return ViewDataBinding.<ActivityProfileSettingsBinding>inflateInternal(inflater, R.layout.activity_profile_settings, null, false, component);
  }

  @NonNull
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component; with attachToRoot true, the
    // inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, and the activity_profile_settings layout id ties the
    // result to this binding type.
    return ViewDataBinding.<ActivityProfileSettingsBinding>inflateInternal(inflater, R.layout.activity_profile_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProfileSettingsBinding bind(@NonNull View view) {
    // For a view already inflated from activity_profile_settings elsewhere, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProfileSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns the base type, so the cast narrows it; the layout id selects
    // which binding the library produces for the view.
    return (ActivityProfileSettingsBinding)bind(component, view, R.layout.activity_profile_settings);
  }
}
