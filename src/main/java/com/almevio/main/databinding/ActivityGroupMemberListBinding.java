/*
 * Wraps the group member list layout in typed, non-null view references. Both inflate overloads
 * inflate R.layout.activity_group_member_list and pass the result to bind. bind looks up five
 * child ids in a fixed order and either builds the binding or throws on the first id it cannot
 * find. getRoot returns the LinearLayout that bind was given.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.almevio.common.view.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/**
 * Typed references to the views of the activity_group_member_list layout (group members).
 */
public final class ActivityGroupMemberListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the inflated root to LinearLayout
   * before storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvMemberTitle;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView rvMemberList;

  @NonNull
  public final TextView tvCreateGroup;

  private ActivityGroupMemberListBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView tvMemberTitle, @NonNull EditText etSearch, @NonNull RecyclerView rvMemberList, @NonNull TextView tvCreateGroup) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvMemberTitle = tvMemberTitle;
    this.etSearch = etSearch;
    this.rvMemberList = rvMemberList;
    this.tvCreateGroup = tvCreateGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached, so the root gets no layout params
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so LayoutInflater can build layout params from it, but never attaches here.
    // Attachment happens through addView below, and only when asked. A true attachToParent with a
    // null parent therefore fails with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_group_member_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupMemberListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before the null check, so a break leaves id holding the first
    // missing view. For example, if et_search is absent, id is R.id.et_search and rv_member_list
    // and tv_create_group are never looked up.
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_member_title;
      TextView tvMemberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberTitle == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rv_member_list;
      RecyclerView rvMemberList = ViewBindings.findChildViewById(rootView, id);
      if (rvMemberList == null) {
        break missingId;
      }

      id = R.id.tv_create_group;
      TextView tvCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateGroup == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Otherwise a ClassCastException
      // is thrown even though all five children were found.
      return new ActivityGroupMemberListBinding((LinearLayout) rootView, titleBar, tvMemberTitle, etSearch, rvMemberList, tvCreateGroup);
    }
    // Reached only through a break. The resource name of the missing id, not its number, goes into
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
