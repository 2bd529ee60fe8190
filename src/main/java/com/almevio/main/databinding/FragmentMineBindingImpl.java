/*
 * Connects the views of the fragment_mine layout to the typed fields of FragmentMineBinding. The
 * static table gives each view id a slot, the public constructor has mapBindings walk the inflated
 * tree into a 39-slot array, and the private constructor casts each slot and hands it to the
 * parent in parameter order. No variables or observable fields are bound, so the cycle of
 * invalidateAll, requestRebind and executeBindings only sets and clears one flag.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

@SuppressWarnings("unchecked")
public class FragmentMineBindingImpl extends FragmentMineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view id to slot index. Slot 0 is the root, which is not listed here, so the entries run
     * from 1 to 38.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, R.id.tab goes to slot 1, so bindings[1] is later cast to RelativeLayout and
        // passed as the 30th view argument.
        sViewsWithIds.put(R.id.tab, 1);
        sViewsWithIds.put(R.id.headerContainer, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.shopping, 4);
        sViewsWithIds.put(R.id.top_view, 5);
        sViewsWithIds.put(R.id.cl_vip, 6);
        sViewsWithIds.put(R.id.openStatusImg, 7);
        sViewsWithIds.put(R.id.openStatus, 8);
        sViewsWithIds.put(R.id.iv_head, 9);
        sViewsWithIds.put(R.id.tv_name, 10);
        sViewsWithIds.put(R.id.ll_vip_title, 11);
        sViewsWithIds.put(R.id.grhytips, 12);
        sViewsWithIds.put(R.id.hyStatus, 13);
        sViewsWithIds.put(R.id.jumpView, 14);
        sViewsWithIds.put(R.id.goFy, 15);
        sViewsWithIds.put(R.id.goGrzl, 16);
        sViewsWithIds.put(R.id.userZl, 17);
        sViewsWithIds.put(R.id.goGx, 18);
        sViewsWithIds.put(R.id.updateTip, 19);
        sViewsWithIds.put(R.id.setting, 20);
        sViewsWithIds.put(R.id.rlAlreadyActivated, 21);
        sViewsWithIds.put(R.id.vipTitle, 22);
        sViewsWithIds.put(R.id.vipTips, 23);
        sViewsWithIds.put(R.id.mine_head, 24);
        sViewsWithIds.put(R.id.mineZhName, 25);
        sViewsWithIds.put(R.id.mineZhZw, 26);
        sViewsWithIds.put(R.id.tvSend, 27);
        sViewsWithIds.put(R.id.huiyuanView, 28);
        sViewsWithIds.put(R.id.kthy, 29);
        sViewsWithIds.put(R.id.leftTx, 30);
        sViewsWithIds.put(R.id.leftPrice, 31);
        sViewsWithIds.put(R.id.huiyuan, 32);
        sViewsWithIds.put(R.id.gmzzh, 33);
        sViewsWithIds.put(R.id.rightTx, 34);
        sViewsWithIds.put(R.id.rightTip, 35);
        sViewsWithIds.put(R.id.goBuy, 36);
        sViewsWithIds.put(R.id.tipsLl, 37);
        sViewsWithIds.put(R.id.startPwd, 38);
    }

    public FragmentMineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array must hold the root slot plus slots 1 to 38, hence 39.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private FragmentMineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must name the view's real class in the layout, or construction throws
        // ClassCastException. The argument order must match the parent's parameters one to one,
        // because two same-typed views in swapped positions would compile yet land in each other's
        // fields. The 0 is the count of observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.TextView) bindings[36]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[32]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.TextView) bindings[13]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[11]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[34]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[38]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[27]
            , (android.view.View) bindings[19]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            );
        // Clears the tag that mapBindings read to place the root in slot 0.
        this.nestedScrollView.setTag(null);
        // Stores this binding on the root view so lookups from that view return this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock is shared with hasPendingBindings and executeBindings, so a check made from
        // another thread sees a consistent flag.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings. The field initializer runs
     * after super returns, and invalidateAll in the constructor body then writes 1, so the value
     * is non-zero either way.
     */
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
