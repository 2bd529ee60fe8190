/*
 * Wraps the activity_moments_partner layout: it inflates the layout or takes an already-inflated
 * root, looks up thirty required child views by id and keeps them in final fields, so callers
 * reach them without their own findViewById calls. Both inflate overloads end in bind, which does
 * every lookup in one pass. It either returns a fully populated binding or throws, naming the
 * first id it could not find. The object holds nothing beyond those view references, so one
 * instance serves one inflated layout for as long as that layout lives.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.almevio.common.view.TitleBar;
import com.almevio.framework.weights.ClearEditText;
import com.almevio.main.R;

public final class ActivityMomentsPartnerBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the view it is given to
   * CoordinatorLayout, so a root of any other type fails with a ClassCastException before this
   * field is ever set.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below is assigned once in the constructor from a lookup that bind has
   * already checked for null, so none of them is null once the binding exists.
   */
  @NonNull
  public final TextView departName;

  @NonNull
  public final TextView des;

  /**
   * Typed as plain View, so the lookup takes whatever widget carries this id with no narrower type
   * check.
   */
  @NonNull
  public final View desTag;

  @NonNull
  public final TextView dq;

  @NonNull
  public final ImageView drawnBack;

  @NonNull
  public final ImageView drawnHead;

  @NonNull
  public final TextView drawnName;

  @NonNull
  public final RelativeLayout drawnRl;

  @NonNull
  public final LinearLayout emptyStateLayout;

  /**
   * ClearEditText is a type from the app's framework module rather than the platform; the layout's
   * element for et_search must be that type or the lookup's cast fails.
   */
  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final ImageView gender;

  @NonNull
  public final TextView gs;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView imgHead;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView loginBg;

  @NonNull
  public final LinearLayout momentContent;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final RelativeLayout partnerHeadView;

  @NonNull
  public final View partnerView;

  @NonNull
  public final RelativeLayout rLInfo;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout rel;

  @NonNull
  public final ImageView sendMoment;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final RelativeLayout titleBarView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEmptyTip;

  @NonNull
  public final TextView tvName;

  /**
   * Private so that instances come only through bind, which has already verified that every
   * argument is a non-null view found under the root.
   */
  private ActivityMomentsPartnerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView departName, @NonNull TextView des, @NonNull View desTag,
      @NonNull TextView dq, @NonNull ImageView drawnBack, @NonNull ImageView drawnHead,
      @NonNull TextView drawnName, @NonNull RelativeLayout drawnRl,
      @NonNull LinearLayout emptyStateLayout, @NonNull ClearEditText etSearch,
      @NonNull ImageView gender, @NonNull TextView gs, @NonNull RelativeLayout headerLayout,
      @NonNull ImageView imgHead, @NonNull ImageView ivEmpty, @NonNull ImageView loginBg,
      @NonNull LinearLayout momentContent, @NonNull TextView nickName,
      @NonNull RelativeLayout partnerHeadView, @NonNull View partnerView,
      @NonNull RelativeLayout rLInfo, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RelativeLayout rel,
      @NonNull ImageView sendMoment, @NonNull TitleBar titleBar,
      @NonNull RelativeLayout titleBarView, @NonNull TextView tvCancel,
      @NonNull TextView tvEmptyTip, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.departName = departName;
    this.des = des;
    this.desTag = desTag;
    this.dq = dq;
    this.drawnBack = drawnBack;
    this.drawnHead = drawnHead;
    this.drawnName = drawnName;
    this.drawnRl = drawnRl;
    this.emptyStateLayout = emptyStateLayout;
    this.etSearch = etSearch;
    this.gender = gender;
    this.gs = gs;
    this.headerLayout = headerLayout;
    this.imgHead = imgHead;
    this.ivEmpty = ivEmpty;
    this.loginBg = loginBg;
    this.momentContent = momentContent;
    this.nickName = nickName;
    this.partnerHeadView = partnerHeadView;
    this.partnerView = partnerView;
    this.rLInfo = rLInfo;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.rel = rel;
    this.sendMoment = sendMoment;
    this.titleBar = titleBar;
    this.titleBarView = titleBarView;
    this.tvCancel = tvCancel;
    this.tvEmptyTip = tvEmptyTip;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMomentsPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root element's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMomentsPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout root itself
    // rather than the parent; the parent only supplies layout parameters, and attaching is done
    // explicitly below.
    View root = inflater.inflate(R.layout.activity_moments_partner, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMomentsPartnerBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block and reassigned just before each lookup, so after a break
    // it still holds the id that was not found.
    int id;
    // The labelled block is a single failure exit: a null lookup breaks out of it, skipping the
    // constructor call and landing on the exception below, while success returns from inside the
    // block.
    missingId: {
      id = R.id.departName;
      // findChildViewById searches the views under rootView for the id; the assignment to TextView
      // is an unchecked cast, so a view of some other type with this id fails with a
      // ClassCastException rather than the missing-view error.
      TextView departName = ViewBindings.findChildViewById(rootView, id);
      if (departName == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so when several ids are absent only the first is reported;
      // for example, if departName is found but des is not, id still equals R.id.des at the break
      // and the message names that resource.
      id = R.id.des;
      TextView des = ViewBindings.findChildViewById(rootView, id);
      if (des == null) {
        break missingId;
      }

      id = R.id.desTag;
      View desTag = ViewBindings.findChildViewById(rootView, id);
      if (desTag == null) {
        break missingId;
      }

      id = R.id.dq;
      TextView dq = ViewBindings.findChildViewById(rootView, id);
      if (dq == null) {
        break missingId;
      }

      id = R.id.drawnBack;
      ImageView drawnBack = ViewBindings.findChildViewById(rootView, id);
      if (drawnBack == null) {
        break missingId;
      }

      id = R.id.drawnHead;
      ImageView drawnHead = ViewBindings.findChildViewById(rootView, id);
      if (drawnHead == null) {
        break missingId;
      }

      id = R.id.drawnName;
      TextView drawnName = ViewBindings.findChildViewById(rootView, id);
      if (drawnName == null) {
        break missingId;
      }

      id = R.id.drawnRl;
      RelativeLayout drawnRl = ViewBindings.findChildViewById(rootView, id);
      if (drawnRl == null) {
        break missingId;
      }

      id = R.id.empty_state_layout;
      LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      // Resource ids in snake_case such as et_search map to camelCase fields such as etSearch;
      // renaming an id in the layout means changing the matching R.id reference here.
      id = R.id.et_search;
      ClearEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.gender;
      ImageView gender = ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.gs;
      TextView gs = ViewBindings.findChildViewById(rootView, id);
      if (gs == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imgHead;
      ImageView imgHead = ViewBindings.findChildViewById(rootView, id);
      if (imgHead == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.login_bg;
      ImageView loginBg = ViewBindings.findChildViewById(rootView, id);
      if (loginBg == null) {
        break missingId;
      }

      id = R.id.momentContent;
      LinearLayout momentContent = ViewBindings.findChildViewById(rootView, id);
      if (momentContent == null) {
        break missingId;
      }

      id = R.id.nickName;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.partnerHeadView;
      RelativeLayout partnerHeadView = ViewBindings.findChildViewById(rootView, id);
      if (partnerHeadView == null) {
        break missingId;
      }

      id = R.id.partnerView;
      View partnerView = ViewBindings.findChildViewById(rootView, id);
      if (partnerView == null) {
        break missingId;
      }

      id = R.id.rLInfo;
      RelativeLayout rLInfo = ViewBindings.findChildViewById(rootView, id);
      if (rLInfo == null) {
        break missingId;
      }

      // recyclerView and refreshLayout are found independently; their nesting in the layout is not
      // checked, only that both exist somewhere under the root.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rel;
      RelativeLayout rel = ViewBindings.findChildViewById(rootView, id);
      if (rel == null) {
        break missingId;
      }

      id = R.id.sendMoment;
      ImageView sendMoment = ViewBindings.findChildViewById(rootView, id);
      if (sendMoment == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_bar_view;
      RelativeLayout titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_empty_tip;
      TextView tvEmptyTip = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTip == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all thirty lookups returned non-null. The cast of rootView is the last
      // check. The argument order must match the constructor exactly, because many parameters
      // share a type and a swap would still compile.
      return new ActivityMomentsPartnerBinding((CoordinatorLayout) rootView, departName, des,
          desTag, dq, drawnBack, drawnHead, drawnName, drawnRl, emptyStateLayout, etSearch, gender,
          gs, headerLayout, imgHead, ivEmpty, loginBg, momentContent, nickName, partnerHeadView,
          partnerView, rLInfo, recyclerView, refreshLayout, rel, sendMoment, titleBar, titleBarView,
          tvCancel, tvEmptyTip, tvName);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, looked up
    // through rootView's resources, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported only by this exception; bind never returns null, so callers need
    // no null check on its result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
