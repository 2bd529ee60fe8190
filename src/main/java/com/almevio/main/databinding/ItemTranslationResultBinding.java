/*
 * Wraps the translation result item layout, a RelativeLayout holding a left and a right panel,
 * each with original and translated text, copy and play icons, an action row and a divider.
 * inflate builds the view tree and passes it to bind, which looks up all fourteen child views by
 * id and stops at the first one that is missing. The resulting object holds only final references,
 * so callers read the views straight from its fields, and nothing is updated after construction.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/**
 * 翻译结果项ViewBinding类
 * 用于绑定翻译结果项布局，包含左右两个翻译结果显示区域
 * 每个区域包含原文、译文以及对应的复制和播放按钮
 */
public final class ItemTranslationResultBinding implements ViewBinding {
    /**
     * Kept private and handed out through getRoot, which the ViewBinding interface requires.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Each public field is a direct, non-null reference into the inflated tree, because bind only
     * constructs the object once every lookup has succeeded.
     */
    @NonNull
    public final View dividerLeft;

    @NonNull
    public final View dividerRight;

    @NonNull
    public final ImageView ivLeftCopy;

    @NonNull
    public final ImageView ivLeftPlay;

    @NonNull
    public final ImageView ivRightCopy;

    @NonNull
    public final ImageView ivRightPlay;

    @NonNull
    public final LinearLayout layoutLeft;

    @NonNull
    public final LinearLayout layoutLeftActions;

    @NonNull
    public final LinearLayout layoutRight;

    @NonNull
    public final LinearLayout layoutRightActions;

    @NonNull
    public final TextView tvLeftOriginal;

    @NonNull
    public final TextView tvLeftTranslated;

    @NonNull
    public final TextView tvRightOriginal;

    @NonNull
    public final TextView tvRightTranslated;

    /**
     * 构造方法，创建ItemTranslationResultBinding实例
     *
     * @param rootView 根视图
     * @param dividerLeft 左侧分隔条
     * @param dividerRight 右侧分隔条
     * @param ivLeftCopy 左侧复制按钮
     * @param ivLeftPlay 左侧播放按钮
     * @param ivRightCopy 右侧复制按钮
     * @param ivRightPlay 右侧播放按钮
     * @param layoutLeft 左侧翻译区域布局
     * @param layoutLeftActions 左侧操作区域
     * @param layoutRight 右侧翻译区域布局
     * @param layoutRightActions 右侧操作区域
     * @param tvLeftOriginal 左侧原文文本
     * @param tvLeftTranslated 左侧译文文本
     * @param tvRightOriginal 右侧原文文本
     * @param tvRightTranslated 右侧译文文本
     */
    private ItemTranslationResultBinding(@NonNull RelativeLayout rootView, @NonNull View dividerLeft,
            @NonNull View dividerRight, @NonNull ImageView ivLeftCopy, @NonNull ImageView ivLeftPlay,
            @NonNull ImageView ivRightCopy, @NonNull ImageView ivRightPlay, @NonNull LinearLayout layoutLeft,
            @NonNull LinearLayout layoutLeftActions, @NonNull LinearLayout layoutRight,
            @NonNull LinearLayout layoutRightActions, @NonNull TextView tvLeftOriginal,
            @NonNull TextView tvLeftTranslated, @NonNull TextView tvRightOriginal,
            @NonNull TextView tvRightTranslated) {
        this.rootView = rootView;
        this.dividerLeft = dividerLeft;
        this.dividerRight = dividerRight;
        this.ivLeftCopy = ivLeftCopy;
        this.ivLeftPlay = ivLeftPlay;
        this.ivRightCopy = ivRightCopy;
        this.ivRightPlay = ivRightPlay;
        this.layoutLeft = layoutLeft;
        this.layoutLeftActions = layoutLeftActions;
        this.layoutRight = layoutRight;
        this.layoutRightActions = layoutRightActions;
        this.tvLeftOriginal = tvLeftOriginal;
        this.tvLeftTranslated = tvLeftTranslated;
        this.tvRightOriginal = tvRightOriginal;
        this.tvRightTranslated = tvRightTranslated;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTranslationResultBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes from the XML are not turned into layout
        // params, so this form suits views that get their params some other way.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTranslationResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false so the root still gets layout params built
        // from the parent, while adding it stays under this method's control.
        View root = inflater.inflate(R.layout.item_translation_result, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException; the view is appended as the parent's last child.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTranslationResultBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the view that was not
        // found.
        int id;
        // Each break jumps past the return to the error path below; only a run where all fourteen
        // lookups succeed reaches the constructor.
        missingId: {
            // Lookups run in this fixed order, and the first missing id is the one reported: if
            // divider_left is found but divider_right is not, id still equals R.id.divider_right
            // when the block is left.
            id = R.id.divider_left;
            View dividerLeft = ViewBindings.findChildViewById(rootView, id);
            if (dividerLeft == null) {
                break missingId;
            }

            id = R.id.divider_right;
            View dividerRight = ViewBindings.findChildViewById(rootView, id);
            if (dividerRight == null) {
                break missingId;
            }

            id = R.id.iv_left_copy;
            ImageView ivLeftCopy = ViewBindings.findChildViewById(rootView, id);
            if (ivLeftCopy == null) {
                break missingId;
            }

            id = R.id.iv_left_play;
            ImageView ivLeftPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivLeftPlay == null) {
                break missingId;
            }

            id = R.id.iv_right_copy;
            ImageView ivRightCopy = ViewBindings.findChildViewById(rootView, id);
            if (ivRightCopy == null) {
                break missingId;
            }

            id = R.id.iv_right_play;
            ImageView ivRightPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivRightPlay == null) {
                break missingId;
            }

            id = R.id.layout_left;
            LinearLayout layoutLeft = ViewBindings.findChildViewById(rootView, id);
            if (layoutLeft == null) {
                break missingId;
            }

            id = R.id.layout_left_actions;
            LinearLayout layoutLeftActions = ViewBindings.findChildViewById(rootView, id);
            if (layoutLeftActions == null) {
                break missingId;
            }

            id = R.id.layout_right;
            LinearLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
            if (layoutRight == null) {
                break missingId;
            }

            id = R.id.layout_right_actions;
            LinearLayout layoutRightActions = ViewBindings.findChildViewById(rootView, id);
            if (layoutRightActions == null) {
                break missingId;
            }

            id = R.id.tv_left_original;
            TextView tvLeftOriginal = ViewBindings.findChildViewById(rootView, id);
            if (tvLeftOriginal == null) {
                break missingId;
            }

            id = R.id.tv_left_translated;
            TextView tvLeftTranslated = ViewBindings.findChildViewById(rootView, id);
            if (tvLeftTranslated == null) {
                break missingId;
            }

            id = R.id.tv_right_original;
            TextView tvRightOriginal = ViewBindings.findChildViewById(rootView, id);
            if (tvRightOriginal == null) {
                break missingId;
            }

            id = R.id.tv_right_translated;
            TextView tvRightTranslated = ViewBindings.findChildViewById(rootView, id);
            if (tvRightTranslated == null) {
                break missingId;
            }

            // The cast requires the bound view to be a RelativeLayout; any other root type throws
            // ClassCastException here, after all lookups have succeeded.
            return new ItemTranslationResultBinding((RelativeLayout) rootView, dividerLeft,
                    dividerRight, ivLeftCopy, ivLeftPlay, ivRightCopy, ivRightPlay, layoutLeft,
                    layoutLeftActions, layoutRight, layoutRightActions, tvLeftOriginal,
                    tvLeftTranslated, tvRightOriginal, tvRightTranslated);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means bind never hands back a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
