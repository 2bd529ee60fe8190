/*
 * Holds direct references to the seven required child views of one inflated row layout, so callers
 * can fill them without repeated lookups. Either inflate overload builds the tree from the layout
 * resource and hands its root to bind. bind finds each child by id and calls the private
 * constructor only once all of them are present.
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

public final class ItemMessageAgentPayNotifySelfBinding implements ViewBinding {
  /**
   * bind casts the passed root to LinearLayout, so the layout's top element must be one or a
   * ClassCastException follows.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind checks every public view for null before construction, so callers need no null checks.
   */
  @NonNull
  public final TextView btnPay;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView nikeName;

  @NonNull
  public final TextView titleTip;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDeadline;

  @NonNull
  public final TextView tvPackageInfo;

  private ItemMessageAgentPayNotifySelfBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnPay, @NonNull ImageView ivAvatar, @NonNull TextView nikeName,
      @NonNull TextView titleTip, @NonNull TextView tvAmount, @NonNull TextView tvDeadline,
      @NonNull TextView tvPackageInfo) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.ivAvatar = ivAvatar;
    this.nikeName = nikeName;
    this.titleTip = titleTip;
    this.tvAmount = tvAmount;
    this.tvDeadline = tvDeadline;
    this.tvPackageInfo = tvPackageInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageAgentPayNotifySelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageAgentPayNotifySelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root layout params from it, while false keeps it
    // detached until the addView below, which runs only when attachToParent is set.
    View root = inflater.inflate(R.layout.item_message_agent_pay_notify_self, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageAgentPayNotifySelfBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // id is set before each lookup, so after a break it names the view that failed; if ivAvatar
    // and tvDeadline are both absent, the message names ivAvatar because it is checked first.
    missingId: {
      id = R.id.btnPay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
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

      id = R.id.titleTip;
      TextView titleTip = ViewBindings.findChildViewById(rootView, id);
      if (titleTip == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvDeadline;
      TextView tvDeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvDeadline == null) {
        break missingId;
      }

      id = R.id.tvPackageInfo;
      TextView tvPackageInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageInfo == null) {
        break missingId;
      }

      return new ItemMessageAgentPayNotifySelfBinding((LinearLayout) rootView, btnPay, ivAvatar,
          nikeName, titleTip, tvAmount, tvDeadline, tvPackageInfo);
    }
    // getResourceName turns the int id into a package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
