/*
 * Binds the publish-moment screen's layout with ViewBinding rather than data binding, so there is
 * no rebind cycle or variable. It keeps only final references to the root LinearLayout and nine
 * child views. inflate builds the tree from R.layout.activity_publish_moment and always passes the
 * result to bind. bind looks up each required id in turn and either constructs the binding or
 * throws NullPointerException naming the first id it could not find. The private constructor is
 * reached only from bind, so every field is non-null once an instance exists.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

public final class ActivityPublishMomentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryContent;

  @NonNull
  public final RelativeLayout categorySelect;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final RecyclerView rvMedia;

  @NonNull
  public final TextView sendContent;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView titleCount;

  @NonNull
  public final TextView tvTextCount;

  private ActivityPublishMomentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoryContent, @NonNull RelativeLayout categorySelect,
      @NonNull EditText etContent, @NonNull EditText etTitle, @NonNull RecyclerView rvMedia,
      @NonNull TextView sendContent, @NonNull TitleBar titleBar, @NonNull TextView titleCount,
      @NonNull TextView tvTextCount) {
    this.rootView = rootView;
    this.categoryContent = categoryContent;
    this.categorySelect = categorySelect;
    this.etContent = etContent;
    this.etTitle = etTitle;
    this.rvMedia = rvMedia;
    this.sendContent = sendContent;
    this.titleBar = titleBar;
    this.titleCount = titleCount;
    this.tvTextCount = tvTextCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root view that bind received, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityPublishMomentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root view comes back detached and without layout params from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublishMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params from parent
    // without adding it; the add is done explicitly below.
    View root = inflater.inflate(R.layout.activity_publish_moment, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublishMomentBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was missing.
    int id;
    // The labelled block runs the lookups in a fixed order, and any null breaks out to the throw
    // below. The return inside the block runs only if all nine views are found. If et_content and
    // et_title were both absent, id would name et_content, because it is checked first.
    missingId: {
      id = R.id.categoryContent;
      TextView categoryContent = ViewBindings.findChildViewById(rootView, id);
      if (categoryContent == null) {
        break missingId;
      }

      id = R.id.categorySelect;
      RelativeLayout categorySelect = ViewBindings.findChildViewById(rootView, id);
      if (categorySelect == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.et_title;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.rv_media;
      RecyclerView rvMedia = ViewBindings.findChildViewById(rootView, id);
      if (rvMedia == null) {
        break missingId;
      }

      id = R.id.sendContent;
      TextView sendContent = ViewBindings.findChildViewById(rootView, id);
      if (sendContent == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.titleCount;
      TextView titleCount = ViewBindings.findChildViewById(rootView, id);
      if (titleCount == null) {
        break missingId;
      }

      id = R.id.tv_text_count;
      TextView tvTextCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTextCount == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type throws ClassCastException
      // rather than the missing-view error.
      return new ActivityPublishMomentBinding((LinearLayout) rootView, categoryContent,
          categorySelect, etContent, etTitle, rvMedia, sendContent, titleBar, titleCount,
          tvTextCount);
    }
    // getResourceName gives a name of the form package:type/entry, for example
    // "com.almevio.main:id/et_title" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means an instance is never created with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
