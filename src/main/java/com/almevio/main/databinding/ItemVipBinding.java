/*
 * Wraps the VIP package item layout, whose RelativeLayout root holds text views for package name,
 * prices, currency, features and extra duration, the image views jia, jian and selectImg, the
 * geshu text, and the containers rlvZs and zsLl. inflate creates the tree from R.layout.item_vip
 * and hands it to bind, which resolves all twelve children by id and builds the binding only if
 * none is missing. Callers use the final fields directly; the class holds no other state.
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
 * VIP会员项ViewBinding类
 * 用于绑定VIP会员项布局，包含会员套餐的价格、折扣信息、特权说明等UI元素
 * 包括数量选择控件
 */
public final class ItemVipBinding implements ViewBinding {
    /**
     * getRoot returns this same RelativeLayout, the view callers add to a container.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Found through R.id.geshu; like every field here it is set once in the constructor and never
     * reassigned.
     */
    @NonNull
    public final TextView geshu;

    @NonNull
    public final ImageView jia;

    @NonNull
    public final ImageView jian;

    /**
     * Typed RelativeLayout, so a view of another class under R.id.rlvZs fails with
     * ClassCastException when bind assigns it, not with the missing-view error.
     */
    @NonNull
    public final RelativeLayout rlvZs;

    @NonNull
    public final ImageView selectImg;

    @NonNull
    public final TextView tvCurrency;

    @NonNull
    public final TextView tvDiscountPrice;

    @NonNull
    public final TextView tvExtraDuration;

    @NonNull
    public final TextView tvFeatures;

    @NonNull
    public final TextView tvPackageName;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final LinearLayout zsLl;

    /**
     * 构造方法，创建ItemVipBinding实例
     *
     * @param rootView 根视图
     * @param geshu 数量显示文本
     * @param jia 增加数量按钮
     * @param jian 减少数量按钮
     * @param rlvZs rlvZs区域布局
     * @param selectImg 选择图标
     * @param tvCurrency 货币符号显示
     * @param tvDiscountPrice 折扣价格显示
     * @param tvExtraDuration 额外时长显示
     * @param tvFeatures 套餐特性显示
     * @param tvPackageName 套餐名称显示
     * @param tvPrice 原价显示
     * @param zsLl zsLl布局
     */
    private ItemVipBinding(@NonNull RelativeLayout rootView, @NonNull TextView geshu,
            @NonNull ImageView jia, @NonNull ImageView jian, @NonNull RelativeLayout rlvZs,
            @NonNull ImageView selectImg, @NonNull TextView tvCurrency,
            @NonNull TextView tvDiscountPrice, @NonNull TextView tvExtraDuration,
            @NonNull TextView tvFeatures, @NonNull TextView tvPackageName,
            @NonNull TextView tvPrice, @NonNull LinearLayout zsLl) {
        this.rootView = rootView;
        this.geshu = geshu;
        this.jia = jia;
        this.jian = jian;
        this.rlvZs = rlvZs;
        this.selectImg = selectImg;
        this.tvCurrency = tvCurrency;
        this.tvDiscountPrice = tvDiscountPrice;
        this.tvExtraDuration = tvExtraDuration;
        this.tvFeatures = tvFeatures;
        this.tvPackageName = tvPackageName;
        this.tvPrice = tvPrice;
        this.zsLl = zsLl;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; the view is added to it below, and only when
        // attachToParent is set.
        View root = inflater.inflate(R.layout.item_vip, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVipBinding bind(@NonNull View rootView) {
        // Remembers which id was looked up last, the one the error path reports.
        int id;
        missingId: {
            // Twelve lookups run in a fixed order. For example, if geshu, jia and jian are found
            // but rlvZs is absent, the block breaks with id equal to R.id.rlvZs, and the eight ids
            // after it are never checked.
            id = R.id.geshu;
            TextView geshu = ViewBindings.findChildViewById(rootView, id);
            if (geshu == null) {
                break missingId;
            }

            id = R.id.jia;
            ImageView jia = ViewBindings.findChildViewById(rootView, id);
            if (jia == null) {
                break missingId;
            }

            id = R.id.jian;
            ImageView jian = ViewBindings.findChildViewById(rootView, id);
            if (jian == null) {
                break missingId;
            }

            id = R.id.rlvZs;
            RelativeLayout rlvZs = ViewBindings.findChildViewById(rootView, id);
            if (rlvZs == null) {
                break missingId;
            }

            id = R.id.selectImg;
            ImageView selectImg = ViewBindings.findChildViewById(rootView, id);
            if (selectImg == null) {
                break missingId;
            }

            id = R.id.tvCurrency;
            TextView tvCurrency = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrency == null) {
                break missingId;
            }

            id = R.id.tvDiscountPrice;
            TextView tvDiscountPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountPrice == null) {
                break missingId;
            }

            id = R.id.tvExtraDuration;
            TextView tvExtraDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvExtraDuration == null) {
                break missingId;
            }

            id = R.id.tvFeatures;
            TextView tvFeatures = ViewBindings.findChildViewById(rootView, id);
            if (tvFeatures == null) {
                break missingId;
            }

            id = R.id.tvPackageName;
            TextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
            if (tvPackageName == null) {
                break missingId;
            }

            id = R.id.tvPrice;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.zsLl;
            LinearLayout zsLl = ViewBindings.findChildViewById(rootView, id);
            if (zsLl == null) {
                break missingId;
            }

            // The root passed to bind must be a RelativeLayout for this cast to succeed.
            return new ItemVipBinding((RelativeLayout) rootView, geshu, jia, jian, rlvZs, selectImg,
                    tvCurrency, tvDiscountPrice, tvExtraDuration, tvFeatures, tvPackageName,
                    tvPrice, zsLl);
        }
        // Resolves the failing id to its resource name and throws, so bind either returns a
        // complete binding or none at all.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
