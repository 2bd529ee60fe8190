/*
 * Binds the dialog_language_bottom layout, whose LinearLayout root holds a single ListView exposed
 * as listLanguages. inflate builds the tree and hands its root to bind, which looks up the list by
 * ID and throws a NullPointerException naming that ID when it is absent; getRoot returns the root
 * that bind received.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class DialogLanguageBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listLanguages;

  private DialogLanguageBottomBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listLanguages) {
    this.rootView = rootView;
    this.listLanguages = listLanguages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLanguageBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLanguageBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the root's layout params here; attaching happens on the next line and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_language_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLanguageBottomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.list_languages;
      ListView listLanguages = ViewBindings.findChildViewById(rootView, id);
      if (listLanguages == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new DialogLanguageBottomBinding((LinearLayout) rootView, listLanguages);
    }
    // There is only one lookup that can fail, so id is always R.id.list_languages at this point,
    // and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
