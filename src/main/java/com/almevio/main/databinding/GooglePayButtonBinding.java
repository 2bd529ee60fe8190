/*
 * Binds a small button layout: one TextView plus the LinearLayout that encloses it, which is the
 * layout root itself. inflate builds the layout and passes it to bind. bind needs only one id
 * lookup and throws a NullPointerException naming that id if the TextView is absent.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class GooglePayButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView googlePayButton;

  @NonNull
  public final LinearLayout googlePayButtonContainer;

  private GooglePayButtonBinding(@NonNull LinearLayout rootView, @NonNull TextView googlePayButton,
      @NonNull LinearLayout googlePayButtonContainer) {
    this.rootView = rootView;
    this.googlePayButton = googlePayButton;
    this.googlePayButtonContainer = googlePayButtonContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GooglePayButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GooglePayButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds to parent by hand, so the root is returned either way. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.google_pay_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GooglePayButtonBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.googlePayButton;
      TextView googlePayButton = ViewBindings.findChildViewById(rootView, id);
      if (googlePayButton == null) {
        break missingId;
      }

      // The container is not found by id. It is the root cast to LinearLayout, so
      // googlePayButtonContainer and getRoot return the same object.
      LinearLayout googlePayButtonContainer = (LinearLayout) rootView;

      return new GooglePayButtonBinding((LinearLayout) rootView, googlePayButton,
          googlePayButtonContainer);
    }
    // Only one lookup can break out of the block, so id always equals R.id.googlePayButton when
    // this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
