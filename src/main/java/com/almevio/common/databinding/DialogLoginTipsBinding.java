/*
 * Binds the dialog_login_tips layout, a LinearLayout root with five TextView children, to fields
 * that a caller reads directly. Either inflate creates the tree and passes it to bind, or a caller
 * holding an already inflated view calls bind itself. bind is where every lookup and check
 * happens. A missing child ends in a NullPointerException naming its resource, so no half-filled
 * binding is returned.
 */
package com.almevio.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.common.R;

public final class DialogLoginTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDialogMessageCancel;

  @NonNull
  public final TextView tvDialogMessageConfirm;

  @NonNull
  public final TextView tvDialogMessageMessage;

  @NonNull
  public final TextView tvDialogMessageMessage1;

  @NonNull
  public final TextView tvDialogMessageTitle;

  /**
   * Only bind calls this, after confirming each view is non-null.
   */
  private DialogLoginTipsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDialogMessageCancel, @NonNull TextView tvDialogMessageConfirm,
      @NonNull TextView tvDialogMessageMessage, @NonNull TextView tvDialogMessageMessage1,
      @NonNull TextView tvDialogMessageTitle) {
    this.rootView = rootView;
    this.tvDialogMessageCancel = tvDialogMessageCancel;
    this.tvDialogMessageConfirm = tvDialogMessageConfirm;
    this.tvDialogMessageMessage = tvDialogMessageMessage;
    this.tvDialogMessageMessage1 = tvDialogMessageMessage1;
    this.tvDialogMessageTitle = tvDialogMessageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static DialogLoginTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to the inflater, and the view is added by hand, so bind always
    // runs on the layout root. A null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_login_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginTipsBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    missingId: {
      // The lookup order decides which id the error names when several are absent: with message
      // and title both missing, tv_dialog_message_message is reported.
      id = R.id.tv_dialog_message_cancel;
      TextView tvDialogMessageCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessageCancel == null) {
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

      // tv_dialog_message_message1 is a separate id from tv_dialog_message_message, and it must
      // exist too.
      id = R.id.tv_dialog_message_message1;
      TextView tvDialogMessageMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessageMessage1 == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message_title;
      TextView tvDialogMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessageTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout runs last, after all five lookups succeed.
      return new DialogLoginTipsBinding((LinearLayout) rootView, tvDialogMessageCancel,
          tvDialogMessageConfirm, tvDialogMessageMessage, tvDialogMessageMessage1,
          tvDialogMessageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
