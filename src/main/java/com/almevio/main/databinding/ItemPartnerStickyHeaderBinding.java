/*
 * Binds the item_partner_sticky_header layout, which is inflated from its own layout resource. It
 * exposes the same seven children under a LinearLayout root as the section-header binding. inflate
 * produces the view tree, and bind checks that each required child exists before constructing the
 * binding. No other state is kept, so an instance stays tied to the root passed to bind.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemPartnerStickyHeaderBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as LinearLayout, the layout's root element.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgLd;

  @NonNull
  public final AppCompatImageView imgSs;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final View showTip;

  @NonNull
  public final TextView tvBadgeCount;

  @NonNull
  public final TextView tvSectionTitle;

  @NonNull
  public final TextView tvTabFindFriend;

  private ItemPartnerStickyHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgLd, @NonNull AppCompatImageView imgSs,
      @NonNull LinearLayout llActions, @NonNull View showTip, @NonNull TextView tvBadgeCount,
      @NonNull TextView tvSectionTitle, @NonNull TextView tvTabFindFriend) {
    this.rootView = rootView;
    this.imgLd = imgLd;
    this.imgSs = imgSs;
    this.llActions = llActions;
    this.showTip = showTip;
    this.tvBadgeCount = tvBadgeCount;
    this.tvSectionTitle = tvSectionTitle;
    this.tvTabFindFriend = tvTabFindFriend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPartnerStickyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller adds getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartnerStickyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root rather than the
    // parent, which is what bind expects. Here the optional parent only contributes layout params.
    View root = inflater.inflate(R.layout.item_partner_sticky_header, parent, false);
    // With attachToParent set, parent must be non-null or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartnerStickyHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and break out at the first null, so id names the first absent
    // child. With showTip and tv_tab_find_friend both missing, only showTip is reported.
    missingId: {
      id = R.id.img_ld;
      AppCompatImageView imgLd = ViewBindings.findChildViewById(rootView, id);
      if (imgLd == null) {
        break missingId;
      }

      id = R.id.img_ss;
      AppCompatImageView imgSs = ViewBindings.findChildViewById(rootView, id);
      if (imgSs == null) {
        break missingId;
      }

      id = R.id.ll_actions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.showTip;
      View showTip = ViewBindings.findChildViewById(rootView, id);
      if (showTip == null) {
        break missingId;
      }

      id = R.id.tv_badge_count;
      TextView tvBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeCount == null) {
        break missingId;
      }

      id = R.id.tv_section_title;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      id = R.id.tv_tab_find_friend;
      TextView tvTabFindFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvTabFindFriend == null) {
        break missingId;
      }

      return new ItemPartnerStickyHeaderBinding((LinearLayout) rootView, imgLd, imgSs, llActions,
          showTip, tvBadgeCount, tvSectionTitle, tvTabFindFriend);
    }
    // Converts the saved int id into its resource name for the exception; this code runs only
    // after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
