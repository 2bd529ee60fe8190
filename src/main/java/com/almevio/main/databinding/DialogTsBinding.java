/*
 * Binds the dialog_ts layout into an object with a final field for each view: a ConstraintLayout
 * root holding two required ConstraintLayout children. inflate creates the tree and calls bind,
 * which checks clTs and then tv_cancel. The private constructor only stores what bind found.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class DialogTsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTs;

  @NonNull
  public final ConstraintLayout tvCancel;

  private DialogTsBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clTs,
      @NonNull ConstraintLayout tvCancel) {
    this.rootView = rootView;
    this.clTs = clTs;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root. Attaching, if asked for, is done
    // by the addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the first missing view.
    int id;
    // With only two lookups, a missing clTs stops the block at the first one. The message then
    // names clTs even if tv_cancel is also absent.
    missingId: {
      id = R.id.clTs;
      ConstraintLayout clTs = ViewBindings.findChildViewById(rootView, id);
      if (clTs == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      ConstraintLayout tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout for this cast to succeed.
      return new DialogTsBinding((ConstraintLayout) rootView, clTs, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
