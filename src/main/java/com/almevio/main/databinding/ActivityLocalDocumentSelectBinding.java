/*
 * Finds the views of the local document selection layout and holds them as typed fields. inflate
 * creates the view tree and hands its root to bind. bind looks up each required child by id in a
 * fixed order and builds the binding only if all six are found; otherwise it throws, naming the
 * first missing id. getRoot returns the LinearLayout the tree was bound from.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;

/**
 * 本地文档选择页 ViewBinding 类
 */
public final class ActivityLocalDocumentSelectBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot. bind casts the given view to LinearLayout, so any
     * other root type fails there with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;
    
    @NonNull
    public final TextView btnCancel;
    
    @NonNull
    public final TextView btnSend;
    
    @NonNull
    public final ProgressBar progressBar;
    
    @NonNull
    public final RecyclerView rvDocuments;
    
    @NonNull
    public final TitleBar titleBar;
    
    @NonNull
    public final TextView tvEmptyHint;

    private ActivityLocalDocumentSelectBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView btnCancel,
            @NonNull TextView btnSend,
            @NonNull ProgressBar progressBar,
            @NonNull RecyclerView rvDocuments,
            @NonNull TitleBar titleBar,
            @NonNull TextView tvEmptyHint) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnSend = btnSend;
        this.progressBar = progressBar;
        this.rvDocuments = rvDocuments;
        this.titleBar = titleBar;
        this.tvEmptyHint = tvEmptyHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLocalDocumentSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root gets no layout parameters from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLocalDocumentSelectBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets it shape the root's layout parameters without adding the
        // view. Attaching is done separately below, which requires parent to be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_local_document_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLocalDocumentSelectBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break the message names the view that was not
        // found.
        int id;
        // Every failed lookup breaks out of this labeled block; the return inside it runs only
        // when all six views exist. The label and the String variable below share a name but live
        // in separate Java namespaces.
        missingId: {
            // Lookups run in this order and stop at the first miss. For example, if btn_send is
            // absent, the exception names btn_send even when later views are also missing.
            id = R.id.btn_cancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_send;
            TextView btnSend = ViewBindings.findChildViewById(rootView, id);
            if (btnSend == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rv_documents;
            RecyclerView rvDocuments = ViewBindings.findChildViewById(rootView, id);
            if (rvDocuments == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_empty_hint;
            TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyHint == null) {
                break missingId;
            }

            return new ActivityLocalDocumentSelectBinding((LinearLayout) rootView, btnCancel,
                    btnSend, progressBar, rvDocuments, titleBar, tvEmptyHint);
        }
        // getResourceName turns the id into its full resource name for the message; it throws
        // Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
