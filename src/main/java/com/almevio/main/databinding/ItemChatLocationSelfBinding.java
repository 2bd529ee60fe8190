/*
 * Wraps the item_chat_location_self layout in typed final fields for the cardLocation card,
 * avatar, map image, and the location address and description texts. The inflate overloads create
 * the tree and delegate to bind. bind resolves the five children in order and throws for the first
 * one it cannot find, so any instance it returns has every field set.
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

public final class ItemChatLocationSelfBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardLocation;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivMap;

  @NonNull
  public final TextView tvLocationAddress;

  @NonNull
  public final TextView tvLocationDesc;

  private ItemChatLocationSelfBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardLocation, @NonNull ImageView ivAvatar, @NonNull ImageView ivMap,
      @NonNull TextView tvLocationAddress, @NonNull TextView tvLocationDesc) {
    this.rootView = rootView;
    this.cardLocation = cardLocation;
    this.ivAvatar = ivAvatar;
    this.ivMap = ivMap;
    this.tvLocationAddress = tvLocationAddress;
    this.tvLocationDesc = tvLocationDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatLocationSelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, leaving the root unattached and without layout parameters from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatLocationSelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView below, so the parent here only supplies layout
    // parameters; that addView needs a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_location_self, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatLocationSelfBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    // Any null lookup jumps to the code after the block, with id naming the view that was missing.
    missingId: {
      id = R.id.cardLocation;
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

      // Requires the layout root to be a RelativeLayout; another root type fails at this cast.
      return new ItemChatLocationSelfBinding((RelativeLayout) rootView, cardLocation, ivAvatar,
          ivMap, tvLocationAddress, tvLocationDesc);
    }
    // Example: if cardLocation is found but ivAvatar is not, id holds R.id.ivAvatar and
    // getResourceName turns it into the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
