/*
 * Binds the item_category_selector layout, a single TextView that is both the root and
 * tvCategoryName. Its structure matches the other single-TextView category bindings; only the
 * inflated layout resource differs. bind throws a NullPointerException on a null root and a
 * ClassCastException on a non-TextView root.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.almevio.main.R;

public final class ItemCategorySelectorBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvCategoryName;

  private ItemCategorySelectorBinding(@NonNull TextView rootView,
      @NonNull TextView tvCategoryName) {
    this.rootView = rootView;
    this.tvCategoryName = tvCategoryName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategorySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategorySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the TextView root, not the parent, is bound. When attachToParent is
    // true, parent must be non-null for the addView call that follows.
    View root = inflater.inflate(R.layout.item_category_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategorySelectorBinding bind(@NonNull View rootView) {
    // The body below only casts, and a null cast succeeds, so this check keeps null fields out of
    // the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup by id: the root itself is the category name view, so both fields refer to one
    // TextView.
    TextView tvCategoryName = (TextView) rootView;

    return new ItemCategorySelectorBinding((TextView) rootView, tvCategoryName);
  }
}
