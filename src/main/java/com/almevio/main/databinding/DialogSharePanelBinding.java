/*
 * Maps the dialog_share_panel layout onto one Button and five LinearLayout rows, held in final
 * fields beside the LinearLayout root. inflate builds the view tree and passes its root to bind.
 * bind may also be called on a tree inflated elsewhere, as long as that tree carries all six ids.
 * The lookups run from btn_cancel through the five row ids and stop at the first absent id,
 * throwing a NullPointerException with that id's resource name, so no instance ever holds a null
 * view.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class DialogSharePanelBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, while the six child views are public fields that callers read
   * directly.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final LinearLayout llDingtalk;

  @NonNull
  public final LinearLayout llQq;

  @NonNull
  public final LinearLayout llQzone;

  @NonNull
  public final LinearLayout llWechat;

  @NonNull
  public final LinearLayout llWechatCircle;

  private DialogSharePanelBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull LinearLayout llDingtalk, @NonNull LinearLayout llQq, @NonNull LinearLayout llQzone,
      @NonNull LinearLayout llWechat, @NonNull LinearLayout llWechatCircle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.llDingtalk = llDingtalk;
    this.llQq = llQq;
    this.llQzone = llQzone;
    this.llWechat = llWechat;
    this.llWechatCircle = llWechatCircle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSharePanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSharePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. When attachToParent is true, the addView below adds the root as
    // the parent's last child, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_share_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSharePanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the first missing view.
    int id;
    // Six lookups guard construction. If btn_cancel is absent, the block stops at the first lookup
    // and the message names btn_cancel, whatever the state of the five rows.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.ll_dingtalk;
      LinearLayout llDingtalk = ViewBindings.findChildViewById(rootView, id);
      if (llDingtalk == null) {
        break missingId;
      }

      id = R.id.ll_qq;
      LinearLayout llQq = ViewBindings.findChildViewById(rootView, id);
      if (llQq == null) {
        break missingId;
      }

      id = R.id.ll_qzone;
      LinearLayout llQzone = ViewBindings.findChildViewById(rootView, id);
      if (llQzone == null) {
        break missingId;
      }

      id = R.id.ll_wechat;
      LinearLayout llWechat = ViewBindings.findChildViewById(rootView, id);
      if (llWechat == null) {
        break missingId;
      }

      id = R.id.ll_wechat_circle;
      LinearLayout llWechatCircle = ViewBindings.findChildViewById(rootView, id);
      if (llWechatCircle == null) {
        break missingId;
      }

      // The cast to LinearLayout assumes the layout root is of that type; anything else throws
      // ClassCastException.
      return new DialogSharePanelBinding((LinearLayout) rootView, btnCancel, llDingtalk, llQq,
          llQzone, llWechat, llWechatCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
