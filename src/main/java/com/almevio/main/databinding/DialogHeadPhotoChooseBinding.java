/*
 * Binds the head-photo chooser layout, whose root and three option rows are ConstraintLayouts,
 * alongside a cancel text view. The inflate overloads create the layout and pass its root to bind.
 * bind resolves the four children by id in a fixed order and returns the holder only if none is
 * missing. Otherwise it throws with the resource name of the first absent view. getRoot returns
 * the root typed as ConstraintLayout.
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

public final class DialogHeadPhotoChooseBinding implements ViewBinding {
  /**
   * Unlike the other dialog holders here, the root is a ConstraintLayout, and bind casts to that
   * type.
   */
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

  /**
   * Private; only bind creates instances, after all four lookups succeed.
   */
  private DialogHeadPhotoChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPhotoAlbum, @NonNull ConstraintLayout clSaveImage,
      @NonNull ConstraintLayout clTakePictures, @NonNull TextView tvCancel) {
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

  @NonNull
  public static DialogHeadPhotoChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left detached without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeadPhotoChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false always returns the layout root. When attachToParent is
    // true it is added to parent afterwards, which then must not be null.
    View root = inflater.inflate(R.layout.dialog_head_photo_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeadPhotoChooseBinding bind(@NonNull View rootView) {
    int id;
    // The last assigned id identifies the failure. For example, if cl_photo_album and
    // cl_save_image are found but cl_take_pictures is not, id is R.id.cl_take_pictures when the
    // block exits, and tv_cancel is never looked up.
    missingId: {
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

      // Fails with ClassCastException unless the root view is a ConstraintLayout.
      return new DialogHeadPhotoChooseBinding((ConstraintLayout) rootView, clPhotoAlbum,
          clSaveImage, clTakePictures, tvCancel);
    }
    // The recorded id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
