/*
 * Declares the four id-bearing views of the item_search_group layout, including a
 * ShapeableImageView for the group head, and leaves the binding work to a subclass that the data
 * binding library creates for that layout id. The inflate and bind overloads differ only in
 * whether a parent is given and whether the caller supplies a component or
 * DataBindingUtil.getDefaultComponent() is used.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.almevio.main.R;

public abstract class ItemSearchGroupBinding extends ViewDataBinding {
    @NonNull
    public final View contentZw;

    @NonNull
    public final ShapeableImageView ivGroupHead;

    @NonNull
    public final TextView searchBtn;

    @NonNull
    public final TextView tvGroupName;

    /**
     * Only a subclass can call this; it must pass the views in the order contentZw, ivGroupHead,
     * searchBtn, tvGroupName.
     */
    protected ItemSearchGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View contentZw, ShapeableImageView ivGroupHead, TextView searchBtn, TextView tvGroupName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentZw = contentZw;
        this.ivGroupHead = ivGroupHead;
        this.searchBtn = searchBtn;
        this.tvGroupName = tvGroupName;
    }

    @NonNull
    public static ItemSearchGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemSearchGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the library adds the new view to root and still returns a
        // binding for the layout's own root.
        return ViewDataBinding.<ItemSearchGroupBinding>inflateInternal(inflater, R.layout.item_search_group, root, attachToRoot, component);
    }

    @NonNull
    public static ItemSearchGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemSearchGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Leaves the view detached, with no parent whose layout params could apply to the root.
        return ViewDataBinding.<ItemSearchGroupBinding>inflateInternal(inflater, R.layout.item_search_group, null, false, component);
    }

    public static ItemSearchGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSearchGroupBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemSearchGroupBinding)bind(component, view, R.layout.item_search_group);
    }
}
