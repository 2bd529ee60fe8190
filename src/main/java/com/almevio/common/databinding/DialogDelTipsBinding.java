/*
 * Holds typed references to the views of the dialog_del_tips layout: a LinearLayout root with four
 * AppCompatTextView children. inflate builds the view tree and hands it to bind, which looks up
 * every child by id and fails fast if any is absent. Since only bind reaches the constructor,
 * every binding it returns has all four fields set.
 */
package com.almevio.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.common.R;

public final class DialogDelTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvApplyReturn;

  @NonNull
  public final AppCompatTextView tvApplyReturnTitle;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so bind is the only way in and every argument has already been null-checked.
   */
  private DialogDelTipsBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvApplyReturn,
      @NonNull AppCompatTextView tvApplyReturnTitle, @NonNull AppCompatTextView tvCancel,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.tvApplyReturn = tvApplyReturn;
    this.tvApplyReturnTitle = tvApplyReturnTitle;
    this.tvCancel = tvCancel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDelTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDelTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout params, and attaching is done by hand
    // below. A true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_del_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDelTipsBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    missingId: {
      // Ids are checked in this order, so if tv_cancel and tv_title are both missing, the message
      // names tv_cancel.
      id = R.id.tv_apply_return;
      AppCompatTextView tvApplyReturn = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyReturn == null) {
        break missingId;
      }

      id = R.id.tv_apply_return_title;
      AppCompatTextView tvApplyReturnTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyReturnTitle == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a LinearLayout
      // throws ClassCastException here.
      return new DialogDelTipsBinding((LinearLayout) rootView, tvApplyReturn, tvApplyReturnTitle,
          tvCancel, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
