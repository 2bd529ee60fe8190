/*
 * Holds typed, non-null references to the nine id'd views of the group settings layout plus its
 * LinearLayout root. The inflate overloads inflate R.layout.activity_group_setting and hand the
 * view to bind. bind resolves each id in the order the fields are declared and constructs the
 * binding only when every lookup succeeds. The first absent id stops the search and is reported in
 * a NullPointerException.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.almevio.common.view.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/**
 * Typed references to the views of the activity_group_setting layout (group settings).
 */
public final class ActivityGroupSettingBinding implements ViewBinding {
  /**
   * Private and returned through getRoot. It is the same view object that bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Found by R.id.group_name and typed as a RelativeLayout container rather than a text view. The
   * name text itself is tvGroupName.
   */
  @NonNull
  public final RelativeLayout groupName;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final ImageView ivQrcode;

  @NonNull
  public final RecyclerView rlv;

  @NonNull
  public final TextView tvMemberMore;

  @NonNull
  public final TextView tvInviteMember;

  /**
   * Also a RelativeLayout container, found by R.id.remove_rel.
   */
  @NonNull
  public final RelativeLayout removeRel;

  @NonNull
  public final TextView btnDismissGroup;

  private ActivityGroupSettingBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RelativeLayout groupName, @NonNull TextView tvGroupName, @NonNull ImageView ivQrcode, @NonNull RecyclerView rlv, @NonNull TextView tvMemberMore, @NonNull TextView tvInviteMember, @NonNull RelativeLayout removeRel, @NonNull TextView btnDismissGroup) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.groupName = groupName;
    this.tvGroupName = tvGroupName;
    this.ivQrcode = ivQrcode;
    this.rlv = rlv;
    this.tvMemberMore = tvMemberMore;
    this.tvInviteMember = tvInviteMember;
    this.removeRel = removeRel;
    this.btnDismissGroup = btnDismissGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment, so the root has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The parent only supplies layout params, and
    // attaching is done by the explicit addView. That call needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_group_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that, after a break, it names the view that failed.
    // For example, a layout without remove_rel leaves id as R.id.remove_rel and skips
    // btn_dismiss_group.
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.group_name;
      RelativeLayout groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.iv_qrcode;
      ImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrcode == null) {
        break missingId;
      }

      id = R.id.rlv;
      RecyclerView rlv = ViewBindings.findChildViewById(rootView, id);
      if (rlv == null) {
        break missingId;
      }

      id = R.id.tv_member_more;
      TextView tvMemberMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberMore == null) {
        break missingId;
      }

      id = R.id.tv_invite_member;
      TextView tvInviteMember = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteMember == null) {
        break missingId;
      }

      id = R.id.remove_rel;
      RelativeLayout removeRel = ViewBindings.findChildViewById(rootView, id);
      if (removeRel == null) {
        break missingId;
      }

      id = R.id.btn_dismiss_group;
      TextView btnDismissGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnDismissGroup == null) {
        break missingId;
      }

      // Reached only if all nine lookups return non-null. The root must also be a LinearLayout, or
      // the cast throws ClassCastException.
      return new ActivityGroupSettingBinding((LinearLayout) rootView, titleBar, groupName, tvGroupName, ivQrcode, rlv, tvMemberMore, tvInviteMember, removeRel, btnDismissGroup);
    }
    // Converts the missing id to its resource name for the message, so the failure names the view
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
