/*
 * Binds the fragment_partner_customer_files layout, whose LinearLayout root holds an empty-state
 * LinearLayout and the RecyclerView rvFiles. inflate builds the tree, and bind resolves both
 * children by id in turn. The binding is constructed only when every lookup succeeds.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class FragmentPartnerCustomerFilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final RecyclerView rvFiles;

  private FragmentPartnerCustomerFilesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llEmpty, @NonNull RecyclerView rvFiles) {
    this.rootView = rootView;
    this.llEmpty = llEmpty;
    this.rvFiles = rvFiles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPartnerCustomerFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPartnerCustomerFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. When attachToParent is true it must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.fragment_partner_customer_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPartnerCustomerFilesBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so on a break it names the first view not found. For
    // example, if ll_empty is present and rv_files is absent, the message names rv_files.
    missingId: {
      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.rv_files;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout root is another
      // type.
      return new FragmentPartnerCustomerFilesBinding((LinearLayout) rootView, llEmpty, rvFiles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
