/*
 * Gives typed access to the provider-selection dialog: a LinearLayout root with a close ImageView
 * and a RecyclerView. inflate builds the tree and hands it to bind, which looks up iv_close before
 * rv_provider and throws naming the first id not found.
 */
package com.almevio.login.databinding;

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

import com.almevio.login.R;

public final class DialogProviderSelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final RecyclerView rvProvider;

    private DialogProviderSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
            @NonNull RecyclerView rvProvider) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.rvProvider = rvProvider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogProviderSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and false, the view is left detached and its root layout attributes
        // are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogProviderSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Added by hand after an unattached inflate, so bind sees the layout root. attachToParent
        // true needs a non-null parent or addView fails.
        View root = inflater.inflate(R.layout.dialog_provider_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogProviderSelectBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.rv_provider;
            RecyclerView rvProvider = ViewBindings.findChildViewById(rootView, id);
            if (rvProvider == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new DialogProviderSelectBinding((LinearLayout) rootView, ivClose, rvProvider);
        }
        // id holds whichever lookup failed, so the message names exactly that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
