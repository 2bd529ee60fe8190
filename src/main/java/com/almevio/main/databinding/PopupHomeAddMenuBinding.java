/*
 * Wraps a menu popup rooted in a LinearLayout: five LinearLayout entries and four plain views
 * found by ID, plus the root exposed again as menuView. Both inflate overloads create the views
 * and pass the root to bind. bind resolves the children in field order, stops at the first absent
 * one and throws with its name. A returned instance therefore has every field set.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/** Generated binding for popup_home_add_menu.xml */
public final class PopupHomeAddMenuBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final LinearLayout llCreateGroup;
  @NonNull public final LinearLayout llMyQrcode;
  @NonNull public final LinearLayout llScanQrcode;
  @NonNull public final LinearLayout llShare;
  @NonNull public final LinearLayout llTjhy;
  /**
   * Same object as the root returned by getRoot; bind takes it from a cast rather than from a
   * lookup.
   */
  @NonNull public final LinearLayout menuView;
  @NonNull public final View qlZw;
  @NonNull public final View qlZw1;
  @NonNull public final View qlZw2;
  @NonNull public final View qlZw3;

  /**
   * Positional parameters: seven LinearLayouts, counting the root, and four Views. bind must keep
   * this order, since swapping two of the same type compiles but binds the wrong views.
   */
  private PopupHomeAddMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCreateGroup, @NonNull LinearLayout llMyQrcode,
      @NonNull LinearLayout llScanQrcode, @NonNull LinearLayout llShare,
      @NonNull LinearLayout llTjhy, @NonNull LinearLayout menuView, @NonNull View qlZw,
      @NonNull View qlZw1, @NonNull View qlZw2, @NonNull View qlZw3) {
    this.rootView = rootView;
    this.llCreateGroup = llCreateGroup;
    this.llMyQrcode = llMyQrcode;
    this.llScanQrcode = llScanQrcode;
    this.llShare = llShare;
    this.llTjhy = llTjhy;
    this.menuView = menuView;
    this.qlZw = qlZw;
    this.qlZw1 = qlZw1;
    this.qlZw2 = qlZw2;
    this.qlZw3 = qlZw3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupHomeAddMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupHomeAddMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by addView below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_home_add_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupHomeAddMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break lets the code after the block
    // name the missing child.
    missingId: {
      id = R.id.ll_create_group;
      LinearLayout llCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (llCreateGroup == null) {
        break missingId;
      }

      id = R.id.ll_my_qrcode;
      LinearLayout llMyQrcode = ViewBindings.findChildViewById(rootView, id);
      if (llMyQrcode == null) {
        break missingId;
      }

      id = R.id.ll_scan_qrcode;
      LinearLayout llScanQrcode = ViewBindings.findChildViewById(rootView, id);
      if (llScanQrcode == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.ll_tjhy;
      LinearLayout llTjhy = ViewBindings.findChildViewById(rootView, id);
      if (llTjhy == null) {
        break missingId;
      }

      // No lookup here, and id keeps the previous value. A root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      LinearLayout menuView = (LinearLayout) rootView;

      id = R.id.qlZw;
      View qlZw = ViewBindings.findChildViewById(rootView, id);
      if (qlZw == null) {
        break missingId;
      }

      id = R.id.qlZw1;
      View qlZw1 = ViewBindings.findChildViewById(rootView, id);
      if (qlZw1 == null) {
        break missingId;
      }

      id = R.id.qlZw2;
      View qlZw2 = ViewBindings.findChildViewById(rootView, id);
      if (qlZw2 == null) {
        break missingId;
      }

      id = R.id.qlZw3;
      View qlZw3 = ViewBindings.findChildViewById(rootView, id);
      if (qlZw3 == null) {
        break missingId;
      }

      return new PopupHomeAddMenuBinding((LinearLayout) rootView, llCreateGroup, llMyQrcode,
          llScanQrcode, llShare, llTjhy, menuView, qlZw, qlZw1, qlZw2, qlZw3);
    }
    // A missing qlZw2, for example, yields a message whose resource name ends in id/qlZw2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
