/*
 * Wraps a room_adapter row view: a FrameLayout root plus ten required children, namely two
 * RelativeLayouts, two LinearLayouts, two ImageViews and four TextViews. bind resolves every child
 * by ID in the same order as the fields are declared, and throws an exception naming the first
 * child that is absent. inflate is a thin front end that creates the tree and then calls bind.
 * Callers use the public final fields instead of findViewById, and getRoot returns the FrameLayout
 * that contains them all.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class RoomAdapterBinding implements ViewBinding {
  /**
   * This is private and exposed only through getRoot, whose FrameLayout return type spares callers
   * a cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final ImageView img;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final RelativeLayout rlImg;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUnread;

  @NonNull
  public final TextView tvZw;

  /**
   * Because the constructor is private, instances come only from bind, which passes a non-null
   * argument for every view.
   */
  private RoomAdapterBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull ImageView deleteIcon,
      @NonNull LinearLayout deleteLayout, @NonNull ImageView img, @NonNull LinearLayout line,
      @NonNull RelativeLayout rlImg, @NonNull TextView tvDes, @NonNull TextView tvName,
      @NonNull TextView tvUnread, @NonNull TextView tvZw) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.deleteIcon = deleteIcon;
    this.deleteLayout = deleteLayout;
    this.img = img;
    this.line = line;
    this.rlImg = rlImg;
    this.tvDes = tvDes;
    this.tvName = tvName;
    this.tvUnread = tvUnread;
    this.tvZw = tvZw;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // This is a detached inflate, suited to callers that attach the row themselves later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attachment happens only through the explicit addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.room_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomAdapterBinding bind(@NonNull View rootView) {
    int id;
    // The lookups are independent of each other, so their order only decides which ID is reported
    // when several are absent. For example, if both img and tvName are missing, img is checked
    // first, so the exception names img.
    missingId: {
      id = R.id.contentLayout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.deleteIcon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.deleteLayout;
      LinearLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.line;
      LinearLayout line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.rlImg;
      RelativeLayout rlImg = ViewBindings.findChildViewById(rootView, id);
      if (rlImg == null) {
        break missingId;
      }

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvUnread;
      TextView tvUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvUnread == null) {
        break missingId;
      }

      id = R.id.tvZw;
      TextView tvZw = ViewBindings.findChildViewById(rootView, id);
      if (tvZw == null) {
        break missingId;
      }

      // If the root is not a FrameLayout, this cast throws ClassCastException even though every
      // child was found.
      return new RoomAdapterBinding((FrameLayout) rootView, contentLayout, deleteIcon, deleteLayout,
          img, line, rlImg, tvDes, tvName, tvUnread, tvZw);
    }
    // This converts the failing numeric ID into its resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
