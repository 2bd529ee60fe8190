/*
 * Fills ActivityPartnerBalckBinding's nine view fields from the partner detail layout. It does
 * this by mapping each view ID to a slot in a bindings array and passing the slots to the parent
 * constructor. No data is bound. A single dirty bit is set by invalidateAll and cleared by
 * executeBindings, so a scheduled pass changes only the pending state.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almevio.main.R;

public class ActivityPartnerBalckBindingImpl extends ActivityPartnerBalckBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root, so title_bar through source fill slots 1 to 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.rel, 2);
        sViewsWithIds.put(R.id.topView, 3);
        sViewsWithIds.put(R.id.partnerHead, 4);
        sViewsWithIds.put(R.id.name, 5);
        sViewsWithIds.put(R.id.position, 6);
        sViewsWithIds.put(R.id.nikeName, 7);
        sViewsWithIds.put(R.id.companyName, 8);
        sViewsWithIds.put(R.id.source, 9);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityPartnerBalckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 10 is the size of the bindings array: nine mapped IDs plus the root. For example,
        // partnerHead is mapped to slot 4 and reaches the parent as the ImageView argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityPartnerBalckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, so companyName in slot 8 comes first and
        // topView in slot 3 comes last. The 0 means no observable fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (com.almevio.common.view.TitleBar) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag, then setRootTag stores this binding on the root so that bind
        // calls on it return the same instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules the first pass, which only clears it again.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the only flag this binding uses, and any nonzero value counts as pending.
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
        // The value is ignored because there are no variable fields to assign, so every id is
        // reported as set.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId
    ) {
        // No observable fields are registered, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A pass has no expressions to evaluate, so it resets the flag and hasPendingBindings
            // turns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
