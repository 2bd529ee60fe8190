/*
 * Binds the item_message_zzh_gq_notify_self layout to typed fields: a LinearLayout root plus the
 * same seven children as the notify_other binding, found under the same ids. Each inflate overload
 * inflates the layout and passes the root to bind. bind resolves the children one by one and fails
 * fast with a NullPointerException on the first one it cannot find. The resulting object is a
 * fixed set of view references with no behaviour of its own.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemMessageZzhGqNotifySelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnPay;

  @NonNull
  public final LinearLayout contentBg;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView nikeName;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleTip;

  @NonNull
  public final TextView tvDeadline;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever left null.
   */
  private ItemMessageZzhGqNotifySelfBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnPay, @NonNull LinearLayout contentBg, @NonNull ImageView ivAvatar,
      @NonNull TextView nikeName, @NonNull TextView title, @NonNull TextView titleTip,
      @NonNull TextView tvDeadline) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.contentBg = contentBg;
    this.ivAvatar = ivAvatar;
    this.nikeName = nikeName;
    this.title = title;
    this.titleTip = titleTip;
    this.tvDeadline = tvDeadline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageZzhGqNotifySelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and no attachment; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageZzhGqNotifySelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here and handled below, because an inflater that attached
    // the view itself would return the parent instead of the inflated root. addView is called on
    // parent when attachToParent is true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_zzh_gq_notify_self, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageZzhGqNotifySelfBinding bind(@NonNull View rootView) {
    // Every child is required; the first one missing is reported by its id.
    int id;
    missingId: {
      // Lookups run in this order, and the first null jumps past the constructor. If only
      // tvDeadline is absent, the six earlier lookups pass and id still holds R.id.tvDeadline when
      // the exception is built.
      id = R.id.btnPay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.contentBg;
      LinearLayout contentBg = ViewBindings.findChildViewById(rootView, id);
      if (contentBg == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.nikeName;
      TextView nikeName = ViewBindings.findChildViewById(rootView, id);
      if (nikeName == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleTip;
      TextView titleTip = ViewBindings.findChildViewById(rootView, id);
      if (titleTip == null) {
        break missingId;
      }

      id = R.id.tvDeadline;
      TextView tvDeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvDeadline == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemMessageZzhGqNotifySelfBinding((LinearLayout) rootView, btnPay, contentBg,
          ivAvatar, nikeName, title, titleTip, tvDeadline);
    }
    // Reached only by a break, so id always names a child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
