/*
 * Binds dialog_multi_select, whose LinearLayout root contains an ImageView, a ListView, two
 * LinearLayouts and three TextViews, each exposed as a public final field. inflate creates the
 * view tree and passes it to bind. bind resolves the seven children by ID in a fixed order and
 * stops at the first missing one with a NullPointerException naming it. When all seven are found,
 * the private constructor stores them, and getRoot returns the root that was passed to bind.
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

public final class DialogMultiSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  /**
   * A ListView only shows rows once an adapter is set on it, and nothing here sets one.
   */
  @NonNull
  public final ListView listOptions;

  /**
   * llSelectedTags and scrollSelectedTags are both bound as LinearLayout, so the views with IDs
   * ll_selected_tags and scroll_selected_tags must be LinearLayout or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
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
   * Parameter order must match the argument list in bind; the three TextView parameters share a
   * type, so swapping two of them compiles but binds views to the wrong fields.
   */
  private DialogMultiSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgClose,
      @NonNull ListView listOptions, @NonNull LinearLayout llSelectedTags,
      @NonNull LinearLayout scrollSelectedTags, @NonNull TextView tvConfirm,
      @NonNull TextView tvSelectedCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgClose = imgClose;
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
  public static DialogMultiSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; parent only contributes layout params, and addView below
    // runs only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_multi_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookups run in the same order as the fields; for example, if list_options is absent,
      // imgClose is found first and the break happens with id set to R.id.list_options.
      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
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

      // Reached only when all seven lookups succeed; the cast needs the layout's root to be a
      // LinearLayout.
      return new DialogMultiSelectBinding((LinearLayout) rootView, imgClose, listOptions,
          llSelectedTags, scrollSelectedTags, tvConfirm, tvSelectedCount, tvTitle);
    }
    // getResourceName turns id into its full package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
