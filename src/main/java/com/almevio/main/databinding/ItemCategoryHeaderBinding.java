/*
 * Binds the item_category_header layout: a LinearLayout root containing a top LinearLayout, a
 * category name TextView, and two pairs of count and tip TextViews. inflate builds the view tree
 * and passes it to bind. bind finds the six children by id in field order and throws a
 * NullPointerException naming the first one it cannot find. Callers therefore receive either a
 * fully populated binding or an exception, never a binding with null views.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/**
 * All fields are final and set once by the private constructor, which only bind calls.
 */
public final class ItemCategoryHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemMerchantCount;

  @NonNull
  public final TextView itemMerchantCountTip;

  @NonNull
  public final LinearLayout itemViewTop;

  @NonNull
  public final TextView itemVisitorCount;

  @NonNull
  public final TextView itemVisitorCountTip;

  @NonNull
  public final TextView tvCategoryName;

  /**
   * Parameter order matches the field order and the argument order in bind; all three must change
   * together when a view is added.
   */
  private ItemCategoryHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemMerchantCount, @NonNull TextView itemMerchantCountTip,
      @NonNull LinearLayout itemViewTop, @NonNull TextView itemVisitorCount,
      @NonNull TextView itemVisitorCountTip, @NonNull TextView tvCategoryName) {
    this.rootView = rootView;
    this.itemMerchantCount = itemMerchantCount;
    this.itemMerchantCountTip = itemMerchantCountTip;
    this.itemViewTop = itemViewTop;
    this.itemVisitorCount = itemVisitorCount;
    this.itemVisitorCountTip = itemVisitorCountTip;
    this.tvCategoryName = tvCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind always receives the layout root. Adding to parent is done
    // separately and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_category_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryHeaderBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // id is assigned before each lookup so that breaking out leaves the failing view's id in
      // place for the error message. The order here decides which view is reported when several
      // are missing.
      id = R.id.item_merchantCount;
      TextView itemMerchantCount = ViewBindings.findChildViewById(rootView, id);
      if (itemMerchantCount == null) {
        break missingId;
      }

      id = R.id.item_merchantCount_tip;
      TextView itemMerchantCountTip = ViewBindings.findChildViewById(rootView, id);
      if (itemMerchantCountTip == null) {
        break missingId;
      }

      // Stored as LinearLayout; a view of another type with this id fails the assignment with
      // ClassCastException instead of being reported as missing.
      id = R.id.item_view_top;
      LinearLayout itemViewTop = ViewBindings.findChildViewById(rootView, id);
      if (itemViewTop == null) {
        break missingId;
      }

      id = R.id.item_visitorCount;
      TextView itemVisitorCount = ViewBindings.findChildViewById(rootView, id);
      if (itemVisitorCount == null) {
        break missingId;
      }

      id = R.id.item_visitorCount_tip;
      TextView itemVisitorCountTip = ViewBindings.findChildViewById(rootView, id);
      if (itemVisitorCountTip == null) {
        break missingId;
      }

      id = R.id.tv_category_name;
      TextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null.
      return new ItemCategoryHeaderBinding((LinearLayout) rootView, itemMerchantCount,
          itemMerchantCountTip, itemViewTop, itemVisitorCount, itemVisitorCountTip, tvCategoryName);
    }
    // Example: with item_merchantCount found but item_merchantCount_tip missing, the second lookup
    // breaks out. id then holds R.id.item_merchantCount_tip, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
