/*
 * Wraps the item_message_zzh_gq_notify_other layout, giving its root LinearLayout and seven child
 * views as final fields. Both inflate overloads inflate the layout and then call bind. bind looks
 * up each child by id in a fixed order and builds the holder only when all of them are found;
 * otherwise it throws, naming the first absent id. An instance holds no other state and cannot
 * change once built.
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

public final class ItemMessageZzhGqNotifyOtherBinding implements ViewBinding {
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
   * Private, so instances come only from bind, which passes a view it has already found for every
   * argument.
   */
  private ItemMessageZzhGqNotifyOtherBinding(@NonNull LinearLayout rootView,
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
  public static ItemMessageZzhGqNotifyOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageZzhGqNotifyOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it. Attaching is
    // done by hand below because an inflater that attached itself would return the parent, and
    // bind needs the inflated root. A true attachToParent needs a non-null parent, since addView
    // is called on it.
    View root = inflater.inflate(R.layout.item_message_zzh_gq_notify_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageZzhGqNotifyOtherBinding bind(@NonNull View rootView) {
    // Every child is required; the first one missing is reported by its id.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id that failed.
      // For example, if btnPay is found but contentBg is not, the exception names contentBg.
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

      // The cast needs the layout's root to be a LinearLayout; any other root type fails here with
      // a ClassCastException.
      return new ItemMessageZzhGqNotifyOtherBinding((LinearLayout) rootView, btnPay, contentBg,
          ivAvatar, nikeName, title, titleTip, tvDeadline);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
