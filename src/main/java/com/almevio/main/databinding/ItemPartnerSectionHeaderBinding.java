/*
 * Gives typed access to the views of the item_partner_section_header layout: two image views, an
 * actions container, a tip view and three text views under a LinearLayout root. Both inflate
 * overloads build the view tree and pass its root to bind. bind resolves every required child by
 * id and only then calls the private constructor. The binding holds nothing but these final
 * references, so each instance is tied to the single root it was bound to.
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

public final class ItemPartnerSectionHeaderBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a LinearLayout instead of a
   * plain View.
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

  private ItemPartnerSectionHeaderBinding(@NonNull LinearLayout rootView,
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
  public static ItemPartnerSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartnerSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns the layout's own root for
    // bind while still using parent, when given, to build fitting layout params.
    View root = inflater.inflate(R.layout.item_partner_section_header, parent, false);
    // Requires a non-null parent when true, because addView on a null parent throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartnerSectionHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id on the first absent view. If img_ss
    // and tv_badge_count were both missing, the search stops at img_ss and only that name reaches
    // the message.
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

      // Reached only when all seven lookups succeed; the cast still throws ClassCastException if
      // the root is not a LinearLayout.
      return new ItemPartnerSectionHeaderBinding((LinearLayout) rootView, imgLd, imgSs, llActions,
          showTip, tvBadgeCount, tvSectionTitle, tvTabFindFriend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
