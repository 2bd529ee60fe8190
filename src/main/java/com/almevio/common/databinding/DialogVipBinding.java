/*
 * Binds the dialog_vip layout: a RelativeLayout root and five children, namely a nested
 * RelativeLayout, an ImageView and three TextViews. inflate produces the tree, bind finds each
 * child by id, and the private constructor stores them. A missing child stops bind with a
 * NullPointerException that names its id.
 */
package com.almevio.common.databinding;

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

import com.almevio.common.R;

public final class DialogVipBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as RelativeLayout to match the layout's root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentVip;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final ImageView sc;

  @NonNull
  public final TextView tvDialogMessageConfirm;

  @NonNull
  public final TextView tvDialogMessageMessage;

  private DialogVipBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentVip, @NonNull TextView dialogTitle, @NonNull ImageView sc,
      @NonNull TextView tvDialogMessageConfirm, @NonNull TextView tvDialogMessageMessage) {
    this.rootView = rootView;
    this.contentVip = contentVip;
    this.dialogTitle = dialogTitle;
    this.sc = sc;
    this.tvDialogMessageConfirm = tvDialogMessageConfirm;
    this.tvDialogMessageMessage = tvDialogMessageMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the inflater never attaches, root is always the layout's root. Calling with
    // attachToParent true and no parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    missingId: {
      // contentVip is looked up first, so when it is missing the error names it, whatever else is
      // absent.
      id = R.id.contentVip;
      RelativeLayout contentVip = ViewBindings.findChildViewById(rootView, id);
      if (contentVip == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.sc;
      ImageView sc = ViewBindings.findChildViewById(rootView, id);
      if (sc == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message_confirm;
      TextView tvDialogMessageConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessageConfirm == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message_message;
      TextView tvDialogMessageMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessageMessage == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout here, after the five lookups, so a root of another type
      // throws ClassCastException only once every child is found.
      return new DialogVipBinding((RelativeLayout) rootView, contentVip, dialogTitle, sc,
          tvDialogMessageConfirm, tvDialogMessageMessage);
    }
    // Reached only by break; id still holds the resource id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
