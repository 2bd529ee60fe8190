/*
 * Concrete binding for the liaison office layout. A static table assigns each view with an id a
 * slot, and mapBindings fills an 8-slot array from the root. The constructor passes slots 1 to 7
 * to ActivityLiaisonOfficeBinding in its parameter order and keeps slot 0, the root
 * RelativeLayout, for itself. No variables are bound; the only state is a dirty flag that
 * invalidateAll sets and executeBindings clears, under a lock on the binding.
 */
package com.almevio.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public class ActivityLiaisonOfficeBindingImpl extends ActivityLiaisonOfficeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 7 hold the views with ids; the size 8 passed to mapBindings is the highest
        // slot plus root slot 0.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.partnerRel, 2);
        sViewsWithIds.put(R.id.et_search, 3);
        sViewsWithIds.put(R.id.add_rlv, 4);
        sViewsWithIds.put(R.id.listEmpty, 5);
        sViewsWithIds.put(R.id.imgCompanyEmpty, 6);
        sViewsWithIds.put(R.id.txtCompanyEmpty, 7);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityLiaisonOfficeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityLiaisonOfficeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the superclass parameters, so slot 4, the RecyclerView, comes first and
        // the title bar at slot 1 comes sixth.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.almevio.framework.weights.ClearEditText) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.almevio.common.view.TitleBar) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the flag at 0x1, so a rebind is pending right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // Reports true for any id without storing the value, since this binding has no variables.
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
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
