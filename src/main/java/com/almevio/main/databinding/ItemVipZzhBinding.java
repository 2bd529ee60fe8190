/*
 * Wraps the item_vip_zzh layout, a RelativeLayout root whose ten child views include the
 * itemContent and zsLl linear layouts, the leftImg image, the rlvZs container, and six text views
 * for package name, features, prices, currency and extra duration. The path runs from inflate to
 * bind to the private constructor. bind resolves each id in turn and throws on the first one not
 * found, so a returned object has every field set.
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
 * VIP会员项(zzh布局)ViewBinding类
 * 用于绑定item_vip_zzh布局
 * 包括套餐名称、特性、价格、时长等信息
 */
public final class ItemVipZzhBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Shares the six text-view ids, rlvZs and zsLl with ItemVipBinding, but adds itemContent and
     * leftImg and has no geshu, jia, jian or selectImg.
     */
    @NonNull
    public final LinearLayout itemContent;

    @NonNull
    public final ImageView leftImg;

    /**
     * Declared as a RelativeLayout, matching ItemVipBinding; a different view class under this id
     * fails with ClassCastException during bind.
     */
    @NonNull
    public final RelativeLayout rlvZs;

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
     * 构造方法，创建ItemVipZzhBinding实例
     *
     * @param rootView 根视图
     * @param itemContent 项内容布局
     * @param leftImg 左侧图标
     * @param rlvZs rlvZs区域布局
     * @param tvCurrency 货币符号显示
     * @param tvDiscountPrice 折扣价格显示
     * @param tvExtraDuration 额外时长显示
     * @param tvFeatures 套餐特性显示
     * @param tvPackageName 套餐名称显示
     * @param tvPrice 原价显示
     * @param zsLl zsLl布局
     */
    private ItemVipZzhBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout itemContent,
            @NonNull ImageView leftImg, @NonNull RelativeLayout rlvZs,
            @NonNull TextView tvCurrency, @NonNull TextView tvDiscountPrice,
            @NonNull TextView tvExtraDuration, @NonNull TextView tvFeatures,
            @NonNull TextView tvPackageName, @NonNull TextView tvPrice,
            @NonNull LinearLayout zsLl) {
        this.rootView = rootView;
        this.itemContent = itemContent;
        this.leftImg = leftImg;
        this.rlvZs = rlvZs;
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
    public static ItemVipZzhBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's XML layout params are dropped; use the
        // three-argument form when a container's params matter.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVipZzhBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that adding the view is decided by the branch below, while
        // parent still shapes the layout params.
        View root = inflater.inflate(R.layout.item_vip_zzh, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVipZzhBinding bind(@NonNull View rootView) {
        // Tracks the current lookup so the error path can name it.
        int id;
        missingId: {
            // The first lookup; since the block stops at the first miss, a layout missing both
            // itemContent and zsLl reports only itemContent.
            id = R.id.itemContent;
            LinearLayout itemContent = ViewBindings.findChildViewById(rootView, id);
            if (itemContent == null) {
                break missingId;
            }

            id = R.id.leftImg;
            ImageView leftImg = ViewBindings.findChildViewById(rootView, id);
            if (leftImg == null) {
                break missingId;
            }

            id = R.id.rlvZs;
            RelativeLayout rlvZs = ViewBindings.findChildViewById(rootView, id);
            if (rlvZs == null) {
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

            // The cast needs the root view to be a RelativeLayout; it is reached only after all
            // ten lookups succeed.
            return new ItemVipZzhBinding((RelativeLayout) rootView, itemContent, leftImg, rlvZs,
                    tvCurrency, tvDiscountPrice, tvExtraDuration, tvFeatures, tvPackageName,
                    tvPrice, zsLl);
        }
        // The exception message carries the resource name of the first missing view, not its
        // numeric id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
