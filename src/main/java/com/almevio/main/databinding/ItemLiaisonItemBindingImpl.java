/*
 * Concrete binding for the liaison list row. mapBindings fills eight slots, the root LinearLayout
 * plus seven id-mapped views, and the private constructor casts them into the superclass order.
 * One dirty bit, guarded by the instance lock, records whether a rebind is pending. No variables
 * or observed fields exist, so executeBindings only resets that bit.
 */
package com.almevio.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public class ItemLiaisonItemBindingImpl extends ItemLiaisonItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots are assigned in this map's order, 1 to 7, not in field-name order. Slot 0 is the
        // root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cbSelect, 1);
        sViewsWithIds.put(R.id.position, 2);
        sViewsWithIds.put(R.id.name, 3);
        sViewsWithIds.put(R.id.companyName, 4);
        sViewsWithIds.put(R.id.partnerHead, 5);
        sViewsWithIds.put(R.id.contentZw, 6);
        sViewsWithIds.put(R.id.to_chat, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemLiaisonItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 is the root plus the seven ids above; it bounds every index cast in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemLiaisonItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked mapping: companyName is read from bindings[4] (R.id.companyName), contentZw from
        // bindings[6], and toChat from bindings[7], which comes from R.id.to_chat.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root tag so that setRootTag can store this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 marks that a rebind is wanted; requestRebind then schedules
                // executeBindings, which clears it.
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
            // Returns true for any id while keeping nothing, since this class has no variable
            // fields.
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
