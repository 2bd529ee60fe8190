/*
 * Builds FragmentPartnerBinding from an inflated fragment_partner tree. The static table gives
 * eighteen view ids the slots 1 to 18, and mapBindings fills a 19-slot array with the root
 * LinearLayout in slot 0. The private constructor then casts the slots in the order the parent
 * constructor declares. The rest tracks one dirty flag, set by invalidateAll and cleared by
 * executeBindings, because no variables or observed fields are bound.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

@SuppressWarnings("unchecked")
public class FragmentPartnerBindingImpl extends FragmentPartnerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot order differs from argument order. R.id.cl_search_bar gets slot 1 and is also the
        // first argument, but R.id.zwView gets slot 2 and is passed last.
        sViewsWithIds.put(R.id.cl_search_bar, 1);
        sViewsWithIds.put(R.id.zwView, 2);
        sViewsWithIds.put(R.id.et_search, 3);
        sViewsWithIds.put(R.id.tv_search, 4);
        sViewsWithIds.put(R.id.img_ld, 5);
        sViewsWithIds.put(R.id.tv_badge_count, 6);
        sViewsWithIds.put(R.id.img_ql, 7);
        sViewsWithIds.put(R.id.nested_scroll_view, 8);
        sViewsWithIds.put(R.id.xzl, 9);
        sViewsWithIds.put(R.id.img_zl, 10);
        sViewsWithIds.put(R.id.tx_zl, 11);
        sViewsWithIds.put(R.id.partnerRlv, 12);
        sViewsWithIds.put(R.id.listEmpty, 13);
        sViewsWithIds.put(R.id.imgEmpty, 14);
        sViewsWithIds.put(R.id.txtEmpty, 15);
        sViewsWithIds.put(R.id.layout_sticky_header, 16);
        sViewsWithIds.put(R.id.iv_sticky_arrow, 17);
        sViewsWithIds.put(R.id.tv_sticky_header_title, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentPartnerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the root slot plus the eighteen entries above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentPartnerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Every cast must name the view's real class, or construction fails with
        // ClassCastException. For example, slot 3 must hold a ClearEditText.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.almevio.framework.weights.ClearEditText) bindings[3]
            , (android.widget.ImageView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.core.widget.NestedScrollView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.view.View) bindings[2]
            );
        // The root has no public field in the parent, so it is kept here. setTag(null) clears the
        // tag used while mapping it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root, then marks it dirty and schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes under the same lock that hasPendingBindings and executeBindings take.
        synchronized(this) {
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
        // Returns true for every id and discards the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered (the count passed to super is 0), so there is nothing to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // After this, hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
