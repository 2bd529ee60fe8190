/*
 * Gives typed access to the 46 identified views of the activity_partner layout. This includes the
 * header and profile area, the scroll content with its FlexboxLayout tag groups, the empty-state
 * block and the bottom bar. Every view is a public final field, set once by the protected
 * constructor from whatever a concrete subclass passes in. The static inflate and bind methods
 * return a binding for this layout. The overloads without a component fill in DataBindingUtil's
 * default component and forward to deprecated overloads that take one explicitly. Those in turn
 * call ViewDataBinding with R.layout.activity_partner, so the layout resource decides which
 * binding type comes back.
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
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public abstract class ActivityPartnerBinding extends ViewDataBinding {
  @NonNull
  public final TextView account;

  @NonNull
  public final ImageView addImg;

  @NonNull
  public final RelativeLayout bottomView;

  /**
   * The scrolling content area, kept separate from the header views above it and the bottomView
   * bar below it.
   */
  @NonNull
  public final NestedScrollView contentScrollView;

  @NonNull
  public final TextView departName;

  @NonNull
  public final TextView des;

  @NonNull
  public final View desTag;

  @NonNull
  public final View dividerBeforeIntro;

  @NonNull
  public final TextView dq;

  @NonNull
  public final LinearLayout emptyStateLayout;

  /**
   * FlexboxLayout comes from Google's flexbox library and wraps its children onto new lines when a
   * row fills up. There are five such containers, each paired with its own label TextView.
   */
  @NonNull
  public final FlexboxLayout flexBusinessArea;

  @NonNull
  public final FlexboxLayout flexBusinessIdentity;

  @NonNull
  public final FlexboxLayout flexIndustryType;

  @NonNull
  public final FlexboxLayout flexPartnerIndustry;

  @NonNull
  public final FlexboxLayout flexPartnerType;

  @NonNull
  public final ImageView gender;

  @NonNull
  public final TextView gs;

  @NonNull
  public final ImageView ivEmptyState;

  @NonNull
  public final LinearLayout llAccount;

  @NonNull
  public final LinearLayout llPartnerSummary;

  @NonNull
  public final ImageView loginBg;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout newTag;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final ImageView partnerHead;

  @NonNull
  public final RelativeLayout partnerHeadView;

  @NonNull
  public final View partnerView;

  /**
   * The field name keeps its mixed capitalisation because it matches the view ID rLInfo in the
   * layout.
   */
  @NonNull
  public final RelativeLayout rLInfo;

  @NonNull
  public final RelativeLayout rel;

  @NonNull
  public final RecyclerView rvTags;

  @NonNull
  public final TextView sendMsg;

  @NonNull
  public final TextView shopping;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final RelativeLayout titleBarView;

  @NonNull
  public final RelativeLayout topView;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvBusinessAreaLabel;

  @NonNull
  public final TextView tvBusinessIdentityLabel;

  @NonNull
  public final TextView tvCompanyOverview;

  @NonNull
  public final ImageView tvCopy;

  @NonNull
  public final TextView tvEmptyStateTip;

  @NonNull
  public final TextView tvIndustryTypeLabel;

  @NonNull
  public final TextView tvPartnerIndustryLabel;

  @NonNull
  public final TextView tvPartnerSummary;

  @NonNull
  public final TextView tvPartnerTypeLabel;

  @NonNull
  public final TextView tvTagLabel;

  /**
   * The parameters are in alphabetical order by field name, not in layout order. A subclass must
   * pass views in exactly this order, because several parameters share a type and a swap would
   * still compile. _localFieldCount goes to ViewDataBinding as the number of observed fields.
   */
  protected ActivityPartnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView account, ImageView addImg, RelativeLayout bottomView,
      NestedScrollView contentScrollView, TextView departName, TextView des, View desTag,
      View dividerBeforeIntro, TextView dq, LinearLayout emptyStateLayout,
      FlexboxLayout flexBusinessArea, FlexboxLayout flexBusinessIdentity,
      FlexboxLayout flexIndustryType, FlexboxLayout flexPartnerIndustry,
      FlexboxLayout flexPartnerType, ImageView gender, TextView gs, ImageView ivEmptyState,
      LinearLayout llAccount, LinearLayout llPartnerSummary, ImageView loginBg, TextView name,
      LinearLayout newTag, TextView nickName, ImageView partnerHead,
      RelativeLayout partnerHeadView, View partnerView, RelativeLayout rLInfo, RelativeLayout rel,
      RecyclerView rvTags, TextView sendMsg, TextView shopping, TitleBar titleBar,
      RelativeLayout titleBarView, RelativeLayout topView, TextView tvAccount,
      TextView tvBusinessAreaLabel, TextView tvBusinessIdentityLabel, TextView tvCompanyOverview,
      ImageView tvCopy, TextView tvEmptyStateTip, TextView tvIndustryTypeLabel,
      TextView tvPartnerIndustryLabel, TextView tvPartnerSummary, TextView tvPartnerTypeLabel,
      TextView tvTagLabel) {
    // The superclass must be initialised first. After that, each field is assigned once and cannot
    // change for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.account = account;
    this.addImg = addImg;
    this.bottomView = bottomView;
    this.contentScrollView = contentScrollView;
    this.departName = departName;
    this.des = des;
    this.desTag = desTag;
    this.dividerBeforeIntro = dividerBeforeIntro;
    this.dq = dq;
    this.emptyStateLayout = emptyStateLayout;
    this.flexBusinessArea = flexBusinessArea;
    this.flexBusinessIdentity = flexBusinessIdentity;
    this.flexIndustryType = flexIndustryType;
    this.flexPartnerIndustry = flexPartnerIndustry;
    this.flexPartnerType = flexPartnerType;
    this.gender = gender;
    this.gs = gs;
    this.ivEmptyState = ivEmptyState;
    this.llAccount = llAccount;
    this.llPartnerSummary = llPartnerSummary;
    this.loginBg = loginBg;
    this.name = name;
    this.newTag = newTag;
    this.nickName = nickName;
    this.partnerHead = partnerHead;
    this.partnerHeadView = partnerHeadView;
    this.partnerView = partnerView;
    this.rLInfo = rLInfo;
    this.rel = rel;
    this.rvTags = rvTags;
    this.sendMsg = sendMsg;
    this.shopping = shopping;
    this.titleBar = titleBar;
    this.titleBarView = titleBarView;
    this.topView = topView;
    this.tvAccount = tvAccount;
    this.tvBusinessAreaLabel = tvBusinessAreaLabel;
    this.tvBusinessIdentityLabel = tvBusinessIdentityLabel;
    this.tvCompanyOverview = tvCompanyOverview;
    this.tvCopy = tvCopy;
    this.tvEmptyStateTip = tvEmptyStateTip;
    this.tvIndustryTypeLabel = tvIndustryTypeLabel;
    this.tvPartnerIndustryLabel = tvPartnerIndustryLabel;
    this.tvPartnerSummary = tvPartnerSummary;
    this.tvPartnerTypeLabel = tvPartnerTypeLabel;
    this.tvTagLabel = tvTagLabel;
  }

  @NonNull
  public static ActivityPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which may be null. If attachToRoot is true and
    // root is non-null, the inflated tree is added to root. Otherwise root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal builds the binding for R.layout.activity_partner. The result is returned
    // typed as this class.
    return ViewDataBinding.<ActivityPartnerBinding>inflateInternal(inflater, R.layout.activity_partner, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container or set it as content.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the root view gets no layout parameters from a parent.
    return ViewDataBinding.<ActivityPartnerBinding>inflateInternal(inflater, R.layout.activity_partner, null, false, component);
  }

  public static ActivityPartnerBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPartnerBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view inflated from activity_partner, then casts it to
    // this type.
    return (ActivityPartnerBinding)bind(component, view, R.layout.activity_partner);
  }
}
