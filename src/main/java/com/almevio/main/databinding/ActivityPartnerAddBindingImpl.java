/*
 * Connects the partner-add screen's layout to its ActivityPartnerAddBinding parent. It finds
 * sixteen views by ID, plus the root RelativeLayout, and passes them to the parent constructor. No
 * data is bound here. The dirty flag only records whether a rebind was requested: invalidateAll
 * sets it and schedules a pass, and executeBindings clears it, so hasPendingBindings is true only
 * between those two calls.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almevio.main.R;

public class ActivityPartnerAddBindingImpl extends ActivityPartnerAddBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view ID gets its own slot in the bindings array. Slot 0 is kept for the root, so
        // the sixteen entries fill slots 1 to 16.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_view, 1);
        sViewsWithIds.put(R.id.title_bar, 2);
        sViewsWithIds.put(R.id.tipsView, 3);
        sViewsWithIds.put(R.id.tuichu, 4);
        sViewsWithIds.put(R.id.partnerRel, 5);
        sViewsWithIds.put(R.id.et_search, 6);
        sViewsWithIds.put(R.id.add_rlv, 7);
        sViewsWithIds.put(R.id.zhRlv, 8);
        sViewsWithIds.put(R.id.empty_view, 9);
        sViewsWithIds.put(R.id.tv_empty_message, 10);
        sViewsWithIds.put(R.id.dialog_close, 11);
        sViewsWithIds.put(R.id.bottom_rel, 12);
        sViewsWithIds.put(R.id.top_view_bot, 13);
        sViewsWithIds.put(R.id.bot_view_tx, 14);
        sViewsWithIds.put(R.id.gb_tc, 15);
        sViewsWithIds.put(R.id.ss_btn, 16);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityPartnerAddBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 17 is the size of the bindings array: the root at index 0 plus the sixteen mapped
        // IDs. For example, et_search is mapped to slot 6, so bindings[6] becomes the
        // ClearEditText argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityPartnerAddBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order. For example,
        // add_rlv in slot 7 comes first and ss_btn in slot 16 comes ninth. The 0 tells
        // ViewDataBinding that no observable fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (com.almevio.framework.weights.ClearEditText) bindings[6]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[3]
            , (com.almevio.common.view.TitleBar) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[13]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's own tag. setRootTag then records this binding on the root view, so a
        // later bind call on the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value counts as pending, and bit 1 is the only bit this binding sets.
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
        // No variable fields exist to store into, so the value is ignored and every id is reported
        // as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId
    ) {
        // No observable fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, a pass only clears the flag. After that,
            // hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
