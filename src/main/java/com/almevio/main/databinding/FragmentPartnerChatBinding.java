/*
 * Binds the fragment_partner_chat layout, a ScrollView holding the RecyclerView rvGroupRelations,
 * through view binding rather than data binding. inflate creates the tree, and bind looks up the
 * child by id, throwing if it is absent.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class FragmentPartnerChatBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RecyclerView rvGroupRelations;

  private FragmentPartnerChatBinding(@NonNull ScrollView rootView,
      @NonNull RecyclerView rvGroupRelations) {
    this.rootView = rootView;
    this.rvGroupRelations = rvGroupRelations;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPartnerChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPartnerChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the parent only supplies layout params. The view is
    // added below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_partner_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPartnerChatBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and reaches the throw, with id still holding the
    // id that was not found.
    missingId: {
      id = R.id.rvGroupRelations;
      RecyclerView rvGroupRelations = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupRelations == null) {
        break missingId;
      }

      // The root itself must be a ScrollView, or this cast throws ClassCastException.
      return new FragmentPartnerChatBinding((ScrollView) rootView, rvGroupRelations);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
