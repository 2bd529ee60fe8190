/*
 * Holds typed references to the views of the dialog_reset_password_success layout, so callers can
 * reach them without their own findViewById calls. Both inflate overloads end in bind, which looks
 * up each required child id in a fixed order; the constructor only stores what bind found. Every
 * field is final and set once, and getRoot returns the RelativeLayout that bind received. A layout
 * lacking any of the seven ids makes bind throw instead of returning a partly filled binding.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class DialogResetPasswordSuccessBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is typed as RelativeLayout because bind casts the
   * inflated root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final RelativeLayout rlPassword;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to build an instance, and each argument has already passed
   * bind's null check.
   */
  private DialogResetPasswordSuccessBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnConfirm, @NonNull ImageView ivClose, @NonNull ImageView ivCopy,
      @NonNull RelativeLayout rlPassword, @NonNull TextView tvHint, @NonNull TextView tvPassword,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.ivCopy = ivCopy;
    this.rlPassword = rlPassword;
    this.tvHint = tvHint;
    this.tvPassword = tvPassword;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResetPasswordSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout's root layout_ attributes are not turned into layout
    // params; the caller attaches the root elsewhere later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResetPasswordSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, when given, only supplies layout params, and
    // attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.dialog_reset_password_success, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResetPasswordSuccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the first missing view.
    int id;
    // Any failed lookup breaks out of this labelled block. That skips the return and lands on the
    // throw below, with id still holding the id that was not found.
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.rlPassword;
      RelativeLayout rlPassword = ViewBindings.findChildViewById(rootView, id);
      if (rlPassword == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvPassword;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a RelativeLayout; any other root type raises
      // ClassCastException here.
      return new DialogResetPasswordSuccessBinding((RelativeLayout) rootView, btnConfirm, ivClose,
          ivCopy, rlPassword, tvHint, tvPassword, tvTitle);
    }
    // Turns the numeric id into its resource name so the message points at the layout entry; for
    // example, a missing tvHint yields a name ending in id/tvHint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
