/*
 * Binds the dialog_vip_gq layout, a RelativeLayout root with seven required children: a nested
 * RelativeLayout, an ImageView and five TextViews. It shares most ids with the dialog_vip_dq
 * binding but never looks up logoImg or vipSubTips, so this layout can omit them. inflate creates
 * the tree and calls bind. bind resolves the seven ids in order and throws on the first one it
 * cannot find.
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

public final class DialogVipGqBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentVip;

  @NonNull
  public final ImageView sc;

  @NonNull
  public final TextView tvDialogConfirm;

  @NonNull
  public final TextView tvDialogMessageMessage;

  @NonNull
  public final TextView tvDialogNotify;

  @NonNull
  public final TextView vipTips;

  @NonNull
  public final TextView xfTips;

  /**
   * Only bind calls this, with seven views already checked for null.
   */
  private DialogVipGqBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentVip, @NonNull ImageView sc,
      @NonNull TextView tvDialogConfirm, @NonNull TextView tvDialogMessageMessage,
      @NonNull TextView tvDialogNotify, @NonNull TextView vipTips, @NonNull TextView xfTips) {
    this.rootView = rootView;
    this.contentVip = contentVip;
    this.sc = sc;
    this.tvDialogConfirm = tvDialogConfirm;
    this.tvDialogMessageMessage = tvDialogMessageMessage;
    this.tvDialogNotify = tvDialogNotify;
    this.vipTips = vipTips;
    this.xfTips = xfTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout root that bind cast and stored.
    return rootView;
  }

  @NonNull
  public static DialogVipGqBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipGqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the layout root. Attaching then happens
    // through addView, which throws NullPointerException when attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.dialog_vip_gq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipGqBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    missingId: {
      // The order here sets the reported id: with tvDialogNotify and xfTips both missing, the
      // error names tvDialogNotify.
      id = R.id.contentVip;
      RelativeLayout contentVip = ViewBindings.findChildViewById(rootView, id);
      if (contentVip == null) {
        break missingId;
      }

      id = R.id.sc;
      ImageView sc = ViewBindings.findChildViewById(rootView, id);
      if (sc == null) {
        break missingId;
      }

      id = R.id.tv_dialog_confirm;
      TextView tvDialogConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogConfirm == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message_message;
      TextView tvDialogMessageMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessageMessage == null) {
        break missingId;
      }

      id = R.id.tvDialogNotify;
      TextView tvDialogNotify = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogNotify == null) {
        break missingId;
      }

      id = R.id.vipTips;
      TextView vipTips = ViewBindings.findChildViewById(rootView, id);
      if (vipTips == null) {
        break missingId;
      }

      id = R.id.xfTips;
      TextView xfTips = ViewBindings.findChildViewById(rootView, id);
      if (xfTips == null) {
        break missingId;
      }

      // The cast of the root to RelativeLayout happens only after all seven children are found.
      return new DialogVipGqBinding((RelativeLayout) rootView, contentVip, sc, tvDialogConfirm,
          tvDialogMessageMessage, tvDialogNotify, vipTips, xfTips);
    }
    // id holds the first failing resource id, and getResourceName expands it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
