/*
 * Implements ActivityPromotionBinding. mapBindings fills a 13-slot array from the inflated tree,
 * and the private constructor casts the slots into the superclass fields before marking the
 * binding dirty. There are no variables and no observed fields, so the rebind cycle only moves
 * mDirtyFlags between nonzero and zero while holding the lock on this.
 */
package com.almevio.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public class ActivityPromotionBindingImpl extends ActivityPromotionBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Assigns slots 1 to 12, one per id; slot 0 is reserved for the root LinearLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.promotion_tip_l, 3);
    sViewsWithIds.put(R.id.promotion_tip_c, 4);
    sViewsWithIds.put(R.id.promotion_tip, 5);
    sViewsWithIds.put(R.id.promotion_top, 6);
    sViewsWithIds.put(R.id.tvTotalAmount, 7);
    sViewsWithIds.put(R.id.tvUnsettledAmount, 8);
    sViewsWithIds.put(R.id.tvSettlingAmount, 9);
    sViewsWithIds.put(R.id.tvSettledAmount, 10);
    sViewsWithIds.put(R.id.promotion_tips, 11);
    sViewsWithIds.put(R.id.btnWithdraw, 12);
  }
  @NonNull
  private final LinearLayout mboundView0;

  public ActivityPromotionBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 13 slots: the highest mapped slot, 12, plus the root at 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ActivityPromotionBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass parameter order rather than ascending slots, so btnWithdraw
    // takes slot 12 and promotionTip takes slot 5.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[11]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[2]
        , (com.almevio.common.view.TitleBar) bindings[1]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Associates this binding with the root view.
    setRootTag(root);
    // Overwrites the all-ones initial flags with 0x1 and requests the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Pending from construction or invalidateAll until executeBindings runs.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // This class has no variable fields, so nothing is stored and every id reports true.
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, since the constructor passed 0 local fields.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clears the pending state; no view is updated from data.
        mDirtyFlags = 0;
    }
  }
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
