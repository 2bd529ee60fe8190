/*
 * Gives typed access to the content detail dialog's two images and five text views. Inflating
 * delegates to bind, which checks each view by id in the order the fields are declared. bind stops
 * at the first absent view and throws with that view's resource name. Only a fully resolved holder
 * is ever returned, so every public field is non-null for the life of the instance.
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

public final class DialogContentDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a LinearLayout rather than
   * a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final TextView tvFullContent;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvViewTranslation;

  /**
   * Private; bind is the single path that creates instances, after all seven lookups succeed.
   */
  private DialogContentDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivUserAvatar, @NonNull TextView tvFullContent, @NonNull TextView tvLike,
      @NonNull TextView tvTime, @NonNull TextView tvUserName,
      @NonNull TextView tvViewTranslation) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivUserAvatar = ivUserAvatar;
    this.tvFullContent = tvFullContent;
    this.tvLike = tvLike;
    this.tvTime = tvTime;
    this.tvUserName = tvUserName;
    this.tvViewTranslation = tvViewTranslation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root, not the parent, because attachToRoot is false. When
    // attachToParent is true, the root is then added to parent, which must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.dialog_content_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContentDetailBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id the error reports. If ivClose, ivUserAvatar and
    // tvFullContent resolve but tvLike does not, the break leaves id at R.id.tvLike, and the later
    // views are never searched.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.tvFullContent;
      TextView tvFullContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFullContent == null) {
        break missingId;
      }

      id = R.id.tvLike;
      TextView tvLike = ViewBindings.findChildViewById(rootView, id);
      if (tvLike == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvViewTranslation;
      TextView tvViewTranslation = ViewBindings.findChildViewById(rootView, id);
      if (tvViewTranslation == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails with a ClassCastException if the layout's root is
      // another type.
      return new DialogContentDetailBinding((LinearLayout) rootView, ivClose, ivUserAvatar,
          tvFullContent, tvLike, tvTime, tvUserName, tvViewTranslation);
    }
    // Throws NullPointerException rather than returning null, so callers never receive a partly
    // bound holder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
