/*
 * Binds dialog_profile_completion_main, a form rooted at a RelativeLayout. It exposes an EditText,
 * seven LinearLayouts, five RecyclerViews, a ScrollView, two further RelativeLayouts, nine
 * TextViews and one ImageView as public final fields. inflate creates the view tree and hands it
 * to bind, which resolves all twenty-six children by ID one after another and builds the binding
 * only when every one exists. The first absent ID ends the search with a NullPointerException
 * carrying its resource name, and getRoot returns the root that was passed to bind.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/**
 * Holds no state beyond the views found by bind; two bindings made from the same tree refer to the
 * same view objects.
 */
public final class DialogProfileCompletionMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bottomContainer and titleView are the two RelativeLayout fields besides the root; their IDs
   * must resolve to RelativeLayout or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final RelativeLayout bottomContainer;

  /**
   * The only editable field; what it holds is read from the view itself, since the binding keeps
   * no copy of its text.
   */
  @NonNull
  public final EditText etName;

  /**
   * The seven fields from llBusinessIdentity to llPartnerType are all LinearLayouts found by IDs
   * starting with ll_, and bind checks them right after bottom_container and et_name.
   */
  @NonNull
  public final LinearLayout llBusinessIdentity;

  @NonNull
  public final LinearLayout llBusinessRegion;

  @NonNull
  public final LinearLayout llGender;

  @NonNull
  public final LinearLayout llIndustryType;

  @NonNull
  public final LinearLayout llNationality;

  @NonNull
  public final LinearLayout llPartnerIndustry;

  @NonNull
  public final LinearLayout llPartnerType;

  /**
   * The five RecyclerViews come out of bind with whatever the layout gave them; a RecyclerView
   * shows no items until it has both a layout manager and an adapter.
   */
  @NonNull
  public final RecyclerView rvBusinessIdentityTags;

  @NonNull
  public final RecyclerView rvBusinessRegionTags;

  @NonNull
  public final RecyclerView rvIndustryTypeTags;

  @NonNull
  public final RecyclerView rvPartnerIndustryTags;

  @NonNull
  public final RecyclerView rvPartnerTypeTags;

  /**
   * Finding views inside this ScrollView still works, because findChildViewById searches each
   * subtree below the root, not only its direct children.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleView;

  @NonNull
  public final TextView tvBusinessIdentityHint;

  @NonNull
  public final TextView tvBusinessRegionHint;

  /**
   * Bound from R.id.tvClose as an ImageView; changing that view's type in the layout makes bind
   * throw ClassCastException at its assignment.
   */
  @NonNull
  public final ImageView tvClose;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvIndustryTypeHint;

  @NonNull
  public final TextView tvNationality;

  @NonNull
  public final TextView tvPartnerIndustryHint;

  @NonNull
  public final TextView tvPartnerTypeHint;

  /**
   * Parameter order must match the argument list in bind; many parameters share a type, so
   * swapping two of them compiles silently but binds views to the wrong fields.
   */
  private DialogProfileCompletionMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomContainer, @NonNull EditText etName,
      @NonNull LinearLayout llBusinessIdentity, @NonNull LinearLayout llBusinessRegion,
      @NonNull LinearLayout llGender, @NonNull LinearLayout llIndustryType,
      @NonNull LinearLayout llNationality, @NonNull LinearLayout llPartnerIndustry,
      @NonNull LinearLayout llPartnerType, @NonNull RecyclerView rvBusinessIdentityTags,
      @NonNull RecyclerView rvBusinessRegionTags, @NonNull RecyclerView rvIndustryTypeTags,
      @NonNull RecyclerView rvPartnerIndustryTags, @NonNull RecyclerView rvPartnerTypeTags,
      @NonNull ScrollView scrollView, @NonNull TextView title, @NonNull RelativeLayout titleView,
      @NonNull TextView tvBusinessIdentityHint, @NonNull TextView tvBusinessRegionHint,
      @NonNull ImageView tvClose, @NonNull TextView tvConfirm, @NonNull TextView tvGender,
      @NonNull TextView tvIndustryTypeHint, @NonNull TextView tvNationality,
      @NonNull TextView tvPartnerIndustryHint, @NonNull TextView tvPartnerTypeHint) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.etName = etName;
    this.llBusinessIdentity = llBusinessIdentity;
    this.llBusinessRegion = llBusinessRegion;
    this.llGender = llGender;
    this.llIndustryType = llIndustryType;
    this.llNationality = llNationality;
    this.llPartnerIndustry = llPartnerIndustry;
    this.llPartnerType = llPartnerType;
    this.rvBusinessIdentityTags = rvBusinessIdentityTags;
    this.rvBusinessRegionTags = rvBusinessRegionTags;
    this.rvIndustryTypeTags = rvIndustryTypeTags;
    this.rvPartnerIndustryTags = rvPartnerIndustryTags;
    this.rvPartnerTypeTags = rvPartnerTypeTags;
    this.scrollView = scrollView;
    this.title = title;
    this.titleView = titleView;
    this.tvBusinessIdentityHint = tvBusinessIdentityHint;
    this.tvBusinessRegionHint = tvBusinessRegionHint;
    this.tvClose = tvClose;
    this.tvConfirm = tvConfirm;
    this.tvGender = tvGender;
    this.tvIndustryTypeHint = tvIndustryTypeHint;
    this.tvNationality = tvNationality;
    this.tvPartnerIndustryHint = tvPartnerIndustryHint;
    this.tvPartnerTypeHint = tvPartnerTypeHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProfileCompletionMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProfileCompletionMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false so that parent only supplies layout params; the root is attached by
    // addView below only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_profile_completion_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProfileCompletionMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups follow the field order, which is alphabetical by field name, so the reported view
      // is the first absent one in that order; for example, if both et_name and tv_gender are
      // gone, the message names et_name, because etName is checked second.
      id = R.id.bottom_container;
      RelativeLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.ll_business_identity;
      LinearLayout llBusinessIdentity = ViewBindings.findChildViewById(rootView, id);
      if (llBusinessIdentity == null) {
        break missingId;
      }

      id = R.id.ll_business_region;
      LinearLayout llBusinessRegion = ViewBindings.findChildViewById(rootView, id);
      if (llBusinessRegion == null) {
        break missingId;
      }

      id = R.id.ll_gender;
      LinearLayout llGender = ViewBindings.findChildViewById(rootView, id);
      if (llGender == null) {
        break missingId;
      }

      id = R.id.ll_industry_type;
      LinearLayout llIndustryType = ViewBindings.findChildViewById(rootView, id);
      if (llIndustryType == null) {
        break missingId;
      }

      id = R.id.ll_nationality;
      LinearLayout llNationality = ViewBindings.findChildViewById(rootView, id);
      if (llNationality == null) {
        break missingId;
      }

      id = R.id.ll_partner_industry;
      LinearLayout llPartnerIndustry = ViewBindings.findChildViewById(rootView, id);
      if (llPartnerIndustry == null) {
        break missingId;
      }

      id = R.id.ll_partner_type;
      LinearLayout llPartnerType = ViewBindings.findChildViewById(rootView, id);
      if (llPartnerType == null) {
        break missingId;
      }

      id = R.id.rv_business_identity_tags;
      RecyclerView rvBusinessIdentityTags = ViewBindings.findChildViewById(rootView, id);
      if (rvBusinessIdentityTags == null) {
        break missingId;
      }

      id = R.id.rv_business_region_tags;
      RecyclerView rvBusinessRegionTags = ViewBindings.findChildViewById(rootView, id);
      if (rvBusinessRegionTags == null) {
        break missingId;
      }

      id = R.id.rv_industry_type_tags;
      RecyclerView rvIndustryTypeTags = ViewBindings.findChildViewById(rootView, id);
      if (rvIndustryTypeTags == null) {
        break missingId;
      }

      id = R.id.rv_partner_industry_tags;
      RecyclerView rvPartnerIndustryTags = ViewBindings.findChildViewById(rootView, id);
      if (rvPartnerIndustryTags == null) {
        break missingId;
      }

      id = R.id.rv_partner_type_tags;
      RecyclerView rvPartnerTypeTags = ViewBindings.findChildViewById(rootView, id);
      if (rvPartnerTypeTags == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // title and titleView are separate IDs with different types, TextView and RelativeLayout; a
      // layout whose view type differs from these throws ClassCastException at the assignment
      // rather than returning null.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleView;
      RelativeLayout titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tv_business_identity_hint;
      TextView tvBusinessIdentityHint = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessIdentityHint == null) {
        break missingId;
      }

      id = R.id.tv_business_region_hint;
      TextView tvBusinessRegionHint = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessRegionHint == null) {
        break missingId;
      }

      id = R.id.tvClose;
      ImageView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tv_industry_type_hint;
      TextView tvIndustryTypeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvIndustryTypeHint == null) {
        break missingId;
      }

      id = R.id.tv_nationality;
      TextView tvNationality = ViewBindings.findChildViewById(rootView, id);
      if (tvNationality == null) {
        break missingId;
      }

      id = R.id.tv_partner_industry_hint;
      TextView tvPartnerIndustryHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPartnerIndustryHint == null) {
        break missingId;
      }

      id = R.id.tv_partner_type_hint;
      TextView tvPartnerTypeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPartnerTypeHint == null) {
        break missingId;
      }

      // Reached only after all twenty-six lookups succeed; the cast requires a RelativeLayout
      // root, and the arguments go in constructor order, which follows the field order.
      return new DialogProfileCompletionMainBinding((RelativeLayout) rootView, bottomContainer,
          etName, llBusinessIdentity, llBusinessRegion, llGender, llIndustryType, llNationality,
          llPartnerIndustry, llPartnerType, rvBusinessIdentityTags, rvBusinessRegionTags,
          rvIndustryTypeTags, rvPartnerIndustryTags, rvPartnerTypeTags, scrollView, title, titleView,
          tvBusinessIdentityHint, tvBusinessRegionHint, tvClose, tvConfirm, tvGender,
          tvIndustryTypeHint, tvNationality, tvPartnerIndustryHint, tvPartnerTypeHint);
    }
    // id still names the lookup that broke out; getResourceName returns its full
    // package:type/entry form and throws Resources.NotFoundException if id is unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
