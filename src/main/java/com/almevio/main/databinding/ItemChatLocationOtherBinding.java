/*
 * Wraps the item_chat_location_other layout in typed final fields: the cardLocation card, avatar,
 * map image, nikeName text, and the location address and description texts. Each inflate overload
 * ends in bind. bind looks up the six children in order and either passes them all to the private
 * constructor or throws for the first absent one. The fields are never reassigned afterwards.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemChatLocationOtherBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed with the androidx CardView, so a child with this ID must be that class or a subclass.
   */
  @NonNull
  public final CardView cardLocation;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivMap;

  @NonNull
  public final TextView nikeName;

  @NonNull
  public final TextView tvLocationAddress;

  @NonNull
  public final TextView tvLocationDesc;

  private ItemChatLocationOtherBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardLocation, @NonNull ImageView ivAvatar, @NonNull ImageView ivMap,
      @NonNull TextView nikeName, @NonNull TextView tvLocationAddress,
      @NonNull TextView tvLocationDesc) {
    this.rootView = rootView;
    this.cardLocation = cardLocation;
    this.ivAvatar = ivAvatar;
    this.ivMap = ivMap;
    this.nikeName = nikeName;
    this.tvLocationAddress = tvLocationAddress;
    this.tvLocationDesc = tvLocationDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatLocationOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatLocationOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters because attaching is turned off here; the addView
    // below attaches the view and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_chat_location_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatLocationOtherBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    // Setting id before each lookup means a break leaves the failing child's ID behind for the
    // error message.
    missingId: {
      id = R.id.cardLocation;
      // Because findChildViewById is generic, a child with this ID of another type throws
      // ClassCastException at this assignment instead of reaching the missing-view error.
      CardView cardLocation = ViewBindings.findChildViewById(rootView, id);
      if (cardLocation == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivMap;
      ImageView ivMap = ViewBindings.findChildViewById(rootView, id);
      if (ivMap == null) {
        break missingId;
      }

      id = R.id.nikeName;
      TextView nikeName = ViewBindings.findChildViewById(rootView, id);
      if (nikeName == null) {
        break missingId;
      }

      id = R.id.tvLocationAddress;
      TextView tvLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationAddress == null) {
        break missingId;
      }

      id = R.id.tvLocationDesc;
      TextView tvLocationDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationDesc == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root itself must be a RelativeLayout.
      return new ItemChatLocationOtherBinding((RelativeLayout) rootView, cardLocation, ivAvatar,
          ivMap, nikeName, tvLocationAddress, tvLocationDesc);
    }
    // Example: if the first four children are found but tvLocationAddress is absent, id is
    // R.id.tvLocationAddress and its full resource name ends the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
