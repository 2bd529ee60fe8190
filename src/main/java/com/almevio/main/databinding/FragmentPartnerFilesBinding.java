/*
 * Declares typed view fields for the fragment_partner_files layout: two LinearLayout tabs, two
 * TextViews, an ImageView and a ViewPager2. The protected constructor stores the views a concrete
 * subclass finds. The static inflate and bind overloads hand R.layout.fragment_partner_files to
 * ViewDataBinding helpers, which create that subclass. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.almevio.main.R;

public abstract class FragmentPartnerFilesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDocumentsIcon;

  /**
   * Both tabs are plain LinearLayouts, so any click handling must be attached by the caller.
   */
  @NonNull
  public final LinearLayout tabDocuments;

  @NonNull
  public final LinearLayout tabNotes;

  @NonNull
  public final TextView tvDocuments;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The six views are stored in parameter order. Passing tvDocuments and tvNotes swapped would
   * compile yet bind each to the other's field.
   */
  protected FragmentPartnerFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDocumentsIcon, LinearLayout tabDocuments, LinearLayout tabNotes,
      TextView tvDocuments, TextView tvNotes, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDocumentsIcon = ivDocumentsIcon;
    this.tabDocuments = tabDocuments;
    this.tabNotes = tabNotes;
    this.tvDocuments = tvDocuments;
    this.tvNotes = tvNotes;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentPartnerFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. A non-null root with attachToRoot false only provides layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPartnerFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPartnerFilesBinding>inflateInternal(inflater, R.layout.fragment_partner_files, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPartnerFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPartnerFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the result is detached and the caller adds it to a
    // container.
    return ViewDataBinding.<FragmentPartnerFilesBinding>inflateInternal(inflater, R.layout.fragment_partner_files, null, false, component);
  }

  /**
   * Expects an existing root of fragment_partner_files, because the cast in the overload below
   * relies on that layout producing this binding type.
   */
  public static FragmentPartnerFilesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPartnerFilesBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPartnerFilesBinding)bind(component, view, R.layout.fragment_partner_files);
  }
}
