/*
 * Binds the empty-state layout: a LinearLayout root with the image view iv_empty and the text view
 * tv_empty_message. inflate builds the tree from R.layout.layout_empty_view and calls bind. bind
 * looks up both ids and either returns a binding with both fields set or throws with the missing
 * id's name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/**
 * 空视图布局ViewBinding实现类
 * 当列表或视图没有数据时显示的空状态布局
 * 包含空状态图标和消息文本
 */
public final class LayoutEmptyViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivEmpty;

    @NonNull
    public final TextView tvEmptyMessage;

    /**
     * 构造方法，创建LayoutEmptyViewBinding实例
     *
     * @param rootView 根视图
     * @param ivEmpty 空状态图标
     * @param tvEmptyMessage 空状态提示文本
     */
    private LayoutEmptyViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivEmpty,
            @NonNull TextView tvEmptyMessage) {
        this.rootView = rootView;
        this.ivEmpty = ivEmpty;
        this.tvEmptyMessage = tvEmptyMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the parent's layout params while leaving the add
        // to the branch below; with attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.layout_empty_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEmptyViewBinding bind(@NonNull View rootView) {
        int id;
        // Lookup order is iv_empty, then tv_empty_message, so a layout lacking both reports
        // iv_empty.
        missingId: {
            id = R.id.iv_empty;
            ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) {
                break missingId;
            }

            id = R.id.tv_empty_message;
            TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyMessage == null) {
                break missingId;
            }

            // Reached only when both views were found; the cast requires a LinearLayout root.
            return new LayoutEmptyViewBinding((LinearLayout) rootView, ivEmpty, tvEmptyMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
