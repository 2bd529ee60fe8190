/*
 * Binds the layout_network_error layout, whose root is a FrameLayout, to a retry button, an image
 * and a text view. inflate creates the tree, attaches it only if asked, and passes it to bind.
 * bind looks up each child by id before it calls the private constructor.
 */
package com.almevio.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.common.R;

public final class LayoutNetworkErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final ImageView ivNetworkError;

  @NonNull
  public final FrameLayout llNetworkErrorRoot;

  @NonNull
  public final TextView tvNetworkError;

  private LayoutNetworkErrorBinding(@NonNull FrameLayout rootView, @NonNull Button btnRetry,
      @NonNull ImageView ivNetworkError, @NonNull FrameLayout llNetworkErrorRoot,
      @NonNull TextView tvNetworkError) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.ivNetworkError = ivNetworkError;
    this.llNetworkErrorRoot = llNetworkErrorRoot;
    this.tvNetworkError = tvNetworkError;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNetworkErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNetworkErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view here, and the manual addView that follows is done only
    // when attachToParent is true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_network_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNetworkErrorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on a miss, id holds the missing view's id.
    int id;
    // The first failed lookup breaks to the throw, with id still set to the id that was not found.
    missingId: {
      id = R.id.btn_retry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.iv_network_error;
      ImageView ivNetworkError = ViewBindings.findChildViewById(rootView, id);
      if (ivNetworkError == null) {
        break missingId;
      }

      // This field is not looked up by id; it is the root itself, so llNetworkErrorRoot and
      // getRoot() return the same object. No null check is needed, but a root that is not a
      // FrameLayout throws ClassCastException here.
      FrameLayout llNetworkErrorRoot = (FrameLayout) rootView;

      id = R.id.tv_network_error;
      TextView tvNetworkError = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkError == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as llNetworkErrorRoot.
      return new LayoutNetworkErrorBinding((FrameLayout) rootView, btnRetry, ivNetworkError,
          llNetworkErrorRoot, tvNetworkError);
    }
    // The id is resolved to its resource name so that the exception shows which child is absent
    // from the inflated layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
