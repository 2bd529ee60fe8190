/*
 * Concrete data binding for activity_team_members. It collects the root and the 31 views with IDs
 * from the inflated tree into an array, then passes them to the superclass constructor by index. A
 * dirty-flag field records whether a rebind is pending. The layout has no variables or observed
 * fields, so a rebind only clears that flag. invalidateAll, hasPendingBindings and executeBindings
 * each read or write the flag while synchronized on the binding.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almevio.main.R;

public class ActivityTeamMembersBindingImpl extends ActivityTeamMembersBinding {

    /**
     * Null because the layout includes no other layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID to its slot in the bindings array; slot 0 is kept for the root, so the
        // IDs take slots 1 to 31.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.scrollView, 2);
        sViewsWithIds.put(R.id.zzhRlv, 3);
        sViewsWithIds.put(R.id.tvPackageName, 4);
        sViewsWithIds.put(R.id.tvFeatures, 5);
        sViewsWithIds.put(R.id.tvCurrency, 6);
        sViewsWithIds.put(R.id.tvPrice, 7);
        sViewsWithIds.put(R.id.rlTips, 8);
        sViewsWithIds.put(R.id.llTip, 9);
        sViewsWithIds.put(R.id.buyYue, 10);
        sViewsWithIds.put(R.id.jian, 11);
        sViewsWithIds.put(R.id.geshu, 12);
        sViewsWithIds.put(R.id.jia, 13);
        sViewsWithIds.put(R.id.buyZzh, 14);
        sViewsWithIds.put(R.id.jian_zzh, 15);
        sViewsWithIds.put(R.id.geshu_zzh, 16);
        sViewsWithIds.put(R.id.jia_zzh, 17);
        sViewsWithIds.put(R.id.btnZzh, 18);
        sViewsWithIds.put(R.id.buyZzhPrice, 19);
        sViewsWithIds.put(R.id.recyclerView, 20);
        sViewsWithIds.put(R.id.llCb, 21);
        sViewsWithIds.put(R.id.cbSelect, 22);
        sViewsWithIds.put(R.id.bayYue_xf, 23);
        sViewsWithIds.put(R.id.jian_xf, 24);
        sViewsWithIds.put(R.id.geshu_xf, 25);
        sViewsWithIds.put(R.id.jia_xf, 26);
        sViewsWithIds.put(R.id.btnLjxf, 27);
        sViewsWithIds.put(R.id.renewPrice, 28);
        sViewsWithIds.put(R.id.tvSureLl, 29);
        sViewsWithIds.put(R.id.tvSure, 30);
        sViewsWithIds.put(R.id.emptyView, 31);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ActivityTeamMembersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the array size, one slot for the root at index 0 plus the 31 IDs listed above;
        // mapBindings walks the view tree and puts each view it finds at its mapped index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private ActivityTeamMembersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not the index order: bayYueXf comes
        // from bindings[23] because R.id.bayYue_xf was mapped to 23, and titleBar comes from
        // bindings[1]. The 0 passed as the local field count means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[19]
            , (android.widget.CheckBox) bindings[22]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.TextView) bindings[28]
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (com.almevio.common.view.TitleBar) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[29]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag after mapping, then setRootTag stores this binding on the root
        // view so that later lookups from that view find it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a rebind is scheduled; hasPendingBindings reports true
        // until it runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding sets, and any non-zero value counts as
                // pending.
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
            // There are no variable fields, so any ID is accepted, nothing is stored and true is
            // returned.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to apply, executing the bindings only clears the flags, so
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
