/*
 * Holds direct references to three required child views of one inflated row layout: an ImageView
 * and two TextViews. Either inflate overload builds the tree from the layout resource and passes
 * its root to bind. bind finds ivAvatar, nikeName and titleTip in that order and builds the
 * binding only when all three are found.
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

public final class ItemMessageCancelPayNotifyOtherBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout, since bind casts it after the child lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView nikeName;

  @NonNull
  public final TextView titleTip;

  private ItemMessageCancelPayNotifyOtherBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAvatar, @NonNull TextView nikeName, @NonNull TextView titleTip) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.nikeName = nikeName;
    this.titleTip = titleTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageCancelPayNotifyOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater gives the root no layout params from its XML until it is added
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageCancelPayNotifyOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_message_cancel_pay_notify_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageCancelPayNotifyOtherBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // id keeps the last id tried, so a break leaves it naming the first missing view; reaching the
    // code after this block means a break happened, since success returns inside it.
    missingId: {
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

      return new ItemMessageCancelPayNotifyOtherBinding((LinearLayout) rootView, ivAvatar,
          nikeName, titleTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
