/*
 * Concrete binding for fragment_room that finds every needed view once and keeps only a dirty-flag
 * word, since executeBindings updates no view. The public constructor has mapBindings walk root
 * and fill a 27-slot array. Slot 0 is the root RelativeLayout, slot 1 is contentContainer, found
 * by its binding tag rather than the id table, and sViewsWithIds places the rest. The private
 * constructor casts each slot into the parent constructor, clears the tags, and marks the binding
 * dirty.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public class FragmentRoomBindingImpl extends FragmentRoomBinding  {

    /**
     * Null, so no view is treated as an include; translateContainer is instead bound by hand from
     * slot 2.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to a fixed slot, starting at 2 because slots 0 and 1 are already
        // taken. For example, R.id.roomRlv maps to 21, so bindings[21] becomes roomRlv.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.translateContainer, 2);
        sViewsWithIds.put(R.id.tab, 3);
        sViewsWithIds.put(R.id.headerContainer, 4);
        sViewsWithIds.put(R.id.tvRoom, 5);
        sViewsWithIds.put(R.id.showTip, 6);
        sViewsWithIds.put(R.id.tvTranslation, 7);
        sViewsWithIds.put(R.id.showTipTranslation, 8);
        sViewsWithIds.put(R.id.tvFocus, 9);
        sViewsWithIds.put(R.id.img_ld, 10);
        sViewsWithIds.put(R.id.zwView, 11);
        sViewsWithIds.put(R.id.et_search, 12);
        sViewsWithIds.put(R.id.chatListContainer, 13);
        sViewsWithIds.put(R.id.xzl, 14);
        sViewsWithIds.put(R.id.img_zl, 15);
        sViewsWithIds.put(R.id.tx_zl, 16);
        sViewsWithIds.put(R.id.lianjie, 17);
        sViewsWithIds.put(R.id.tvTip, 18);
        sViewsWithIds.put(R.id.imgPro, 19);
        sViewsWithIds.put(R.id.lianjieError, 20);
        sViewsWithIds.put(R.id.roomRlv, 21);
        sViewsWithIds.put(R.id.listEmpty, 22);
        sViewsWithIds.put(R.id.imgEmpty, 23);
        sViewsWithIds.put(R.id.txtEmpty, 24);
        sViewsWithIds.put(R.id.shareView, 25);
        sViewsWithIds.put(R.id.iv_qrcode_share, 26);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentRoomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is one past the highest slot in sViewsWithIds (26). A new view with an id needs both
        // a table entry and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentRoomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's class in the layout, or a ClassCastException is thrown
        // here. If slot 2 is null, translateContainer is passed as null rather than calling bind.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[1]
            , (com.almevio.framework.weights.ClearEditText) bindings[12]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[23]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (android.widget.ImageView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[21]
            , (android.widget.LinearLayout) bindings[25]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            , (android.widget.RelativeLayout) bindings[3]
            , (bindings[2] != null) ? com.almevio.main.databinding.FragmentTranslateContentBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[24]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.view.View) bindings[11]
            );
        this.contentContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Removes the binding tag that located these views.
        this.mboundView0.setTag(null);
        // Stores this binding on root so a later lookup from the view returns this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variable id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, nothing is observed, so no change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; no view is touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
