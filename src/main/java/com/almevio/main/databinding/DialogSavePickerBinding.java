/*
 * Binds the dialog_save_picker layout to a holder of final fields for its ConstraintLayout root,
 * two ConstraintLayout children and two TextViews. Callers either call inflate, which creates the
 * view tree and hands it to bind, or call bind directly on a tree they already inflated. bind
 * checks the four ids in declaration order and throws on the first one that is absent, so a
 * returned binding never carries a null view.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class DialogSavePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCapture;

  @NonNull
  public final ConstraintLayout saveImageOrVideo;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSave;

  private DialogSavePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCapture, @NonNull ConstraintLayout saveImageOrVideo,
      @NonNull TextView tvCancel, @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.clCapture = clCapture;
    this.saveImageOrVideo = saveImageOrVideo;
    this.tvCancel = tvCancel;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSavePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSavePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout params from
    // the parent without attaching. Attachment, if requested, is the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_save_picker, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSavePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the first missing view.
    int id;
    // If every lookup succeeds, the method returns from inside this block. The only way to reach
    // the lines after it is a break.
    missingId: {
      id = R.id.cl_capture;
      ConstraintLayout clCapture = ViewBindings.findChildViewById(rootView, id);
      if (clCapture == null) {
        break missingId;
      }

      id = R.id.save_image_or_video;
      ConstraintLayout saveImageOrVideo = ViewBindings.findChildViewById(rootView, id);
      if (saveImageOrVideo == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, the type getRoot promises; otherwise the cast throws
      // ClassCastException.
      return new DialogSavePickerBinding((ConstraintLayout) rootView, clCapture, saveImageOrVideo,
          tvCancel, tvSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
