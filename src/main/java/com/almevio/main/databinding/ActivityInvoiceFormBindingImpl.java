/*
 * Binds the invoice form layout. A static id-to-slot table lets mapBindings collect twelve named
 * views and the root into a 13-slot array, and the private constructor passes them to the parent's
 * fields. With no variables, binding work is limited to setting and clearing a dirty flag under
 * the object's lock.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public class ActivityInvoiceFormBindingImpl extends ActivityInvoiceFormBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvAmount, 1);
        sViewsWithIds.put(R.id.rbPersonal, 2);
        sViewsWithIds.put(R.id.rbCompany, 3);
        sViewsWithIds.put(R.id.etTitle, 4);
        sViewsWithIds.put(R.id.tvTitleError, 5);
        sViewsWithIds.put(R.id.layoutTaxId, 6);
        sViewsWithIds.put(R.id.etTaxId, 7);
        sViewsWithIds.put(R.id.tvTaxIdError, 8);
        sViewsWithIds.put(R.id.layoutTaxIdZw, 9);
        sViewsWithIds.put(R.id.etContent, 10);
        sViewsWithIds.put(R.id.etRemark, 11);
        sViewsWithIds.put(R.id.btnSubmit, 12);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityInvoiceFormBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 13 is the root's slot 0 plus the twelve slots in sViewsWithIds; adding an id
        // to the table means raising this count to match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityInvoiceFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are handed over in field order, not slot order: btnSubmit from slot 12 comes
        // first, then etContent from slot 10 and etRemark from slot 11.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's own tag before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Runs after the lock is released, so scheduling the rebind does not happen while the lock
        // is held.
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
        // Accepts any id and returns true, since the layout declares no variables to store.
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
    /**
     * With every bit set at first, the object counts as pending until the constructor's
     * invalidateAll sets the flag to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
