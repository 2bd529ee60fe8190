/*
 * Holds typed references to the dialog_two_level_multi_select layout: an ImageView, two ListViews,
 * two LinearLayouts and three TextViews beneath a LinearLayout root. The constructor is private,
 * so callers get an instance only through inflate or bind; inflate builds the tree and defers to
 * bind. bind resolves all eight ids in a fixed order and builds the binding only when every one is
 * present, so any field can be used without a null check. The fields are final, which ties the
 * instance to one view tree for its lifetime.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class DialogTwoLevelMultiSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ListView listCategories;

  @NonNull
  public final ListView listOptions;

  @NonNull
  public final LinearLayout llSelectedTags;

  @NonNull
  public final LinearLayout scrollSelectedTags;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvSelectedCount;

  @NonNull
  public final TextView tvTitle;

  /**
   * Receives nine non-null references from bind and stores them unchanged.
   */
  private DialogTwoLevelMultiSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgClose, @NonNull ListView listCategories, @NonNull ListView listOptions,
      @NonNull LinearLayout llSelectedTags, @NonNull LinearLayout scrollSelectedTags,
      @NonNull TextView tvConfirm, @NonNull TextView tvSelectedCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.listCategories = listCategories;
    this.listOptions = listOptions;
    this.llSelectedTags = llSelectedTags;
    this.scrollSelectedTags = scrollSelectedTags;
    this.tvConfirm = tvConfirm;
    this.tvSelectedCount = tvSelectedCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTwoLevelMultiSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies no parent, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTwoLevelMultiSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only lends layout params here. Because attachToRoot is false, the returned
    // view is the layout root, which bind requires.
    View root = inflater.inflate(R.layout.dialog_two_level_multi_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTwoLevelMultiSelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the first missing view.
    int id;
    // There are eight lookups, and each sets id first. The exception reports the earliest missing
    // view; for example, if imgClose exists but list_categories does not, the message names
    // list_categories.
    missingId: {
      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.list_categories;
      ListView listCategories = ViewBindings.findChildViewById(rootView, id);
      if (listCategories == null) {
        break missingId;
      }

      id = R.id.list_options;
      ListView listOptions = ViewBindings.findChildViewById(rootView, id);
      if (listOptions == null) {
        break missingId;
      }

      id = R.id.ll_selected_tags;
      LinearLayout llSelectedTags = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedTags == null) {
        break missingId;
      }

      id = R.id.scroll_selected_tags;
      // findChildViewById is generic, so its result is cast to LinearLayout on assignment. A view
      // of another class under this id throws ClassCastException here instead of taking the null
      // break.
      LinearLayout scrollSelectedTags = ViewBindings.findChildViewById(rootView, id);
      if (scrollSelectedTags == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_selected_count;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogTwoLevelMultiSelectBinding((LinearLayout) rootView, imgClose, listCategories,
          listOptions, llSelectedTags, scrollSelectedTags, tvConfirm, tvSelectedCount, tvTitle);
    }
    // Formats the id as its full resource name for the message. The NullPointerException thrown
    // next propagates to whoever called bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
