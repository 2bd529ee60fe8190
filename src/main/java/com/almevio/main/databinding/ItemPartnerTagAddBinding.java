/*
 * Binds the item_partner_tag_add layout, whose root is a lone TextView that also serves as the
 * tvAddTag field. No child lookup happens: bind only checks for null and casts the root.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.almevio.main.R;

public final class ItemPartnerTagAddBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvAddTag;

  private ItemPartnerTagAddBinding(@NonNull TextView rootView, @NonNull TextView tvAddTag) {
    this.rootView = rootView;
    this.tvAddTag = tvAddTag;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPartnerTagAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartnerTagAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The caller must pass a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_partner_tag_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartnerTagAddBinding bind(@NonNull View rootView) {
    // Fails early with a message naming the parameter rather than at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as rootView; the cast throws ClassCastException if the root is not a
    // TextView.
    TextView tvAddTag = (TextView) rootView;

    return new ItemPartnerTagAddBinding((TextView) rootView, tvAddTag);
  }
}
