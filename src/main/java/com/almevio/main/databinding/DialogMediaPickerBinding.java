/*
 * Binds dialog_media_picker: a ConstraintLayout root with three ConstraintLayout children and one
 * TextView, exposed as final fields. Either inflate overload produces the tree and routes it
 * through bind. bind fetches cl_capture, cl_select_image, cl_select_video and tv_cancel in that
 * order and returns a binding only when every one is present. A missing view ends the search at
 * once and raises a NullPointerException that carries that view's resource name.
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

public final class DialogMediaPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCapture;

  @NonNull
  public final ConstraintLayout clSelectImage;

  @NonNull
  public final ConstraintLayout clSelectVideo;

  @NonNull
  public final TextView tvCancel;

  private DialogMediaPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCapture, @NonNull ConstraintLayout clSelectImage,
      @NonNull ConstraintLayout clSelectVideo, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.clCapture = clCapture;
    this.clSelectImage = clSelectImage;
    this.clSelectVideo = clSelectVideo;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching; the caller places getRoot() into a
   * window or container itself.
   */
  @NonNull
  public static DialogMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that parent only supplies layout params; addView below runs
    // only for a true attachToParent, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMediaPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each lookup sets id first, so that a break leaves the failing ID in id for the message
      // below; for example, a missing cl_select_video reports that ID even though the two earlier
      // views were found.
      id = R.id.cl_capture;
      ConstraintLayout clCapture = ViewBindings.findChildViewById(rootView, id);
      if (clCapture == null) {
        break missingId;
      }

      id = R.id.cl_select_image;
      ConstraintLayout clSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (clSelectImage == null) {
        break missingId;
      }

      id = R.id.cl_select_video;
      ConstraintLayout clSelectVideo = ViewBindings.findChildViewById(rootView, id);
      if (clSelectVideo == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null; the cast requires the layout's root
      // to be a ConstraintLayout.
      return new DialogMediaPickerBinding((ConstraintLayout) rootView, clCapture, clSelectImage,
          clSelectVideo, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
