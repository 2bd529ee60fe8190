/*
 * Wraps the delete-tips dialog layout, whose four text views are all AppCompatTextView. inflate
 * creates the tree and calls bind. bind resolves each id beneath the root and returns a holder
 * only when none is missing; otherwise it reports the missing id by name. getRoot returns the
 * LinearLayout root captured during binding.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class DialogDelTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvApplyReturn;

  @NonNull
  public final AppCompatTextView tvApplyReturnTitle;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so a holder is only built from views that bind has already found.
   */
  private DialogDelTipsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvApplyReturn, @NonNull AppCompatTextView tvApplyReturnTitle,
      @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.tvApplyReturn = tvApplyReturn;
    this.tvApplyReturnTitle = tvApplyReturnTitle;
    this.tvCancel = tvCancel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDelTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout parameters are taken from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDelTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned view is the layout root. A true attachToParent then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_del_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDelTipsBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned just before its search, so on a break it names the failed lookup. For
    // example, a missing tv_cancel leaves id at R.id.tv_cancel after the first two views were
    // found.
    missingId: {
      id = R.id.tv_apply_return;
      // The result is cast to AppCompatTextView on assignment, so a view of an unrelated class
      // under this id raises ClassCastException instead of the missing-view error.
      AppCompatTextView tvApplyReturn = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyReturn == null) {
        break missingId;
      }

      id = R.id.tv_apply_return_title;
      AppCompatTextView tvApplyReturnTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyReturnTitle == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout.
      return new DialogDelTipsBinding((LinearLayout) rootView, tvApplyReturn, tvApplyReturnTitle,
          tvCancel, tvTitle);
    }
    // Resolves the id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
