/*
 * Binds the item_partner_tag layout: a LinearLayout root holding a tag text view and an image
 * view, both found by id in bind. inflate creates the tree and delegates to bind, which builds the
 * binding only if both children exist.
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

public final class ItemPartnerTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tagDel;

  @NonNull
  public final TextView tvTag;

  private ItemPartnerTagBinding(@NonNull LinearLayout rootView, @NonNull ImageView tagDel,
      @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.tagDel = tagDel;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPartnerTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartnerTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the inflated root. Attaching, when asked, happens
    // on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_partner_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartnerTagBinding bind(@NonNull View rootView) {
    int id;
    // tagDel is checked before tvTag, so if both are missing only tagDel is named in the
    // exception.
    missingId: {
      id = R.id.tagDel;
      ImageView tagDel = ViewBindings.findChildViewById(rootView, id);
      if (tagDel == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new ItemPartnerTagBinding((LinearLayout) rootView, tagDel, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
