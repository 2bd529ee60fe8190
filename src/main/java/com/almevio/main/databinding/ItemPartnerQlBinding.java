/*
 * View-only binding for item_partner_ql with no data binding involved: it holds the root
 * LinearLayout and five child views found by id. inflate inflates the layout without attaching it,
 * adds it to parent only when asked, and then gives the root to bind. bind looks up each child in
 * a fixed order and stops at the first one that is absent, throwing with that view's resource
 * name. getRoot returns the same root that the fields were found under.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemPartnerQlBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox cbSelect;

    @NonNull
    public final ImageView img;

    @NonNull
    public final TextView tvDes;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvZw;

    private ItemPartnerQlBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSelect, @NonNull ImageView img, @NonNull TextView tvDes, @NonNull TextView tvName, @NonNull TextView tvZw) {
        this.rootView = rootView;
        this.cbSelect = cbSelect;
        this.img = img;
        this.tvDes = tvDes;
        this.tvName = tvName;
        this.tvZw = tvZw;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPartnerQlBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and attachToParent false, so the result is not
        // attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPartnerQlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false, so the inflater returns the layout's own root and not parent.
        // Attaching is done by hand below, and that needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_partner_ql, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPartnerQlBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the last id tried. After a break out of this labelled block it therefore
        // names the view that was not found.
        missingId: {
            id = R.id.cb_select;
            CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
            if (cbSelect == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.tv_des;
            TextView tvDes = ViewBindings.findChildViewById(rootView, id);
            if (tvDes == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_zw;
            TextView tvZw = ViewBindings.findChildViewById(rootView, id);
            if (tvZw == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed. The cast requires rootView to be a
            // LinearLayout, otherwise it throws ClassCastException.
            return new ItemPartnerQlBinding((LinearLayout) rootView, cbSelect, img, tvDes, tvName, tvZw);
        }
        // Turns the numeric id into its resource name for the message. For example, if tv_des is
        // absent, the text ends with the package-qualified name of id/tv_des.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
