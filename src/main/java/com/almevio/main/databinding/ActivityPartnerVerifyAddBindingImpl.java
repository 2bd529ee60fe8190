/*
 * Concrete binding for activity_partner_verify_add. The constructor finds five views with ids in
 * one mapBindings pass over a six-slot array and hands them to the superclass. It then marks the
 * RelativeLayout root with this binding and schedules a first bind. No variables or observables
 * exist, so the only mutable state is the dirty-flag word. It starts with all bits set, is set to
 * 1 by invalidateAll and is cleared by executeBindings, each time under the instance lock.
 */
package com.almevio.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public class ActivityPartnerVerifyAddBindingImpl extends ActivityPartnerVerifyAddBinding {

    /**
     * Null because no include tags are present.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, so the ids fill slots 1 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.rel, 2);
        sViewsWithIds.put(R.id.name, 3);
        sViewsWithIds.put(R.id.imgClear, 4);
        sViewsWithIds.put(R.id.btn_batch_add, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityPartnerVerifyAddBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 6 is the root plus five views with ids. It must stay above the highest slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityPartnerVerifyAddBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers come from the id table. For example, R.id.name maps to 3, so bindings[3]
        // becomes the EditText name. A type mismatch throws a ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (com.almevio.common.view.TitleBar) bindings[1]
            );
        // The root is a RelativeLayout, while slot 2 holds the LinearLayout rel. Its plain tag is
        // cleared before setRootTag records this binding on it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, so the bind it schedules sees every field set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 alone marks the binding as pending.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock, and it only schedules the bind.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Locked like the writers, so readers on other threads see the current value.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so every id returns true and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observables, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag, because no view takes bound values.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
