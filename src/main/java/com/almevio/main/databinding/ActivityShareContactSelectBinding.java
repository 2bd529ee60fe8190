/*
 * Binds the share contact select layout: a text view for creating a new chat, a search field and a
 * contact list, all under a LinearLayout root. Both inflate overloads end in bind, so every path
 * yields either an instance with every field set or a NullPointerException.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.framework.weights.ClearEditText;
import com.almevio.main.R;

public final class ActivityShareContactSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createNewChat;

  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final RecyclerView rvContacts;

  private ActivityShareContactSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createNewChat, @NonNull ClearEditText etSearch,
      @NonNull RecyclerView rvContacts) {
    this.rootView = rootView;
    this.createNewChat = createNewChat;
    this.etSearch = etSearch;
    this.rvContacts = rvContacts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareContactSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must place the root in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareContactSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the view itself. The addView below does that
    // instead, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_share_contact_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareContactSelectBinding bind(@NonNull View rootView) {
    int id;
    // Views are looked up in a fixed order, starting with createNewChat. If both createNewChat and
    // etSearch were absent, only createNewChat would be reported, because the first null breaks
    // out of the block.
    missingId: {
      id = R.id.createNewChat;
      TextView createNewChat = ViewBindings.findChildViewById(rootView, id);
      if (createNewChat == null) {
        break missingId;
      }

      id = R.id.etSearch;
      ClearEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rvContacts;
      RecyclerView rvContacts = ViewBindings.findChildViewById(rootView, id);
      if (rvContacts == null) {
        break missingId;
      }

      return new ActivityShareContactSelectBinding((LinearLayout) rootView, createNewChat, etSearch,
          rvContacts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only after a break, with id still holding the id of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
