/*
 * Binds the activity_update_name layout's root and five required children to typed fields. inflate
 * inflates the layout and passes its root to bind. bind looks up btnCommit, name, qc, title_bar
 * and tx in that order and fails on the first one that is absent. The root is cast to
 * RelativeLayout, so a layout with a different root type fails during binding.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public final class ActivityUpdateNameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnCommit;

  @NonNull
  public final EditText name;

  @NonNull
  public final ImageView qc;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ImageView tx;

  private ActivityUpdateNameBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCommit,
      @NonNull EditText name, @NonNull ImageView qc, @NonNull TitleBar titleBar,
      @NonNull ImageView tx) {
    this.rootView = rootView;
    this.btnCommit = btnCommit;
    this.name = name;
    this.qc = qc;
    this.titleBar = titleBar;
    this.tx = tx;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params; attachment happens below so that bind receives
    // the layout's own root.
    View root = inflater.inflate(R.layout.activity_update_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateNameBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this block by break and skips the return, so control reaches the
    // throw only when a view is missing.
    missingId: {
      id = R.id.btnCommit;
      TextView btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.qc;
      ImageView qc = ViewBindings.findChildViewById(rootView, id);
      if (qc == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tx;
      ImageView tx = ViewBindings.findChildViewById(rootView, id);
      if (tx == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views.
      return new ActivityUpdateNameBinding((RelativeLayout) rootView, btnCommit, name, qc, titleBar,
          tx);
    }
    // The id left in id after the break is the one reported, e.g. tx when only that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
