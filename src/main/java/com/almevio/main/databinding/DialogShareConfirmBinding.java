/*
 * Wraps the dialog_share_confirm layout in an object with one final field per view: a LinearLayout
 * root containing three TextViews and an ImageView. The two inflate overloads and bind form a
 * chain. The short inflate calls the long one with no parent, and the long one inflates,
 * optionally attaches, and then calls bind, which checks every id before construction.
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

public final class DialogShareConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final ImageView ivContactAvatar;

  @NonNull
  public final TextView tvContactName;

  /**
   * Takes views that bind has already located and checked, so it performs no checks of its own.
   */
  private DialogShareConfirmBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnSend, @NonNull ImageView ivContactAvatar,
      @NonNull TextView tvContactName) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSend = btnSend;
    this.ivContactAvatar = ivContactAvatar;
    this.tvContactName = tvContactName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Even with a parent, attachToRoot stays false. That way the inflater returns the layout root
    // itself rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.dialog_share_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareConfirmBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the first missing view.
    int id;
    // All four lookups must succeed before construction. The first null jumps past the return to
    // the resource-name lookup and the throw.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSend;
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.ivContactAvatar;
      ImageView ivContactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivContactAvatar == null) {
        break missingId;
      }

      id = R.id.tvContactName;
      TextView tvContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvContactName == null) {
        break missingId;
      }

      // The root element must be a LinearLayout, the type exposed by getRoot; otherwise this cast
      // throws ClassCastException.
      return new DialogShareConfirmBinding((LinearLayout) rootView, btnCancel, btnSend,
          ivContactAvatar, tvContactName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
