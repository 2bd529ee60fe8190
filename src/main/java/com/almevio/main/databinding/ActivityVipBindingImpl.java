/*
 * Locates the views of activity_vip, hands them to the base binding class, and then manages a
 * single dirty flag. A static table gives each view id a slot. mapBindings fills a 38-slot array
 * with the root RelativeLayout in slot 0, and the private constructor passes the slots to the
 * parent constructor in its parameter order. Because executeBindings only clears the flag,
 * invalidateAll and hasPendingBindings make up the whole binding cycle: mark the binding dirty,
 * request a rebind, then clear the flag.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almevio.main.R;

public class ActivityVipBindingImpl extends ActivityVipBinding  {


    /**
     * No included layouts are declared, so mapBindings has none to bind.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 37 follow this table and must match the indices read in the constructor; for
        // example, title_bar at slot 1 becomes titleBar.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.topView1, 2);
        sViewsWithIds.put(R.id.topView, 3);
        sViewsWithIds.put(R.id.openStatusImg, 4);
        sViewsWithIds.put(R.id.vipStatus, 5);
        sViewsWithIds.put(R.id.iv_head, 6);
        sViewsWithIds.put(R.id.tvVipName, 7);
        sViewsWithIds.put(R.id.tvExpire, 8);
        sViewsWithIds.put(R.id.status, 9);
        sViewsWithIds.put(R.id.tabLl, 10);
        sViewsWithIds.put(R.id.grll, 11);
        sViewsWithIds.put(R.id.grvip, 12);
        sViewsWithIds.put(R.id.vipTab, 13);
        sViewsWithIds.put(R.id.tdll, 14);
        sViewsWithIds.put(R.id.tdvip, 15);
        sViewsWithIds.put(R.id.zzhTab, 16);
        sViewsWithIds.put(R.id.content_vip, 17);
        sViewsWithIds.put(R.id.tcRlv, 18);
        sViewsWithIds.put(R.id.vipTimeView, 19);
        sViewsWithIds.put(R.id.tvVipTime, 20);
        sViewsWithIds.put(R.id.tvPackageStatus, 21);
        sViewsWithIds.put(R.id.tvSizeView, 22);
        sViewsWithIds.put(R.id.jian, 23);
        sViewsWithIds.put(R.id.geshu, 24);
        sViewsWithIds.put(R.id.jia, 25);
        sViewsWithIds.put(R.id.vipZw, 26);
        sViewsWithIds.put(R.id.bayDuration, 27);
        sViewsWithIds.put(R.id.zzhView, 28);
        sViewsWithIds.put(R.id.bayZzh, 29);
        sViewsWithIds.put(R.id.reduce, 30);
        sViewsWithIds.put(R.id.tvNum, 31);
        sViewsWithIds.put(R.id.add, 32);
        sViewsWithIds.put(R.id.bottom_layout, 33);
        sViewsWithIds.put(R.id.cb_agreement, 34);
        sViewsWithIds.put(R.id.PayOnBehalfOf, 35);
        sViewsWithIds.put(R.id.ljkt, 36);
        sViewsWithIds.put(R.id.tvVipPrice, 37);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityVipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is slot 0 for the root plus the 37 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private ActivityVipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the parent's parameter list: PayOnBehalfOf comes first, from slot
        // 35, and zzhView comes last, from slot 28.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[35]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[29]
            , (android.widget.LinearLayout) bindings[33]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[34]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[24]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[6]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (com.almevio.common.view.TitleBar) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[13]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.view.View) bindings[26]
            , (android.view.View) bindings[16]
            , (android.widget.LinearLayout) bindings[28]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used; any nonzero value means work is pending.
                mDirtyFlags = 0x1L;
        }
        // requestRebind lets the base class schedule executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use, so a
        // 64-bit value is never seen half-written.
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
        // Resetting to 0 is the entire binding work; afterwards hasPendingBindings returns false
        // until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Initialised with all bits set, so the binding counts as pending from creation; invalidateAll
     * then sets it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
