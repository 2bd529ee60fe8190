/*
 * Gives typed access to a language option row: a LinearLayout root with a check ImageView and a
 * language name TextView. inflate builds the tree and delegates to bind, which requires both
 * children and throws naming the first missing id.
 */
package com.almevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.login.R;

public final class ItemLanguageSelectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivCheck;

    @NonNull
    public final TextView tvLanguageName;

    private ItemLanguageSelectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheck,
            @NonNull TextView tvLanguageName) {
        this.rootView = rootView;
        this.ivCheck = ivCheck;
        this.tvLanguageName = tvLanguageName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and false, the row is detached and its root layout attributes are not
        // resolved.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, then added manually, so bind receives the row root rather than the
        // parent. Passing attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_language_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLanguageSelectionBinding bind(@NonNull View rootView) {
        int id;
        // iv_check is looked up before tv_language_name, so if both are missing the message names
        // iv_check.
        missingId: {
            id = R.id.iv_check;
            ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivCheck == null) {
                break missingId;
            }

            id = R.id.tv_language_name;
            TextView tvLanguageName = ViewBindings.findChildViewById(rootView, id);
            if (tvLanguageName == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout.
            return new ItemLanguageSelectionBinding((LinearLayout) rootView, ivCheck,
                    tvLanguageName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
