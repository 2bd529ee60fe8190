/*
 * Binds the billing button layout, a LinearLayout root holding one required TextView. It is built
 * the same way as the other bindings: inflate creates the view tree and delegates to bind. bind
 * finds the TextView by id and reuses the root as the container field, so the binding exposes two
 * references but only one of them comes from a lookup.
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

/**
 * Both public fields and rootView are final; googlePlayBillingContainer and rootView refer to the
 * same LinearLayout.
 */
public final class GooglePlayBillingButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView googlePlayBillingButton;

  @NonNull
  public final LinearLayout googlePlayBillingContainer;

  private GooglePlayBillingButtonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView googlePlayBillingButton,
      @NonNull LinearLayout googlePlayBillingContainer) {
    this.rootView = rootView;
    this.googlePlayBillingButton = googlePlayBillingButton;
    this.googlePlayBillingContainer = googlePlayBillingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GooglePlayBillingButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GooglePlayBillingButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so that the layout root, not the parent, is what bind
    // receives. Attaching happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.google_play_billing_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GooglePlayBillingButtonBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.googlePlayBillingButton;
      TextView googlePlayBillingButton = ViewBindings.findChildViewById(rootView, id);
      if (googlePlayBillingButton == null) {
        break missingId;
      }

      // The container field is the root cast to LinearLayout, not a child found by id. A root of
      // another type fails here with ClassCastException.
      LinearLayout googlePlayBillingContainer = (LinearLayout) rootView;

      return new GooglePlayBillingButtonBinding((LinearLayout) rootView, googlePlayBillingButton,
          googlePlayBillingContainer);
    }
    // The only break comes from the single lookup above, so the message always names
    // R.id.googlePlayBillingButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
