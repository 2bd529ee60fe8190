/*
 * Binds the dialog_vip_dq layout, a RelativeLayout root with nine required children: a nested
 * RelativeLayout, two ImageViews and six TextViews. Callers either inflate, which builds the tree
 * and then binds it, or bind a view they already hold. bind walks the nine ids in declaration
 * order, stops at the first absent one and throws NullPointerException with its resource name. A
 * returned binding therefore has all nine fields filled.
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

public final class DialogVipDqBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentVip;

  @NonNull
  public final ImageView logoImg;

  @NonNull
  public final ImageView sc;

  @NonNull
  public final TextView tvDialogConfirm;

  @NonNull
  public final TextView tvDialogMessageMessage;

  @NonNull
  public final TextView tvDialogNotify;

  @NonNull
  public final TextView vipSubTips;

  @NonNull
  public final TextView vipTips;

  @NonNull
  public final TextView xfTips;

  /**
   * Private; bind passes the nine views in the same order as the fields.
   */
  private DialogVipDqBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentVip, @NonNull ImageView logoImg, @NonNull ImageView sc,
      @NonNull TextView tvDialogConfirm, @NonNull TextView tvDialogMessageMessage,
      @NonNull TextView tvDialogNotify, @NonNull TextView vipSubTips, @NonNull TextView vipTips,
      @NonNull TextView xfTips) {
    this.rootView = rootView;
    this.contentVip = contentVip;
    this.logoImg = logoImg;
    this.sc = sc;
    this.tvDialogConfirm = tvDialogConfirm;
    this.tvDialogMessageMessage = tvDialogMessageMessage;
    this.tvDialogNotify = tvDialogNotify;
    this.vipSubTips = vipSubTips;
    this.vipTips = vipTips;
    this.xfTips = xfTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root exactly as bind received it.
    return rootView;
  }

  @NonNull
  public static DialogVipDqBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipDqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater means it returns the layout root rather than the parent. The
    // root is then attached by hand, which fails with NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.dialog_vip_dq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipDqBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    missingId: {
      // Trace: if only vipTips is absent, the first seven lookups pass, id becomes R.id.vipTips,
      // and the break skips both the constructor and the xfTips lookup.
      id = R.id.contentVip;
      RelativeLayout contentVip = ViewBindings.findChildViewById(rootView, id);
      if (contentVip == null) {
        break missingId;
      }

      id = R.id.logoImg;
      ImageView logoImg = ViewBindings.findChildViewById(rootView, id);
      if (logoImg == null) {
        break missingId;
      }

      id = R.id.sc;
      ImageView sc = ViewBindings.findChildViewById(rootView, id);
      if (sc == null) {
        break missingId;
      }

      // tv_dialog_confirm here differs from tv_dialog_message_confirm used by other dialogs, so
      // this layout must declare that id.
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

      id = R.id.vipSubTips;
      TextView vipSubTips = ViewBindings.findChildViewById(rootView, id);
      if (vipSubTips == null) {
        break missingId;
      }

      id = R.id.vipTips;
      TextView vipTips = ViewBindings.findChildViewById(rootView, id);
      if (vipTips == null) {
        break missingId;
      }

      // xfTips is checked last, so its absence is reported only when all eight views before it are
      // present.
      id = R.id.xfTips;
      TextView xfTips = ViewBindings.findChildViewById(rootView, id);
      if (xfTips == null) {
        break missingId;
      }

      return new DialogVipDqBinding((RelativeLayout) rootView, contentVip, logoImg, sc,
          tvDialogConfirm, tvDialogMessageMessage, tvDialogNotify, vipSubTips, vipTips, xfTips);
    }
    // The message joins the fixed prefix with the full resource name of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
