/*
 * Holds typed references to the views of the popup_message_options layout, so callers avoid
 * repeated lookups. inflate builds the view tree and passes its root to bind. bind resolves six
 * required children by ID, fails fast if any is absent, and hands everything to the private
 * constructor. Every field is final and set once, so a binding stays tied to the one view tree it
 * was built from.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class PopupMessageOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCopy;

  @NonNull
  public final LinearLayout llFocus;

  @NonNull
  public final LinearLayout llRevoke;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llTranslate;

  @NonNull
  public final LinearLayout llZf;

  /**
   * bind does not look this up as a child; it is the root view itself, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout popItem;

  private PopupMessageOptionsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llCopy,
      @NonNull LinearLayout llFocus, @NonNull LinearLayout llRevoke, @NonNull LinearLayout llShare,
      @NonNull LinearLayout llTranslate, @NonNull LinearLayout llZf,
      @NonNull LinearLayout popItem) {
    this.rootView = rootView;
    this.llCopy = llCopy;
    this.llFocus = llFocus;
    this.llRevoke = llRevoke;
    this.llShare = llShare;
    this.llTranslate = llTranslate;
    this.llZf = llZf;
    this.popItem = popItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMessageOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from a parent and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMessageOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params, and attaching is done by hand on the next
    // lines, so the parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.popup_message_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMessageOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves the ID of the first absent
    // view. For example, if llCopy and llFocus exist but llRevoke does not, id holds R.id.llRevoke
    // and the later lookups are skipped.
    missingId: {
      id = R.id.llCopy;
      LinearLayout llCopy = ViewBindings.findChildViewById(rootView, id);
      if (llCopy == null) {
        break missingId;
      }

      id = R.id.llFocus;
      LinearLayout llFocus = ViewBindings.findChildViewById(rootView, id);
      if (llFocus == null) {
        break missingId;
      }

      id = R.id.llRevoke;
      LinearLayout llRevoke = ViewBindings.findChildViewById(rootView, id);
      if (llRevoke == null) {
        break missingId;
      }

      id = R.id.llShare;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.llTranslate;
      LinearLayout llTranslate = ViewBindings.findChildViewById(rootView, id);
      if (llTranslate == null) {
        break missingId;
      }

      id = R.id.llZf;
      LinearLayout llZf = ViewBindings.findChildViewById(rootView, id);
      if (llZf == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException instead of
      // the missing-view exception below.
      LinearLayout popItem = (LinearLayout) rootView;

      return new PopupMessageOptionsBinding((LinearLayout) rootView, llCopy, llFocus, llRevoke,
          llShare, llTranslate, llZf, popItem);
    }
    // getResourceName turns the int ID into a readable "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
