/*
 * Gives typed access to the font-size dialog's SeekBar and its three size labels. Inflating
 * creates the layout and hands it to bind. bind finds each of the four children by id and returns
 * the holder only when every lookup succeeds. If any lookup fails it throws with the resource name
 * of the first id it could not resolve. getRoot exposes the LinearLayout root captured at binding
 * time.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class DialogFontSizeAdjustBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar seekbarFontSize;

  @NonNull
  public final TextView tvLabelLarge;

  @NonNull
  public final TextView tvLabelMedium;

  @NonNull
  public final TextView tvLabelSmall;

  /**
   * Private, reachable only from bind once all four views are non-null.
   */
  private DialogFontSizeAdjustBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBar seekbarFontSize, @NonNull TextView tvLabelLarge,
      @NonNull TextView tvLabelMedium, @NonNull TextView tvLabelSmall) {
    this.rootView = rootView;
    this.seekbarFontSize = seekbarFontSize;
    this.tvLabelLarge = tvLabelLarge;
    this.tvLabelMedium = tvLabelMedium;
    this.tvLabelSmall = tvLabelSmall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFontSizeAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root gets no layout parameters from any container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFontSizeAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the root itself. Any attaching is done separately,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_font_size_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFontSizeAdjustBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress, so a break carries the missing one to the throw. For
    // example, with seekbar_font_size and tv_label_large found but tv_label_medium absent, id is
    // R.id.tv_label_medium and tv_label_small is never checked.
    missingId: {
      id = R.id.seekbar_font_size;
      SeekBar seekbarFontSize = ViewBindings.findChildViewById(rootView, id);
      if (seekbarFontSize == null) {
        break missingId;
      }

      id = R.id.tv_label_large;
      TextView tvLabelLarge = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelLarge == null) {
        break missingId;
      }

      id = R.id.tv_label_medium;
      TextView tvLabelMedium = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelMedium == null) {
        break missingId;
      }

      id = R.id.tv_label_small;
      TextView tvLabelSmall = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelSmall == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new DialogFontSizeAdjustBinding((LinearLayout) rootView, seekbarFontSize, tvLabelLarge,
          tvLabelMedium, tvLabelSmall);
    }
    // getResourceName gives the readable name of the recorded id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
