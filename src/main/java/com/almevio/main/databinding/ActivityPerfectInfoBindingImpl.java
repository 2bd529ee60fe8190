/*
 * Concrete binding for the perfect info layout that resolves nine id-carrying views and the root
 * into a ten-slot array and tracks pending rebinds. The constructor feeds mapBindings the static
 * id-to-slot table, passes the slots to the parent in its parameter order, tags the root and calls
 * invalidateAll. A dirty-flag long guarded by synchronized(this) is set by invalidateAll, tested
 * by hasPendingBindings and cleared by executeBindings. With no variables or observed fields, a
 * rebind changes no view.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public class ActivityPerfectInfoBindingImpl extends ActivityPerfectInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The root takes slot 0 without an entry here; the nine ids fill slots 1 to 9, and the
     * constructor reads exactly those indexes.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.tvNameLabel, 2);
        // Example: etName maps to slot 3, so the constructor casts bindings[3] to EditText and
        // passes it third, as the etName argument.
        sViewsWithIds.put(R.id.etName, 3);
        sViewsWithIds.put(R.id.tvCompanyLabel, 4);
        sViewsWithIds.put(R.id.etCompany, 5);
        sViewsWithIds.put(R.id.tvPositionLabel, 6);
        sViewsWithIds.put(R.id.etPosition, 7);
        sViewsWithIds.put(R.id.etRegion, 8);
        sViewsWithIds.put(R.id.btnSave, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityPerfectInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root plus nine ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityPerfectInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields; slot 9, the save control, is passed first because the parent
        // orders its parameters by field name.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[8]
            , (com.almevio.common.view.TitleBar) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts the first rebind cycle.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit suffices with nothing bindable; this replaces the all-ones initial value.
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
        // Ignores the id and value and returns true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields, so changes never trigger a rebind.
        return false;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to write to views; clearing the flags ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
