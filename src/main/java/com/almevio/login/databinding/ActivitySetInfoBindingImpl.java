/*
 * Fills ActivitySetInfoBinding's twenty view fields from the personal-info layout and tracks
 * whether a rebind is pending. mapBindings scans the root into a 21-slot array: slot 0 is the root
 * LinearLayout and slots 1 to 20 are the ids listed in sViewsWithIds. The private constructor
 * casts each slot into the superclass, links the root to this binding and marks it dirty. No
 * variables or observed fields exist, so executeBindings only resets the dirty flag under the
 * instance lock.
 */
package com.almevio.login.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almevio.login.R;

public class ActivitySetInfoBindingImpl extends ActivitySetInfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids are numbered by their slot, not by field name. For example, R.id.et_name is 7, so
        // etName, the third superclass argument, receives bindings[7].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_content, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.ll_content, 3);
        sViewsWithIds.put(R.id.llName, 4);
        sViewsWithIds.put(R.id.llNameTips, 5);
        sViewsWithIds.put(R.id.tvNameTip, 6);
        sViewsWithIds.put(R.id.et_name, 7);
        sViewsWithIds.put(R.id.llCompany, 8);
        sViewsWithIds.put(R.id.llCompanyTips, 9);
        sViewsWithIds.put(R.id.tvCompanyTip, 10);
        sViewsWithIds.put(R.id.et_company, 11);
        sViewsWithIds.put(R.id.llDepartment, 12);
        sViewsWithIds.put(R.id.llDepartmentTips, 13);
        sViewsWithIds.put(R.id.tvDepartmentTip, 14);
        sViewsWithIds.put(R.id.et_department, 15);
        sViewsWithIds.put(R.id.llPosition, 16);
        sViewsWithIds.put(R.id.llPositions, 17);
        sViewsWithIds.put(R.id.tvPosition, 18);
        sViewsWithIds.put(R.id.et_position, 19);
        sViewsWithIds.put(R.id.tv_register, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySetInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the root plus the 20 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivitySetInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, so the slot numbers jump: etCompany
        // takes 11, etDepartment 15, etName 7 and etPosition 19. Any id added above must also be
        // cast here at the matching position.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[15]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[19]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[20]
            );
        // Slot 0 is the root LinearLayout, which has no entry in sViewsWithIds.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Associates the root view with this binding after clearing the tag it came with.
        setRootTag(root);
        // Sets the dirty bit and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag; no variable needs its own bit.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field count 0, so nothing is observed and this never asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables; any id is answered with true and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // No expressions to apply, so clearing the flags is the whole binding pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
