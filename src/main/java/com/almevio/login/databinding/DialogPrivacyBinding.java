/*
 * Gives typed access to the privacy dialog layout: a LinearLayout root with an agree Button and
 * three TextViews. Callers either inflate, which builds the view tree and passes it to bind, or
 * call bind on an existing tree. bind checks four ids in a fixed order and stops at the first
 * missing one, so the exception names only that id.
 */
package com.almevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.login.R;

public final class DialogPrivacyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnPrivacyAgree;

    /**
     * bind looks this view up as a TextView, so the layout may use a TextView or any subclass of
     * it.
     */
    @NonNull
    public final TextView btnPrivacyDisagree;

    @NonNull
    public final TextView tvPrivacyDesc;

    @NonNull
    public final TextView tvPrivacyProtocol;

    private DialogPrivacyBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnPrivacyAgree, @NonNull TextView btnPrivacyDisagree,
            @NonNull TextView tvPrivacyDesc, @NonNull TextView tvPrivacyProtocol) {
        this.rootView = rootView;
        this.btnPrivacyAgree = btnPrivacyAgree;
        this.btnPrivacyDisagree = btnPrivacyDisagree;
        this.tvPrivacyDesc = tvPrivacyDesc;
        this.tvPrivacyProtocol = tvPrivacyProtocol;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added manually, so bind receives the layout root rather than the
        // parent.
        View root = inflater.inflate(R.layout.dialog_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPrivacyBinding bind(@NonNull View rootView) {
        int id;
        // Example: if tv_privacy_desc is missing, the first two lookups succeed, id is left at
        // tv_privacy_desc and the message names that resource.
        missingId: {
            id = R.id.btn_privacy_agree;
            // findChildViewById searches the views below rootView, not rootView itself.
            Button btnPrivacyAgree = ViewBindings.findChildViewById(rootView, id);
            if (btnPrivacyAgree == null) {
                break missingId;
            }

            id = R.id.btn_privacy_disagree;
            TextView btnPrivacyDisagree = ViewBindings.findChildViewById(rootView, id);
            if (btnPrivacyDisagree == null) {
                break missingId;
            }

            id = R.id.tv_privacy_desc;
            TextView tvPrivacyDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacyDesc == null) {
                break missingId;
            }

            id = R.id.tv_privacy_protocol;
            TextView tvPrivacyProtocol = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacyProtocol == null) {
                break missingId;
            }

            return new DialogPrivacyBinding((LinearLayout) rootView, btnPrivacyAgree,
                    btnPrivacyDisagree, tvPrivacyDesc, tvPrivacyProtocol);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
