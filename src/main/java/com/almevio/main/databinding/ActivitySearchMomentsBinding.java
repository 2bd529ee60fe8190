/*
 * View-binding holder for the search-moments layout. inflate builds the view tree, and bind wraps
 * an existing LinearLayout root. The private constructor then fetches the search EditText, a
 * TextView and two RecyclerViews by id. No data-binding state is involved, and the fields stay
 * fixed once the object is built.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.almevio.main.R;

public final class ActivitySearchMomentsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final TextView tvSearch;

    @NonNull
    public final RecyclerView categoryRecyclerView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Private, so instances come only from bind, which wraps a root the caller already has.
     */
    private ActivitySearchMomentsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.etSearch = rootView.findViewById(R.id.et_search);
        this.tvSearch = rootView.findViewById(R.id.tv_search);
        this.categoryRecyclerView = rootView.findViewById(R.id.category_recycler_view);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchMomentsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchMomentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach false and adds the view afterwards, so the returned root is the
        // layout rather than the parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_search_moments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySearchMomentsBinding bind(@NonNull View rootView) {
        // rootView must be a LinearLayout, or the cast throws ClassCastException.
        return new ActivitySearchMomentsBinding((LinearLayout) rootView);
    }
}
