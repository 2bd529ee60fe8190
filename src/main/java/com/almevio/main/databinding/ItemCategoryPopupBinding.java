/*
 * Binds the item_category_popup layout, whose only view is a TextView root, so rootView and
 * tvCategoryName are the same object. inflate creates the view and passes it to bind, which does
 * no child lookups and just checks and casts the root.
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

public final class ItemCategoryPopupBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvCategoryName;

  private ItemCategoryPopupBinding(@NonNull TextView rootView, @NonNull TextView tvCategoryName) {
    this.rootView = rootView;
    this.tvCategoryName = tvCategoryName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the TextView root. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_category_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryPopupBinding bind(@NonNull View rootView) {
    // Needed because a cast of null succeeds; without it a null root would produce a binding whose
    // fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root serves as the name view. A root that is not a TextView throws ClassCastException
    // here.
    TextView tvCategoryName = (TextView) rootView;

    return new ItemCategoryPopupBinding((TextView) rootView, tvCategoryName);
  }
}
