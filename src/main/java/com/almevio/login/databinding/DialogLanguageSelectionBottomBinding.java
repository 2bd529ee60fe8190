/*
 * Gives typed access to the bottom language-selection dialog: a LinearLayout root, an inner
 * LinearLayout and a title TextView. inflate builds the view tree and delegates to bind, which
 * resolves both children in order and throws naming the first id it cannot find.
 */
package com.almevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.login.R;

public final class DialogLanguageSelectionBottomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llLanguages;

    @NonNull
    public final TextView tvTitle;

    private DialogLanguageSelectionBottomBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout llLanguages, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.llLanguages = llLanguages;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLanguageSelectionBottomBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not resolved against a container and
        // the view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLanguageSelectionBottomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, then added manually, so bind receives the layout root. Passing
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_language_selection_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLanguageSelectionBottomBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in order: if ll_languages is missing, tv_title is never checked and the
        // message names ll_languages.
        missingId: {
            id = R.id.ll_languages;
            LinearLayout llLanguages = ViewBindings.findChildViewById(rootView, id);
            if (llLanguages == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout.
            return new DialogLanguageSelectionBottomBinding((LinearLayout) rootView, llLanguages,
                    tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
