/*
 * Connects the views of the layout bound by ActivityLoginPhoneNewBinding to that class's typed
 * fields. A static table gives each view id a slot. The public constructor has mapBindings walk
 * the inflated tree into a 24-slot array, and the private constructor casts those slots into the
 * parent's fields while keeping slot 0, the root RelativeLayout, for itself. No variables or
 * observable fields exist, so the rebind cycle only sets and clears one dirty flag: invalidateAll
 * marks it, requestRebind schedules executeBindings, and executeBindings resets it.
 */
package com.almevio.login.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.login.R;

public class ActivityLoginPhoneNewBindingImpl extends ActivityLoginPhoneNewBinding {

    /**
     * Null because no included layouts are bound, so mapBindings gets no included-layout table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view resource id to its index in the bindings array. Indices 1 to 23 are each used
     * once and slot 0 is left for the root, so the array needs at least 24 entries.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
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
        sViewsWithIds.put(R.id.ll_service_provider, 20);
        sViewsWithIds.put(R.id.providerLl, 21);
        sViewsWithIds.put(R.id.tv_service_provider, 22);
        sViewsWithIds.put(R.id.tv_register, 23);
    }
    /**
     * Slot 0, the layout's root; the parent exposes no public field for it.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityLoginPhoneNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 24 must stay one more than the highest slot in sViewsWithIds (23). Adding a view at
        // slot 24 without raising it would index past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityLoginPhoneNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order: the first is
        // slot 11 (et_company) as an EditText, then slot 15 (et_department). Each cast must match
        // both the view class in the layout and the parameter type, or construction throws
        // ClassCastException. The 0 is the count of observable local fields.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[15]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[19]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.TextView) bindings[22]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on root, so a later bind on the same view returns it instead of
        // building another.
        setRootTag(root);
        // Marks the binding dirty and queues the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, because with no variables one flag stands for the whole
                // layout.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flag, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no variables declared, any id is reported as set and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields no observable is registered, so no rebind is ever requested from
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, and it makes hasPendingBindings false until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
