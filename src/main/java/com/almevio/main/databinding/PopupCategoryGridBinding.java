/*
 * Wraps a popup layout rooted in a LinearLayout that holds a GridView, a close image and a plain
 * mask view. inflate creates the views and passes the root to bind. bind finds the three children
 * by ID in the order bottomMaskView, gridView, ivClose, and builds the binding only when all are
 * present. On the first miss it throws, naming the absent ID.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/** Generated binding for popup_category_grid.xml */
public final class PopupCategoryGridBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final View bottomMaskView;
  @NonNull public final GridView gridView;
  @NonNull public final ImageView ivClose;

  private PopupCategoryGridBinding(@NonNull LinearLayout rootView, @NonNull View bottomMaskView,
      @NonNull GridView gridView, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.bottomMaskView = bottomMaskView;
    this.gridView = gridView;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCategoryGridBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root is returned unattached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCategoryGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout-param creation. When attachToParent is true, addView
    // below needs that parent to be non-null.
    View root = inflater.inflate(R.layout.popup_category_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCategoryGridBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID just searched, so a break out of this block lets the code below
    // report the exact child that was missing.
    missingId: {
      id = R.id.bottomMaskView;
      View bottomMaskView = ViewBindings.findChildViewById(rootView, id);
      if (bottomMaskView == null) {
        break missingId;
      }

      id = R.id.gridView;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      return new PopupCategoryGridBinding((LinearLayout) rootView, bottomMaskView, gridView,
          ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
