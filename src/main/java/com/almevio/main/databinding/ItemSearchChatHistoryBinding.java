/*
 * Declares the six id-bearing views of the item_search_chat_history layout, from the avatar image
 * to the match-count text, and leaves the binding work to a subclass that the data binding library
 * picks for that layout. Every inflate and bind overload funnels into ViewDataBinding with the
 * item_search_chat_history layout id. Overloads that take no component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public abstract class ItemSearchChatHistoryBinding extends ViewDataBinding {
    @NonNull
    public final View historyZw;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView tvMatchCount;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvTime;

    /**
     * Takes the views in alphabetical order of field name, not in layout order; a subclass must
     * pass them to match.
     */
    protected ItemSearchChatHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View historyZw, ImageView ivAvatar, TextView tvMatchCount, TextView tvMessage, TextView tvName,
            TextView tvTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.historyZw = historyZw;
        this.ivAvatar = ivAvatar;
        this.tvMatchCount = tvMatchCount;
        this.tvMessage = tvMessage;
        this.tvName = tvName;
        this.tvTime = tvTime;
    }

    @NonNull
    public static ItemSearchChatHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemSearchChatHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemSearchChatHistoryBinding>inflateInternal(inflater, R.layout.item_search_chat_history, root, attachToRoot, component);
    }

    @NonNull
    public static ItemSearchChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemSearchChatHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached, with no parent to supply layout params for the root.
        return ViewDataBinding.<ItemSearchChatHistoryBinding>inflateInternal(inflater, R.layout.item_search_chat_history, null, false, component);
    }

    public static ItemSearchChatHistoryBinding bind(@NonNull View view) {
        // Uses the default component, so callers without a custom DataBindingComponent need not
        // pass one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSearchChatHistoryBinding bind(@NonNull View view, @Nullable Object component) {
        // Each call asks the library for a binding of the given view under the
        // item_search_chat_history layout id, and the cast relies on that binding being this type.
        return (ItemSearchChatHistoryBinding)bind(component, view, R.layout.item_search_chat_history);
    }
}
