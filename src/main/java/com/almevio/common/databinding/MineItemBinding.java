/*
 * Binds the mine_item layout, whose RelativeLayout root holds two required text views. inflate
 * creates and optionally attaches the view, then bind finds both children by id and builds the
 * holder.
 */
package com.almevio.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.common.R;

public final class MineItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView leftTxtview;

  @NonNull
  public final TextView rightTxtview;

  private MineItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView leftTxtview,
      @NonNull TextView rightTxtview) {
    this.rootView = rootView;
    this.leftTxtview = leftTxtview;
    this.rightTxtview = rightTxtview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater; parent must be non-null
    // when it is true.
    View root = inflater.inflate(R.layout.mine_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on a miss, id holds the missing view's id.
    int id;
    // leftTxtview is checked first, so if both children are absent, the message names leftTxtview.
    missingId: {
      id = R.id.leftTxtview;
      TextView leftTxtview = ViewBindings.findChildViewById(rootView, id);
      if (leftTxtview == null) {
        break missingId;
      }

      id = R.id.rightTxtview;
      TextView rightTxtview = ViewBindings.findChildViewById(rootView, id);
      if (rightTxtview == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; any other root type throws ClassCastException here.
      return new MineItemBinding((RelativeLayout) rootView, leftTxtview, rightTxtview);
    }
    // Builds the exception text from the resource name of the id that failed the lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
