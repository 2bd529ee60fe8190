/*
 * Holds final references to the views with ids in the chat layout. It also offers static entry
 * points that inflate R.layout.activity_chat or wrap a view already inflated from it, always with
 * the default binding component. A concrete subclass finds the views and hands them to the
 * protected constructor, so after construction each field points into that one view tree. Callers
 * get instances through inflate or bind, not a constructor.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

/**
 * Base binding for activity_chat: the title, the partner's language, the message list, the input
 * row and the "+" panel.
 */
public abstract class ActivityChatBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText etMessage;
    @NonNull
    public final android.widget.TextView imgAdd;
    @NonNull
    public final android.widget.TextView imgFs;
    @NonNull
    public final android.widget.ImageView imgYy;
    @NonNull
    public final android.widget.TextView lg;
    @NonNull
    public final android.widget.LinearLayout llInput;
    @NonNull
    public final android.widget.LinearLayout llMore;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.TextView tvSendFile;
    @NonNull
    public final android.widget.TextView tvSendImage;
    @NonNull
    public final android.widget.TextView tvSendLocation;
    @NonNull
    public final android.widget.TextView tvSendVideo;
    @NonNull
    public final android.widget.TextView tvTitle;
    /**
     * Arguments arrive in the order the fields are declared; a subclass that swapped two views of
     * the same type would still compile but wire the wrong widgets. _localFieldCount sizes the
     * base class's table of observed fields.
     */
    protected ActivityChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.EditText etMessage, android.widget.TextView imgAdd, android.widget.TextView imgFs, android.widget.ImageView imgYy, android.widget.TextView lg, android.widget.LinearLayout llInput, android.widget.LinearLayout llMore, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView tvSendFile, android.widget.TextView tvSendImage, android.widget.TextView tvSendLocation, android.widget.TextView tvSendVideo, android.widget.TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etMessage = etMessage;
        this.imgAdd = imgAdd;
        this.imgFs = imgFs;
        this.imgYy = imgYy;
        this.lg = lg;
        this.llInput = llInput;
        this.llMore = llMore;
        this.recyclerView = recyclerView;
        this.tvSendFile = tvSendFile;
        this.tvSendImage = tvSendImage;
        this.tvSendLocation = tvSendLocation;
        this.tvSendVideo = tvSendVideo;
        this.tvTitle = tvTitle;
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // A non-null parent supplies the layout params for the inflated root, and attachToRoot
        // true also adds the root to that parent.
        return ViewDataBinding.<ActivityChatBinding>inflateInternal(inflater, R.layout.activity_chat, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller must place the returned root
        // itself, for example with setContentView.
        return ViewDataBinding.<ActivityChatBinding>inflateInternal(inflater, R.layout.activity_chat, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityChatBinding bind(View view) {
        // The view is expected to be the root of an activity_chat inflation, since the result is
        // cast to this type.
        return (ActivityChatBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_chat);
    }
}
