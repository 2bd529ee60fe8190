/*
 * Concrete binding for item_room_list that declares no variables or expressions, so its only work
 * is locating views and keeping a dirty flag. The public constructor walks the view tree once
 * through mapBindings, which fills a five-slot array: slot 0 holds the root and slots 1 to 4
 * follow sViewsWithIds. The private constructor passes those slots to the parent's fields, tags
 * the root with this binding and schedules a rebind, which only clears the flag.
 */
package com.almevio.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public class ItemRoomListBindingImpl extends ItemRoomListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is kept for the root, so the ids take slots 1 to 4 and the array passed to
     * mapBindings has 5 entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.topView, 1);
        sViewsWithIds.put(R.id.partnerHead, 2);
        sViewsWithIds.put(R.id.name, 3);
        sViewsWithIds.put(R.id.contentZw, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemRoomListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemRoomListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes its views alphabetically, so slot 4, contentZw, comes first.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings for a later frame instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag starts with every bit set, so this is already true before the constructor's
            // invalidateAll narrows it to 0x1, and it stays true until executeBindings clears it.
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

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
