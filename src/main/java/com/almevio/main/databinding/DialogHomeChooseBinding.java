/*
 * Binds the views of the dialog_home_choose layout into one object whose four public fields reach
 * them directly. Either inflate overload builds the view tree and passes its root to bind. bind
 * looks up each required child by ID in a fixed order and creates the binding only when all four
 * are found; otherwise it throws, naming the first missing ID. getRoot returns the same
 * ConstraintLayout that bind received, and callers place that view in a dialog or container.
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

/**
 * Instances come only from bind, because the constructor is private; every field is final and set
 * once, so a binding always refers to a single inflated tree.
 */
public final class DialogHomeChooseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPhotoAlbum;

  @NonNull
  public final ConstraintLayout clSaveImage;

  @NonNull
  public final ConstraintLayout clTakePictures;

  @NonNull
  public final TextView tvCancel;

  private DialogHomeChooseBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clPhotoAlbum,
      @NonNull ConstraintLayout clSaveImage, @NonNull ConstraintLayout clTakePictures,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.clPhotoAlbum = clPhotoAlbum;
    this.clSaveImage = clSaveImage;
    this.clTakePictures = clTakePictures;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches, leaving the root detached until the caller puts it
   * somewhere.
   */
  @NonNull
  public static DialogHomeChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHomeChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false, so parent only shapes the root's layout params; attaching is
    // done by addView below, and a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_home_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHomeChooseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is assigned before each lookup so that a break leaves the failing ID in it for the
      // message after the block.
      id = R.id.cl_photo_album;
      ConstraintLayout clPhotoAlbum = ViewBindings.findChildViewById(rootView, id);
      if (clPhotoAlbum == null) {
        break missingId;
      }

      id = R.id.cl_save_image;
      ConstraintLayout clSaveImage = ViewBindings.findChildViewById(rootView, id);
      if (clSaveImage == null) {
        break missingId;
      }

      id = R.id.cl_take_pictures;
      ConstraintLayout clTakePictures = ViewBindings.findChildViewById(rootView, id);
      if (clTakePictures == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new DialogHomeChooseBinding((ConstraintLayout) rootView, clPhotoAlbum, clSaveImage,
          clTakePictures, tvCancel);
    }
    // For example, if cl_save_image is absent, cl_photo_album has already been found, the break
    // happens with id set to R.id.cl_save_image, and the message ends with that ID's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
