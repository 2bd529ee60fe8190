/*
 * Gives typed access to the close icon, the grid and the bottom mask view of the popup_search_grid
 * layout. inflate creates the tree from that layout and always routes it through bind. bind checks
 * the three required children in a fixed order and builds the binding only when all are present.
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

public final class PopupSearchGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is declared as a plain View, so any view type carrying this ID will bind here.
   */
  @NonNull
  public final View bottomMaskView;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final ImageView ivClose;

  private PopupSearchGridBinding(@NonNull LinearLayout rootView, @NonNull View bottomMaskView,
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
  public static PopupSearchGridBinding inflate(@NonNull LayoutInflater inflater) {
    // This creates a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSearchGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_search_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSearchGridBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null breaks out with id still holding that view's ID. The root
    // is cast to LinearLayout only after all three lookups succeed.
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

      return new PopupSearchGridBinding((LinearLayout) rootView, bottomMaskView, gridView,
          ivClose);
    }
    // The exception names the first absent view, e.g. if only ivClose is missing, the message ends
    // with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
