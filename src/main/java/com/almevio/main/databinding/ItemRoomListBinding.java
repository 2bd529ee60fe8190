/*
 * Declares the id-bearing views of the item_room_list layout for data binding and leaves the
 * binding work to a concrete subclass. Each inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the item_room_list layout id. The
 * overloads without a component fill one in from DataBindingUtil.getDefaultComponent(). The
 * library chooses the subclass from that layout id, which is why the results can be typed as this
 * abstract class.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public abstract class ItemRoomListBinding extends ViewDataBinding {
    @NonNull
    public final View contentZw;

    @NonNull
    public final TextView name;

    @NonNull
    public final ImageView partnerHead;

    @NonNull
    public final RelativeLayout topView;

    /**
     * Protected so only a subclass supplies the views; _localFieldCount is how many observable
     * fields that subclass watches.
     */
    protected ItemRoomListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View contentZw, TextView name, ImageView partnerHead, RelativeLayout topView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentZw = contentZw;
        this.name = name;
        this.partnerHead = partnerHead;
        this.topView = topView;
    }

    @NonNull
    public static ItemRoomListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemRoomListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemRoomListBinding>inflateInternal(inflater, R.layout.item_room_list, root, attachToRoot, component);
    }

    @NonNull
    public static ItemRoomListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemRoomListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root with attachToRoot false leaves the view detached, with no parent to build
        // its layout params from.
        return ViewDataBinding.<ItemRoomListBinding>inflateInternal(inflater, R.layout.item_room_list, null, false, component);
    }

    public static ItemRoomListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemRoomListBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the library returning the binding registered for item_room_list.
        return (ItemRoomListBinding)bind(component, view, R.layout.item_room_list);
    }
}
