/*
 * Binds the thumbnail item layout through the data binding runtime. A static id table tells
 * mapBindings which child views to collect. The constructor hands the three image views to the
 * superclass and keeps the root FrameLayout. One dirty-flag word records whether a rebind is
 * pending, and since the layout has no variables, executeBindings only clears that word.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almevio.main.R;

/**
 * Item Thumbnail ViewBinding实现类
 * 用于绑定缩略图项布局，管理缩略图项的UI元素
 * 包括缩略图、播放图标和删除按钮
 */
public class ItemThumbnailBindingImpl extends ItemThumbnailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array, and slot 0 is left for the root, which
        // is why mapBindings is asked for 4 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_thumbnail, 1);
        sViewsWithIds.put(R.id.iv_play_icon, 2);
        sViewsWithIds.put(R.id.iv_delete, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * 构造方法，创建ItemThumbnailBindingImpl实例
     * 从父DataBindingComponent继承监听器和执行数据绑定所需的其他字段
     *
     * @param bindingComponent 父组件
     * @param root 绑定的根视图
     */
    public ItemThumbnailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemThumbnailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in descending order: 3 (iv_delete), 2 (iv_play_icon), then 1
        // (iv_thumbnail).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag word is read and written only under this object's lock; the value 1 marks the
        // one pending bind that requestRebind schedules.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * 执行数据绑定逻辑
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
