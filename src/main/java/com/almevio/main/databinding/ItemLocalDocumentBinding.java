/*
 * View binding for the item_local_document row. The two inflate overloads both end in bind, which
 * looks up the checkbox, divider, file icon, file name and file size views under the root. If all
 * five are found, it wraps them with the root in a final instance. If any is missing it throws,
 * naming the first absent view. The binding holds plain view references and does no rebinding.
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

public final class ItemLocalDocumentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox cbSelect;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView ivFileIcon;

    @NonNull
    public final TextView tvFileName;

    @NonNull
    public final TextView tvFileSize;

    private ItemLocalDocumentBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSelect, @NonNull View divider, @NonNull ImageView ivFileIcon, @NonNull TextView tvFileName, @NonNull TextView tvFileSize) {
        this.rootView = rootView;
        this.cbSelect = cbSelect;
        this.divider = divider;
        this.ivFileIcon = ivFileIcon;
        this.tvFileName = tvFileName;
        this.tvFileSize = tvFileSize;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLocalDocumentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLocalDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so parent only supplies layout params; the view is added below
        // with addView when attachToParent is true, keeping it from being attached twice.
        View root = inflater.inflate(R.layout.item_local_document, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLocalDocumentBinding bind(@NonNull View rootView) {
        int id;
        // Each id is assigned before its lookup, so on a break id holds the first missing view in
        // the order cb_select, divider, iv_file_icon, tv_file_name, tv_file_size. For example,
        // with both tv_file_name and tv_file_size absent, the error reports tv_file_name.
        missingId: {
            id = R.id.cb_select;
            CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
            if (cbSelect == null) {
                break missingId;
            }

            id = R.id.divider;
            // divider is declared as a plain View, so any view type with this id passes.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.iv_file_icon;
            // The result of each lookup is cast to the variable's type, so a view of the wrong
            // class under this id throws ClassCastException instead of breaking out.
            ImageView ivFileIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivFileIcon == null) {
                break missingId;
            }

            id = R.id.tv_file_name;
            TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
            if (tvFileName == null) {
                break missingId;
            }

            id = R.id.tv_file_size;
            TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
            if (tvFileSize == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other root type fails this cast.
            return new ItemLocalDocumentBinding((LinearLayout) rootView, cbSelect, divider, ivFileIcon, tvFileName, tvFileSize);
        }
        // Converts the stored numeric id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
