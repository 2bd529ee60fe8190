/*
 * Binds R.layout.fragment_invoice_list without data-binding machinery. inflate creates the layout,
 * and bind finds the RecyclerView and SmartRefreshLayout under the root and keeps them, with the
 * root, in final fields. Every inflate path ends in bind, so a layout lacking either id fails at
 * creation, naming the missing id, rather than at first use.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 发票列表页 ViewBinding 类
 */
public final class FragmentInvoiceListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    private FragmentInvoiceListBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
        // Only bind calls this, after both child lookups have succeeded.
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInvoiceListBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false return a detached root with no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentInvoiceListBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes the returned view the layout root rather than parent.
        // Adding it afterwards gives the same tree while bind still receives the layout root.
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_invoice_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentInvoiceListBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup that returns null breaks out of this labeled block with id still holding the
        // id that failed, so the code after it knows which view to name.
        missingId: {
            // The views are checked in this order, so if both are absent the error names
            // recycler_view.
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout, and any other class throws
            // ClassCastException.
            return new FragmentInvoiceListBinding((LinearLayout) rootView, recyclerView, refreshLayout);
        }
        // getResourceName turns the numeric id into its package:type/name form for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
