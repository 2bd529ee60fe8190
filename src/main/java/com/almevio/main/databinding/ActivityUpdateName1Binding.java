/*
 * Binds the views of the activity_update_name1 layout to typed fields, so a caller reaches them
 * without its own lookups. The inflate overloads inflate the layout, optionally attach it, and
 * then hand the root to bind; bind can also be called on a root inflated elsewhere. bind finds
 * each required child by id in a fixed order and constructs the binding only when all eight are
 * present. The first missing child stops the search and raises an exception naming that id. The
 * layout root must be a RelativeLayout because bind casts it.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.common.view.TitleBar;
import com.almevio.framework.weights.ClearEditText;
import com.almevio.main.R;

public final class ActivityUpdateName1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llGenderSelection;

  @NonNull
  public final RadioButton rbFemale;

  @NonNull
  public final RadioButton rbMale;

  @NonNull
  public final RadioButton rbSecret;

  @NonNull
  public final RadioGroup rgGender;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final AppCompatTextView tvFinish;

  @NonNull
  public final ClearEditText updateName;

  private ActivityUpdateName1Binding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llGenderSelection, @NonNull RadioButton rbFemale,
      @NonNull RadioButton rbMale, @NonNull RadioButton rbSecret, @NonNull RadioGroup rgGender,
      @NonNull TitleBar titleBar, @NonNull AppCompatTextView tvFinish,
      @NonNull ClearEditText updateName) {
    this.rootView = rootView;
    this.llGenderSelection = llGenderSelection;
    this.rbFemale = rbFemale;
    this.rbMale = rbMale;
    this.rbSecret = rbSecret;
    this.rgGender = rgGender;
    this.titleBar = titleBar;
    this.tvFinish = tvFinish;
    this.updateName = updateName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateName1Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root gets no parent-derived layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateName1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater and attaches by hand below, so the inflated layout root, not
    // the parent, is what reaches bind.
    View root = inflater.inflate(R.layout.activity_update_name1, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateName1Binding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it still holds the id of the view that
    // was not found.
    int id;
    // Labelled block: a failed lookup breaks out to the throw below and skips construction, while
    // success returns from inside the block.
    missingId: {
      id = R.id.llGenderSelection;
      LinearLayout llGenderSelection = ViewBindings.findChildViewById(rootView, id);
      if (llGenderSelection == null) {
        break missingId;
      }

      id = R.id.rbFemale;
      RadioButton rbFemale = ViewBindings.findChildViewById(rootView, id);
      if (rbFemale == null) {
        break missingId;
      }

      id = R.id.rbMale;
      RadioButton rbMale = ViewBindings.findChildViewById(rootView, id);
      if (rbMale == null) {
        break missingId;
      }

      id = R.id.rbSecret;
      RadioButton rbSecret = ViewBindings.findChildViewById(rootView, id);
      if (rbSecret == null) {
        break missingId;
      }

      id = R.id.rgGender;
      RadioGroup rgGender = ViewBindings.findChildViewById(rootView, id);
      if (rgGender == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_finish;
      AppCompatTextView tvFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvFinish == null) {
        break missingId;
      }

      id = R.id.updateName;
      ClearEditText updateName = ViewBindings.findChildViewById(rootView, id);
      if (updateName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; a root of any other type throws
      // ClassCastException here.
      return new ActivityUpdateName1Binding((RelativeLayout) rootView, llGenderSelection, rbFemale,
          rbMale, rbSecret, rgGender, titleBar, tvFinish, updateName);
    }
    // Turns the numeric id into its full resource name, for example the entry for tv_finish, so
    // the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
