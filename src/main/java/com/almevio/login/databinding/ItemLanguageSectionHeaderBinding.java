/*
 * Gives typed access to a language list section header: a LinearLayout root with a subtitle and a
 * title TextView. inflate builds the tree and delegates to bind, which resolves the subtitle
 * first, then the title, and throws naming the first id it cannot find.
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

public final class ItemLanguageSectionHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvSectionSubtitle;

    @NonNull
    public final TextView tvSectionTitle;

    private ItemLanguageSectionHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvSectionSubtitle, @NonNull TextView tvSectionTitle) {
        this.rootView = rootView;
        this.tvSectionSubtitle = tvSectionSubtitle;
        this.tvSectionTitle = tvSectionTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLanguageSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout attributes are not resolved and the view is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLanguageSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Supplying a parent with false lets layout attributes resolve against it, while the view
        // is attached only by the addView below.
        View root = inflater.inflate(R.layout.item_language_section_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLanguageSectionHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_section_subtitle;
            TextView tvSectionSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSectionSubtitle == null) {
                break missingId;
            }

            // Reached only after tv_section_subtitle was found, so a failure here reports
            // tv_section_title.
            id = R.id.tv_section_title;
            TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSectionTitle == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout.
            return new ItemLanguageSectionHeaderBinding((LinearLayout) rootView, tvSectionSubtitle,
                    tvSectionTitle);
        }
        // Turns the numeric id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
