/*
 * View-only binding for item_partner_rlv: it holds the root LinearLayout, a RecyclerView, an
 * ImageView, an inner LinearLayout and two TextViews. inflate inflates the layout detached,
 * attaches it to parent by hand only when attachToParent is true, and passes the root to bind.
 * bind finds each child by id in a fixed order and throws a NullPointerException naming the first
 * id it cannot find. No data binding runs, and the object only caches the views for callers.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ItemPartnerRlvBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView itemRlv;

    @NonNull
    public final ImageView openClose;

    @NonNull
    public final LinearLayout title;

    @NonNull
    public final TextView tvInfo;

    @NonNull
    public final TextView tvNum;

    private ItemPartnerRlvBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView itemRlv, @NonNull ImageView openClose, @NonNull LinearLayout title, @NonNull TextView tvInfo, @NonNull TextView tvNum) {
        this.rootView = rootView;
        this.itemRlv = itemRlv;
        this.openClose = openClose;
        this.title = title;
        this.tvInfo = tvInfo;
        this.tvNum = tvNum;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPartnerRlvBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation: there is no parent and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPartnerRlvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false is always passed so the returned view is the layout root. The manual addView below
        // then needs parent to be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_partner_rlv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPartnerRlvBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before each lookup. A break therefore leaves it holding the id of the
        // view that was not found.
        missingId: {
            id = R.id.item_rlv;
            RecyclerView itemRlv = ViewBindings.findChildViewById(rootView, id);
            if (itemRlv == null) {
                break missingId;
            }

            id = R.id.open_close;
            ImageView openClose = ViewBindings.findChildViewById(rootView, id);
            if (openClose == null) {
                break missingId;
            }

            id = R.id.title;
            // The title view is looked up as a LinearLayout. If the view with that id is some
            // other type, the assignment fails with a ClassCastException, not with the
            // missing-view error.
            LinearLayout title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.tv_info;
            TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvInfo == null) {
                break missingId;
            }

            id = R.id.tv_num;
            TextView tvNum = ViewBindings.findChildViewById(rootView, id);
            if (tvNum == null) {
                break missingId;
            }

            // Runs only after all five lookups succeed, and rootView itself must be a LinearLayout
            // for the cast to hold.
            return new ItemPartnerRlvBinding((LinearLayout) rootView, itemRlv, openClose, title, tvInfo, tvNum);
        }
        // Resolves the id to its resource name for the message. For example, a missing open_close
        // gives a message ending in the package-qualified name of id/open_close.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
