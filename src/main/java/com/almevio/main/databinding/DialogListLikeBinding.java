/*
 * Binds dialog_list_like: a LinearLayout root holding the RecyclerView rlvLike and an ImageView
 * kept in the field tvCancel. inflate builds the tree and calls bind, which finds rlvLike first
 * and then tvCancel. It creates the binding only if both exist; otherwise it throws a
 * NullPointerException naming the missing view. getRoot hands back the root that bind was given.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class DialogListLikeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rlvLike;

  /**
   * Typed as ImageView, so the view with ID tv_cancel in this layout must be an ImageView or a
   * subclass; the generic result of findChildViewById is cast on assignment in bind, and any other
   * class throws ClassCastException there.
   */
  @NonNull
  public final ImageView tvCancel;

  private DialogListLikeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rlvLike,
      @NonNull ImageView tvCancel) {
    this.rootView = rootView;
    this.rlvLike = rlvLike;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListLikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true, the root is added to parent on the
    // next line, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.dialog_list_like, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListLikeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.rlvLike;
      RecyclerView rlvLike = ViewBindings.findChildViewById(rootView, id);
      if (rlvLike == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      ImageView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      return new DialogListLikeBinding((LinearLayout) rootView, rlvLike, tvCancel);
    }
    // If rlvLike is missing, tv_cancel is never looked up, so only the first absent view is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
