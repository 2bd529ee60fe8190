/*
 * Holds typed references to the close icon and the two RecyclerViews of the category selector
 * layout. The inflate overloads create the view tree and delegate to bind. bind finds the three
 * children by id in a fixed order and either constructs the holder or throws for the first one
 * that is absent.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/**
 * 分类选择弹窗 ViewBinding 类
 * 
 * 包含：
 * - 关闭按钮
 * - 一级分类列表和二级分类列表
 */
public final class DialogCategorySelectorBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvPrimaryCategories;

  @NonNull
  public final RecyclerView rvSubCategories;

  /**
   * Private, so every instance has passed the null checks in bind.
   */
  private DialogCategorySelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull RecyclerView rvPrimaryCategories,
      @NonNull RecyclerView rvSubCategories) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvPrimaryCategories = rvPrimaryCategories;
    this.rvSubCategories = rvSubCategories;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCategorySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCategorySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. A non-null parent only supplies layout
    // parameters, and attaching happens afterwards with addView when requested.
    View root = inflater.inflate(R.layout.dialog_category_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCategorySelectorBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so a break reports the right view. For example, if the
    // close icon and primary list are found but rvSubCategories is not, id holds
    // R.id.rvSubCategories when control reaches the throw.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvPrimaryCategories;
      RecyclerView rvPrimaryCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvPrimaryCategories == null) {
        break missingId;
      }

      id = R.id.rvSubCategories;
      RecyclerView rvSubCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvSubCategories == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout.
      return new DialogCategorySelectorBinding((LinearLayout) rootView, ivClose,
          rvPrimaryCategories, rvSubCategories);
    }
    // The numeric id is resolved to its resource name so the exception identifies the view by name
    // rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
