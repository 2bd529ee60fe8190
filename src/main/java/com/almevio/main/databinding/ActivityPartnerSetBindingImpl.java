/*
 * Concrete binding for activity_partner_set. It finds the seven views with ids in one mapBindings
 * pass over an eight-slot array and passes them up in the order the constructor expects. It marks
 * the RelativeLayout root as owned by this binding and requests an initial bind. No variables or
 * observable fields exist, so the single dirty-flag word is the only state. It starts with all
 * bits set, is set to 1 by invalidateAll and is cleared by executeBindings, always under the
 * instance lock.
 */
package com.almevio.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public class ActivityPartnerSetBindingImpl extends ActivityPartnerSetBinding {

    /**
     * No included layouts, so no nested bindings are built.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, so the ids go to slots 1 through 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.rel, 2);
        sViewsWithIds.put(R.id.szbz, 3);
        sViewsWithIds.put(R.id.szbzView, 4);
        sViewsWithIds.put(R.id.joinBlackRl, 5);
        sViewsWithIds.put(R.id.joinBlack, 6);
        sViewsWithIds.put(R.id.jbyh, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityPartnerSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 8 covers the root and seven views with ids. Adding an id without raising it
        // leaves that view without a slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityPartnerSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts take slots from the id table. For example, R.id.joinBlack maps to 6, so
        // bindings[6] becomes the ImageView joinBlack. A slot that holds another type throws a
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.view.View) bindings[4]
            , (com.almevio.common.view.TitleBar) bindings[1]
            );
        // The root here is a RelativeLayout. Its plain tag is cleared so that setRootTag can
        // record this binding on the root view.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last, so the scheduled bind sees all fields assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough when nothing is bound. Any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        // Requested after the lock is released, and it only schedules the bind.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Shares the lock with the writers, so the latest flag value is visible across threads.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no variables, the id and value are not stored and every call returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the pending flag, because no view receives bound values.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
