/*
 * Binds the business-region selection dialog layout to typed fields so callers reach its views
 * without repeated lookups. Either inflate overload builds the view tree and passes its root to
 * bind. bind looks up seven child views by id and builds the holder only when all are present;
 * otherwise it throws an exception naming the first id it could not find. The root is kept private
 * and returned by getRoot, and the child views are public final fields fixed at construction.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class DialogBusinessRegionSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final LinearLayout llSelectedTags;

  @NonNull
  public final RecyclerView rvRegions;

  @NonNull
  public final LinearLayout scrollSelectedTags;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvSelectedCount;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only instances come from bind, which has already checked that every view
   * argument is non-null.
   */
  private DialogBusinessRegionSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgClose, @NonNull LinearLayout llSelectedTags,
      @NonNull RecyclerView rvRegions, @NonNull LinearLayout scrollSelectedTags,
      @NonNull TextView tvConfirm, @NonNull TextView tvSelectedCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.llSelectedTags = llSelectedTags;
    this.rvRegions = rvRegions;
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
  public static DialogBusinessRegionSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container, and the
    // root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBusinessRegionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent. Attaching is done
    // below with addView, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_business_region_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBusinessRegionSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the view that was
    // missing. For example, if imgClose is found but ll_selected_tags is not, id equals
    // R.id.ll_selected_tags and the exception names that view.
    missingId: {
      id = R.id.imgClose;
      // The search covers only the descendants of rootView, so ids such as tv_title that other
      // layouts reuse do not interfere.
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.ll_selected_tags;
      LinearLayout llSelectedTags = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedTags == null) {
        break missingId;
      }

      id = R.id.rv_regions;
      RecyclerView rvRegions = ViewBindings.findChildViewById(rootView, id);
      if (rvRegions == null) {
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

      // The root must actually be a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new DialogBusinessRegionSelectBinding((LinearLayout) rootView, imgClose,
          llSelectedTags, rvRegions, scrollSelectedTags, tvConfirm, tvSelectedCount, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
