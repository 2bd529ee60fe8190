/*
 * Fills all 46 view fields of ActivityPartnerBinding from the partner layout. It first assigns
 * each view ID a slot in a bindings array, then lets mapBindings fill those slots from the
 * inflated tree, and finally passes each slot to the matching parent constructor parameter. The
 * root RelativeLayout is kept privately in slot 0. No data is bound: invalidateAll sets one dirty
 * bit and schedules a pass, and executeBindings only clears that bit. hasPendingBindings therefore
 * reports true only between a request and the pass that follows it.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almevio.main.R;

public class ActivityPartnerBindingImpl extends ActivityPartnerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots are numbered in the order the IDs are listed, from topView at 1 to sendMsg at 46.
        // Slot 0 is kept for the root. Each ID must map to a distinct slot, or two views would
        // compete for one entry.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topView, 1);
        sViewsWithIds.put(R.id.login_bg, 2);
        sViewsWithIds.put(R.id.titleBarView, 3);
        sViewsWithIds.put(R.id.title_bar, 4);
        sViewsWithIds.put(R.id.shopping, 5);
        sViewsWithIds.put(R.id.rel, 6);
        sViewsWithIds.put(R.id.rLInfo, 7);
        sViewsWithIds.put(R.id.partnerHeadView, 8);
        sViewsWithIds.put(R.id.partnerHead, 9);
        sViewsWithIds.put(R.id.name, 10);
        sViewsWithIds.put(R.id.partnerView, 11);
        sViewsWithIds.put(R.id.dq, 12);
        sViewsWithIds.put(R.id.nickName, 13);
        sViewsWithIds.put(R.id.gender, 14);
        sViewsWithIds.put(R.id.departName, 15);
        sViewsWithIds.put(R.id.desTag, 16);
        sViewsWithIds.put(R.id.des, 17);
        sViewsWithIds.put(R.id.gs, 18);
        sViewsWithIds.put(R.id.contentScrollView, 19);
        sViewsWithIds.put(R.id.newTag, 20);
        sViewsWithIds.put(R.id.tvAccount, 21);
        sViewsWithIds.put(R.id.llAccount, 22);
        sViewsWithIds.put(R.id.account, 23);
        sViewsWithIds.put(R.id.tvCopy, 24);
        sViewsWithIds.put(R.id.tvTagLabel, 25);
        sViewsWithIds.put(R.id.rvTags, 26);
        sViewsWithIds.put(R.id.tvBusinessIdentityLabel, 27);
        sViewsWithIds.put(R.id.flexBusinessIdentity, 28);
        sViewsWithIds.put(R.id.tvIndustryTypeLabel, 29);
        sViewsWithIds.put(R.id.flexIndustryType, 30);
        sViewsWithIds.put(R.id.tvBusinessAreaLabel, 31);
        sViewsWithIds.put(R.id.flexBusinessArea, 32);
        sViewsWithIds.put(R.id.tvPartnerTypeLabel, 33);
        sViewsWithIds.put(R.id.flexPartnerType, 34);
        sViewsWithIds.put(R.id.tvPartnerIndustryLabel, 35);
        sViewsWithIds.put(R.id.flexPartnerIndustry, 36);
        sViewsWithIds.put(R.id.dividerBeforeIntro, 37);
        sViewsWithIds.put(R.id.llPartnerSummary, 38);
        sViewsWithIds.put(R.id.tvPartnerSummary, 39);
        sViewsWithIds.put(R.id.tvCompanyOverview, 40);
        sViewsWithIds.put(R.id.emptyStateLayout, 41);
        sViewsWithIds.put(R.id.ivEmptyState, 42);
        sViewsWithIds.put(R.id.tvEmptyStateTip, 43);
        sViewsWithIds.put(R.id.bottomView, 44);
        sViewsWithIds.put(R.id.addImg, 45);
        sViewsWithIds.put(R.id.sendMsg, 46);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityPartnerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 47 is the size of the bindings array: 46 mapped IDs plus the root at index 0. For
        // example, tvCopy is mapped to slot 24, so bindings[24] is cast to ImageView and passed as
        // the tvCopy parameter.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
    }
    private ActivityPartnerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's alphabetical parameter order, not slot order. For
        // example, account comes first from slot 23, and tvTagLabel comes last from slot 25. Each
        // cast must match the view's real class, or construction fails with ClassCastException.
        // The 0 means no observable fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.RelativeLayout) bindings[44]
            , (androidx.core.widget.NestedScrollView) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[37]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[41]
            , (com.google.android.flexbox.FlexboxLayout) bindings[32]
            , (com.google.android.flexbox.FlexboxLayout) bindings[28]
            , (com.google.android.flexbox.FlexboxLayout) bindings[30]
            , (com.google.android.flexbox.FlexboxLayout) bindings[36]
            , (com.google.android.flexbox.FlexboxLayout) bindings[34]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.view.View) bindings[11]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[26]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[5]
            , (com.almevio.common.view.TitleBar) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[40]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[25]
            );
        // The root's slot is kept only here, because the parent class has no field for it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on the root view. After
        // that, bind calls on the same root find this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty, so the first scheduled pass runs and clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the only bit used, and any nonzero value means a pass is still pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // The check runs under the same lock that invalidateAll and executeBindings use
                // when writing the flag.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The value is never stored, because this binding has no variable fields. Every id is
        // reported as set.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId
    ) {
        // With zero observed fields there is nothing to watch, so no change ever requests a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so resetting the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
