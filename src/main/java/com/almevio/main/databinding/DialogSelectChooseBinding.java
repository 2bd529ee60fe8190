/*
 * Gives typed access to the dialog_select_choose layout: three ConstraintLayout children and a
 * cancel TextView under a ConstraintLayout root. inflate creates the tree and delegates to bind;
 * bind resolves the ids, and the private constructor only stores them. Each field is final and
 * assigned once, so a binding stays tied to the views of the one tree it was bound to. Binding the
 * same tree twice yields two objects that point at the same views.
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

public final class DialogSelectChooseBinding implements ViewBinding {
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

  private DialogSelectChooseBinding(@NonNull ConstraintLayout rootView,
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
  public static DialogSelectChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form gives no parent, so the root is neither attached nor given layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectChooseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the first missing view.
    int id;
    // Lookups run in a fixed order. If both cl_photo_album and tv_cancel are absent, the exception
    // names cl_photo_album, because that lookup comes first.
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

      return new DialogSelectChooseBinding((ConstraintLayout) rootView, clPhotoAlbum, clSaveImage,
          clTakePictures, tvCancel);
    }
    // Reached only through a break, when id holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
