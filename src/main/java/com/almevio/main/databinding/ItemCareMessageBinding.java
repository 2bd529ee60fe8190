/*
 * Gives typed access to the twenty-one child views of the item_care_message layout, whose root is
 * a RelativeLayout: eight TextViews, six ImageViews, four RelativeLayouts, two LinearLayouts and
 * one plain View. inflate builds the layout and delegates to bind. bind looks up every child by id
 * in the same order as the field list and stops at the first one that is missing, throwing a
 * NullPointerException that names it. An instance therefore exists only when all twenty-one
 * children were found, and each field is final and non-null from then on.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/**
 * Instances are created only through bind, so holding one means every listed view was present when
 * it was bound.
 */
public final class ItemCareMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnCareStatus;

  @NonNull
  public final ImageView completedStatus;

  /**
   * Declared as plain View, so callers get only View methods without a cast; the lookup accepts
   * any widget type carrying this id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView fyVoice;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgFile;

  @NonNull
  public final ImageView imgSpbf;

  @NonNull
  public final ImageView imgVideo;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final ImageView openMsg;

  @NonNull
  public final RelativeLayout relFile;

  @NonNull
  public final RelativeLayout relImgVideo;

  @NonNull
  public final RelativeLayout relVoice;

  @NonNull
  public final RelativeLayout rlVoice;

  @NonNull
  public final LinearLayout rlvContent;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvVoice;

  /**
   * Private constructor with one parameter per field, in field order. bind passes the looked-up
   * locals in exactly this order, so adding a view means changing the field list, this signature
   * and the call in bind together.
   */
  private ItemCareMessageBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCareStatus,
      @NonNull ImageView completedStatus, @NonNull View divider, @NonNull TextView fyVoice,
      @NonNull ImageView imgAvatar, @NonNull ImageView imgFile, @NonNull ImageView imgSpbf,
      @NonNull ImageView imgVideo, @NonNull LinearLayout llStatus, @NonNull ImageView openMsg,
      @NonNull RelativeLayout relFile, @NonNull RelativeLayout relImgVideo,
      @NonNull RelativeLayout relVoice, @NonNull RelativeLayout rlVoice,
      @NonNull LinearLayout rlvContent, @NonNull TextView tvContent, @NonNull TextView tvDate,
      @NonNull TextView tvFileName, @NonNull TextView tvName, @NonNull TextView tvSource,
      @NonNull TextView tvVoice) {
    this.rootView = rootView;
    this.btnCareStatus = btnCareStatus;
    this.completedStatus = completedStatus;
    this.divider = divider;
    this.fyVoice = fyVoice;
    this.imgAvatar = imgAvatar;
    this.imgFile = imgFile;
    this.imgSpbf = imgSpbf;
    this.imgVideo = imgVideo;
    this.llStatus = llStatus;
    this.openMsg = openMsg;
    this.relFile = relFile;
    this.relImgVideo = relImgVideo;
    this.relVoice = relVoice;
    this.rlVoice = rlVoice;
    this.rlvContent = rlvContent;
    this.tvContent = tvContent;
    this.tvDate = tvDate;
    this.tvFileName = tvFileName;
    this.tvName = tvName;
    this.tvSource = tvSource;
    this.tvVoice = tvVoice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCareMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCareMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout root is what gets bound; parent only supplies layout params
    // unless attachToParent is true.
    View root = inflater.inflate(R.layout.item_care_message, parent, false);
    // Precondition: parent is non-null whenever attachToParent is true, since addView is called on
    // it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCareMessageBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // id is updated before every lookup, which is what lets the code after the block report the
      // exact view that failed.
      id = R.id.btnCareStatus;
      TextView btnCareStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnCareStatus == null) {
        break missingId;
      }

      id = R.id.completedStatus;
      ImageView completedStatus = ViewBindings.findChildViewById(rootView, id);
      if (completedStatus == null) {
        break missingId;
      }

      // Found like any other child. Its plain View type means any widget with this id passes the
      // lookup.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fyVoice;
      TextView fyVoice = ViewBindings.findChildViewById(rootView, id);
      if (fyVoice == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.imgFile;
      ImageView imgFile = ViewBindings.findChildViewById(rootView, id);
      if (imgFile == null) {
        break missingId;
      }

      id = R.id.imgSpbf;
      ImageView imgSpbf = ViewBindings.findChildViewById(rootView, id);
      if (imgSpbf == null) {
        break missingId;
      }

      id = R.id.imgVideo;
      ImageView imgVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgVideo == null) {
        break missingId;
      }

      id = R.id.llStatus;
      LinearLayout llStatus = ViewBindings.findChildViewById(rootView, id);
      if (llStatus == null) {
        break missingId;
      }

      id = R.id.openMsg;
      ImageView openMsg = ViewBindings.findChildViewById(rootView, id);
      if (openMsg == null) {
        break missingId;
      }

      id = R.id.relFile;
      RelativeLayout relFile = ViewBindings.findChildViewById(rootView, id);
      if (relFile == null) {
        break missingId;
      }

      id = R.id.relImgVideo;
      RelativeLayout relImgVideo = ViewBindings.findChildViewById(rootView, id);
      if (relImgVideo == null) {
        break missingId;
      }

      id = R.id.relVoice;
      RelativeLayout relVoice = ViewBindings.findChildViewById(rootView, id);
      if (relVoice == null) {
        break missingId;
      }

      id = R.id.rlVoice;
      RelativeLayout rlVoice = ViewBindings.findChildViewById(rootView, id);
      if (rlVoice == null) {
        break missingId;
      }

      id = R.id.rlvContent;
      LinearLayout rlvContent = ViewBindings.findChildViewById(rootView, id);
      if (rlvContent == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSource;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tvVoice;
      TextView tvVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice == null) {
        break missingId;
      }

      // Reached only if all twenty-one lookups succeeded. The root is cast to RelativeLayout here
      // rather than looked up.
      return new ItemCareMessageBinding((RelativeLayout) rootView, btnCareStatus, completedStatus,
          divider, fyVoice, imgAvatar, imgFile, imgSpbf, imgVideo, llStatus, openMsg, relFile,
          relImgVideo, relVoice, rlVoice, rlvContent, tvContent, tvDate, tvFileName, tvName,
          tvSource, tvVoice);
    }
    // Builds the error from the last id assigned. For example, if every view through relVoice is
    // found but rlVoice is missing, the break happens with id equal to R.id.rlVoice, and the
    // message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
