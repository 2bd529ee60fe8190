/*
 * Exposes the activity_language_setting layout as a typed binding. It holds a title bar, a group
 * of selectable rows held as ConstraintLayouts, one check ImageView per row, and text views for
 * the labels. The constructor copies each view it receives into a public final field. The static
 * inflate overloads create an instance by inflating the layout, and the bind overloads create one
 * by wrapping a tree that was already inflated. The class declares no binding variables, and
 * nothing in it changes a view's state.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityLanguageSettingBinding extends ViewDataBinding {

  /**
   * Row containers, 36 in all. Each cl name has an iv field with the same stem followed by Check,
   * so adding or removing a row means changing both groups together.
   */
  @NonNull
  public final ConstraintLayout clAr;

  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final ConstraintLayout clBn;

  /**
   * Its check image is ivChineseSimplifiedCheck, but its label is tvSimplifiedChinese, so
   * searching by one stem misses the label.
   */
  @NonNull
  public final ConstraintLayout clChineseSimplified;

  @NonNull
  public final ConstraintLayout clCs;

  @NonNull
  public final ConstraintLayout clDe;

  @NonNull
  public final ConstraintLayout clEl;

  @NonNull
  public final ConstraintLayout clEnglish;

  @NonNull
  public final ConstraintLayout clEs;

  @NonNull
  public final ConstraintLayout clFa;

  @NonNull
  public final ConstraintLayout clFil;

  /**
   * Fields are sorted by name, not by position in the layout, which is why clFollowSystem falls
   * between clFil and clFr.
   */
  @NonNull
  public final ConstraintLayout clFollowSystem;

  @NonNull
  public final ConstraintLayout clFr;

  @NonNull
  public final ConstraintLayout clHa;

  @NonNull
  public final ConstraintLayout clHi;

  @NonNull
  public final ConstraintLayout clId;

  @NonNull
  public final ConstraintLayout clIt;

  @NonNull
  public final ConstraintLayout clJa;

  @NonNull
  public final ConstraintLayout clKk;

  @NonNull
  public final ConstraintLayout clKo;

  @NonNull
  public final ConstraintLayout clMn;

  @NonNull
  public final ConstraintLayout clMs;

  @NonNull
  public final ConstraintLayout clNl;

  @NonNull
  public final ConstraintLayout clPl;

  @NonNull
  public final ConstraintLayout clPt;

  @NonNull
  public final ConstraintLayout clRo;

  @NonNull
  public final ConstraintLayout clRu;

  @NonNull
  public final ConstraintLayout clSv;

  @NonNull
  public final ConstraintLayout clSw;

  @NonNull
  public final ConstraintLayout clTa;

  @NonNull
  public final ConstraintLayout clTh;

  @NonNull
  public final ConstraintLayout clTr;

  @NonNull
  public final ConstraintLayout clUk;

  @NonNull
  public final ConstraintLayout clUr;

  @NonNull
  public final ConstraintLayout clUz;

  @NonNull
  public final ConstraintLayout clVietnamese;

  /**
   * Check images, one per row stem. No bound variable drives them, so marking a row as chosen
   * means callers change these views directly.
   */
  @NonNull
  public final ImageView ivArCheck;

  @NonNull
  public final ImageView ivBgCheck;

  @NonNull
  public final ImageView ivBnCheck;

  @NonNull
  public final ImageView ivChineseSimplifiedCheck;

  @NonNull
  public final ImageView ivCsCheck;

  @NonNull
  public final ImageView ivDeCheck;

  @NonNull
  public final ImageView ivElCheck;

  @NonNull
  public final ImageView ivEnglishCheck;

  @NonNull
  public final ImageView ivEsCheck;

  @NonNull
  public final ImageView ivFaCheck;

  @NonNull
  public final ImageView ivFilCheck;

  @NonNull
  public final ImageView ivFollowSystemCheck;

  @NonNull
  public final ImageView ivFrCheck;

  @NonNull
  public final ImageView ivHaCheck;

  @NonNull
  public final ImageView ivHiCheck;

  @NonNull
  public final ImageView ivIdCheck;

  @NonNull
  public final ImageView ivItCheck;

  @NonNull
  public final ImageView ivJaCheck;

  @NonNull
  public final ImageView ivKkCheck;

  @NonNull
  public final ImageView ivKoCheck;

  @NonNull
  public final ImageView ivMnCheck;

  @NonNull
  public final ImageView ivMsCheck;

  @NonNull
  public final ImageView ivNlCheck;

  @NonNull
  public final ImageView ivPlCheck;

  @NonNull
  public final ImageView ivPtCheck;

  @NonNull
  public final ImageView ivRoCheck;

  @NonNull
  public final ImageView ivRuCheck;

  @NonNull
  public final ImageView ivSvCheck;

  @NonNull
  public final ImageView ivSwCheck;

  @NonNull
  public final ImageView ivTaCheck;

  @NonNull
  public final ImageView ivThCheck;

  @NonNull
  public final ImageView ivTrCheck;

  @NonNull
  public final ImageView ivUkCheck;

  @NonNull
  public final ImageView ivUrCheck;

  @NonNull
  public final ImageView ivUzCheck;

  @NonNull
  public final ImageView ivVietnameseCheck;

  /**
   * TitleBar comes from com.almevio.common.view rather than the platform, so changes to that class
   * affect this field's type.
   */
  @NonNull
  public final TitleBar titleBar;

  /**
   * Label text views. Apart from tvOther and tvOtherTip, each has a cl row with the same stem,
   * except tvSimplifiedChinese, whose row is clChineseSimplified.
   */
  @NonNull
  public final AppCompatTextView tvAr;

  @NonNull
  public final AppCompatTextView tvBg;

  @NonNull
  public final AppCompatTextView tvBn;

  @NonNull
  public final AppCompatTextView tvCs;

  @NonNull
  public final AppCompatTextView tvDe;

  @NonNull
  public final AppCompatTextView tvEl;

  @NonNull
  public final AppCompatTextView tvEnglish;

  @NonNull
  public final AppCompatTextView tvEs;

  @NonNull
  public final AppCompatTextView tvFa;

  @NonNull
  public final AppCompatTextView tvFil;

  @NonNull
  public final AppCompatTextView tvFollowSystem;

  @NonNull
  public final AppCompatTextView tvFr;

  @NonNull
  public final AppCompatTextView tvHa;

  @NonNull
  public final AppCompatTextView tvHi;

  @NonNull
  public final AppCompatTextView tvId;

  @NonNull
  public final AppCompatTextView tvIt;

  @NonNull
  public final AppCompatTextView tvJa;

  @NonNull
  public final AppCompatTextView tvKk;

  @NonNull
  public final AppCompatTextView tvKo;

  @NonNull
  public final AppCompatTextView tvMn;

  @NonNull
  public final AppCompatTextView tvMs;

  @NonNull
  public final AppCompatTextView tvNl;

  /**
   * tvOther and tvOtherTip are the only text fields with no matching row or check image, so
   * nothing in this class links them to a selectable row.
   */
  @NonNull
  public final AppCompatTextView tvOther;

  @NonNull
  public final AppCompatTextView tvOtherTip;

  @NonNull
  public final AppCompatTextView tvPl;

  @NonNull
  public final AppCompatTextView tvPt;

  @NonNull
  public final AppCompatTextView tvRo;

  @NonNull
  public final AppCompatTextView tvRu;

  /**
   * The word order here is the reverse of clChineseSimplified and ivChineseSimplifiedCheck.
   * Renaming one side in the layout changes only that field's name here.
   */
  @NonNull
  public final AppCompatTextView tvSimplifiedChinese;

  @NonNull
  public final AppCompatTextView tvSv;

  @NonNull
  public final AppCompatTextView tvSw;

  @NonNull
  public final AppCompatTextView tvTa;

  @NonNull
  public final AppCompatTextView tvTh;

  @NonNull
  public final AppCompatTextView tvTr;

  @NonNull
  public final AppCompatTextView tvUk;

  @NonNull
  public final AppCompatTextView tvUr;

  @NonNull
  public final AppCompatTextView tvUz;

  @NonNull
  public final AppCompatTextView tvVietnamese;

  /**
   * Parameters follow the field order: the cl group, the iv group, titleBar, then the tv group,
   * each sorted by name. Many neighbouring parameters share a type, so swapping two views still
   * compiles but silently attaches each one to the wrong field. _localFieldCount is passed
   * straight to the superclass.
   */
  protected ActivityLanguageSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clAr, ConstraintLayout clBg, ConstraintLayout clBn,
      ConstraintLayout clChineseSimplified, ConstraintLayout clCs, ConstraintLayout clDe,
      ConstraintLayout clEl, ConstraintLayout clEnglish, ConstraintLayout clEs,
      ConstraintLayout clFa, ConstraintLayout clFil, ConstraintLayout clFollowSystem,
      ConstraintLayout clFr, ConstraintLayout clHa, ConstraintLayout clHi, ConstraintLayout clId,
      ConstraintLayout clIt, ConstraintLayout clJa, ConstraintLayout clKk, ConstraintLayout clKo,
      ConstraintLayout clMn, ConstraintLayout clMs, ConstraintLayout clNl, ConstraintLayout clPl,
      ConstraintLayout clPt, ConstraintLayout clRo, ConstraintLayout clRu, ConstraintLayout clSv,
      ConstraintLayout clSw, ConstraintLayout clTa, ConstraintLayout clTh, ConstraintLayout clTr,
      ConstraintLayout clUk, ConstraintLayout clUr, ConstraintLayout clUz,
      ConstraintLayout clVietnamese, ImageView ivArCheck, ImageView ivBgCheck, ImageView ivBnCheck,
      ImageView ivChineseSimplifiedCheck, ImageView ivCsCheck, ImageView ivDeCheck,
      ImageView ivElCheck, ImageView ivEnglishCheck, ImageView ivEsCheck, ImageView ivFaCheck,
      ImageView ivFilCheck, ImageView ivFollowSystemCheck, ImageView ivFrCheck, ImageView ivHaCheck,
      ImageView ivHiCheck, ImageView ivIdCheck, ImageView ivItCheck, ImageView ivJaCheck,
      ImageView ivKkCheck, ImageView ivKoCheck, ImageView ivMnCheck, ImageView ivMsCheck,
      ImageView ivNlCheck, ImageView ivPlCheck, ImageView ivPtCheck, ImageView ivRoCheck,
      ImageView ivRuCheck, ImageView ivSvCheck, ImageView ivSwCheck, ImageView ivTaCheck,
      ImageView ivThCheck, ImageView ivTrCheck, ImageView ivUkCheck, ImageView ivUrCheck,
      ImageView ivUzCheck, ImageView ivVietnameseCheck, TitleBar titleBar, AppCompatTextView tvAr,
      AppCompatTextView tvBg, AppCompatTextView tvBn, AppCompatTextView tvCs, AppCompatTextView tvDe,
      AppCompatTextView tvEl, AppCompatTextView tvEnglish, AppCompatTextView tvEs,
      AppCompatTextView tvFa, AppCompatTextView tvFil, AppCompatTextView tvFollowSystem,
      AppCompatTextView tvFr, AppCompatTextView tvHa, AppCompatTextView tvHi, AppCompatTextView tvId,
      AppCompatTextView tvIt, AppCompatTextView tvJa, AppCompatTextView tvKk, AppCompatTextView tvKo,
      AppCompatTextView tvMn, AppCompatTextView tvMs, AppCompatTextView tvNl, AppCompatTextView tvOther,
      AppCompatTextView tvOtherTip, AppCompatTextView tvPl, AppCompatTextView tvPt,
      AppCompatTextView tvRo, AppCompatTextView tvRu, AppCompatTextView tvSimplifiedChinese,
      AppCompatTextView tvSv, AppCompatTextView tvSw, AppCompatTextView tvTa, AppCompatTextView tvTh,
      AppCompatTextView tvTr, AppCompatTextView tvUk, AppCompatTextView tvUr, AppCompatTextView tvUz,
      AppCompatTextView tvVietnamese) {
    // Java requires this call to come first, so the root and component are registered before any
    // view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    // These are plain assignments with no null checks. The @NonNull promise on each field holds
    // only if every argument is a non-null view.
    this.clAr = clAr;
    this.clBg = clBg;
    this.clBn = clBn;
    this.clChineseSimplified = clChineseSimplified;
    this.clCs = clCs;
    this.clDe = clDe;
    this.clEl = clEl;
    this.clEnglish = clEnglish;
    this.clEs = clEs;
    this.clFa = clFa;
    this.clFil = clFil;
    this.clFollowSystem = clFollowSystem;
    this.clFr = clFr;
    this.clHa = clHa;
    this.clHi = clHi;
    this.clId = clId;
    this.clIt = clIt;
    this.clJa = clJa;
    this.clKk = clKk;
    this.clKo = clKo;
    this.clMn = clMn;
    this.clMs = clMs;
    this.clNl = clNl;
    this.clPl = clPl;
    this.clPt = clPt;
    this.clRo = clRo;
    this.clRu = clRu;
    this.clSv = clSv;
    this.clSw = clSw;
    this.clTa = clTa;
    this.clTh = clTh;
    this.clTr = clTr;
    this.clUk = clUk;
    this.clUr = clUr;
    this.clUz = clUz;
    this.clVietnamese = clVietnamese;
    this.ivArCheck = ivArCheck;
    this.ivBgCheck = ivBgCheck;
    this.ivBnCheck = ivBnCheck;
    this.ivChineseSimplifiedCheck = ivChineseSimplifiedCheck;
    this.ivCsCheck = ivCsCheck;
    this.ivDeCheck = ivDeCheck;
    this.ivElCheck = ivElCheck;
    this.ivEnglishCheck = ivEnglishCheck;
    this.ivEsCheck = ivEsCheck;
    this.ivFaCheck = ivFaCheck;
    this.ivFilCheck = ivFilCheck;
    this.ivFollowSystemCheck = ivFollowSystemCheck;
    this.ivFrCheck = ivFrCheck;
    this.ivHaCheck = ivHaCheck;
    this.ivHiCheck = ivHiCheck;
    this.ivIdCheck = ivIdCheck;
    this.ivItCheck = ivItCheck;
    this.ivJaCheck = ivJaCheck;
    this.ivKkCheck = ivKkCheck;
    this.ivKoCheck = ivKoCheck;
    this.ivMnCheck = ivMnCheck;
    this.ivMsCheck = ivMsCheck;
    this.ivNlCheck = ivNlCheck;
    this.ivPlCheck = ivPlCheck;
    this.ivPtCheck = ivPtCheck;
    this.ivRoCheck = ivRoCheck;
    this.ivRuCheck = ivRuCheck;
    this.ivSvCheck = ivSvCheck;
    this.ivSwCheck = ivSwCheck;
    this.ivTaCheck = ivTaCheck;
    this.ivThCheck = ivThCheck;
    this.ivTrCheck = ivTrCheck;
    this.ivUkCheck = ivUkCheck;
    this.ivUrCheck = ivUrCheck;
    this.ivUzCheck = ivUzCheck;
    this.ivVietnameseCheck = ivVietnameseCheck;
    // It sits between the iv and tv groups because its name sorts there, not because of its place
    // on screen.
    this.titleBar = titleBar;
    this.tvAr = tvAr;
    this.tvBg = tvBg;
    this.tvBn = tvBn;
    this.tvCs = tvCs;
    this.tvDe = tvDe;
    this.tvEl = tvEl;
    this.tvEnglish = tvEnglish;
    this.tvEs = tvEs;
    this.tvFa = tvFa;
    this.tvFil = tvFil;
    this.tvFollowSystem = tvFollowSystem;
    this.tvFr = tvFr;
    this.tvHa = tvHa;
    this.tvHi = tvHi;
    this.tvId = tvId;
    this.tvIt = tvIt;
    this.tvJa = tvJa;
    this.tvKk = tvKk;
    this.tvKo = tvKo;
    this.tvMn = tvMn;
    this.tvMs = tvMs;
    this.tvNl = tvNl;
    this.tvOther = tvOther;
    this.tvOtherTip = tvOtherTip;
    this.tvPl = tvPl;
    this.tvPt = tvPt;
    this.tvRo = tvRo;
    this.tvRu = tvRu;
    this.tvSimplifiedChinese = tvSimplifiedChinese;
    this.tvSv = tvSv;
    this.tvSw = tvSw;
    this.tvTa = tvTa;
    this.tvTh = tvTh;
    this.tvTr = tvTr;
    this.tvUk = tvUk;
    this.tvUr = tvUr;
    this.tvUz = tvUz;
    this.tvVietnamese = tvVietnamese;
  }

  @NonNull
  public static ActivityLanguageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the default component to the deprecated overload, so this call and that overload give
    // the same result.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLanguageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the tree is built detached. LayoutInflater then
    // drops the root's layout_ attributes until the tree is added to a parent.
    return ViewDataBinding.<ActivityLanguageSettingBinding>inflateInternal(inflater, R.layout.activity_language_setting, null, false, component);
  }

  @NonNull
  public static ActivityLanguageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Use this overload when a parent is known. With attachToRoot false, layout parameters are
    // still read from root, but the view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLanguageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Each inflate overload ends here or at the single-parent variant above, and both pass the
    // activity_language_setting layout id. That layout id is the only link between this class and
    // its layout resource.
    return ViewDataBinding.<ActivityLanguageSettingBinding>inflateInternal(inflater, R.layout.activity_language_setting, root, attachToRoot, component);
  }

  public static ActivityLanguageSettingBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated, using the default component as the inflate overloads
    // do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLanguageSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library choose the binding for that layout, and the cast narrows the
    // base-class result to this type.
    return (ActivityLanguageSettingBinding)bind(component, view, R.layout.activity_language_setting);
  }
}
