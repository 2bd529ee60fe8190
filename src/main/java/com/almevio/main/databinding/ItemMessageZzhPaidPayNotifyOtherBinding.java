/*
 * Holds typed references into the item_message_zzh_paid_pay_notify_other layout: a LinearLayout
 * root, an ImageView and two TextViews. Both inflate paths inflate the layout and then bind it.
 * bind checks the three children in order and throws on the first one missing, naming its id.
 * Nothing in it changes after construction.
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

public final class ItemMessageZzhPaidPayNotifyOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView nikeName;

  @NonNull
  public final TextView titleTip;

  /**
   * Private: every instance is built by bind with views it has already checked.
   */
  private ItemMessageZzhPaidPayNotifyOtherBinding(@NonNull LinearLayout rootView,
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
  public static ItemMessageZzhPaidPayNotifyOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageZzhPaidPayNotifyOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: the parent then only shapes the layout
    // params, and attachment happens below so the inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.item_message_zzh_paid_pay_notify_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageZzhPaidPayNotifyOtherBinding bind(@NonNull View rootView) {
    // Every child is required; the first one missing is reported by its id.
    int id;
    missingId: {
      // Three lookups in a fixed order. If ivAvatar and nikeName are found but titleTip is not, id
      // holds R.id.titleTip when the break exits the block.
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

      // Requires the layout's root to be a LinearLayout, or this cast throws.
      return new ItemMessageZzhPaidPayNotifyOtherBinding((LinearLayout) rootView, ivAvatar,
          nikeName, titleTip);
    }
    // The thrown message carries the entry name of the missing id, resolved through the root
    // view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
