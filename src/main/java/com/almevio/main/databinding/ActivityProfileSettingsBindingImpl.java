/*
 * Supplies the concrete ActivityProfileSettingsBinding. The public constructor maps the inflated
 * view tree into an array of 30 slots, and the private constructor casts each slot into the
 * superclass's view fields. mDirtyFlags, guarded by synchronizing on this, records whether a
 * rebind is pending: invalidateAll sets it and requests a rebind, hasPendingBindings reads it, and
 * executeBindings clears it. The single variable, user, arrives through setVariable or setUser and
 * is only stored, because executeBindings writes nothing to any view.
 */
package com.almevio.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.almevio.common.model.User;
import com.almevio.main.BR;
import com.almevio.main.R;

public class ActivityProfileSettingsBindingImpl extends ActivityProfileSettingsBinding {

  /**
   * No included layouts are mapped, so mapBindings receives null for them.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps each view id to its slot in the bindings array. Slot 0 is the root LinearLayout and has
   * no entry here, and slots 1 to 29 are each used once.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.grzl, 2);
    sViewsWithIds.put(R.id.cl_personal_info, 3);
    sViewsWithIds.put(R.id.tv_personal_info, 4);
    sViewsWithIds.put(R.id.cl_account_security, 5);
    sViewsWithIds.put(R.id.zhll, 6);
    sViewsWithIds.put(R.id.clZzh, 7);
    sViewsWithIds.put(R.id.clKfp, 8);
    sViewsWithIds.put(R.id.tg, 9);
    sViewsWithIds.put(R.id.yyqh, 10);
    sViewsWithIds.put(R.id.cl_blacklist, 11);
    sViewsWithIds.put(R.id.tv_blacklist, 12);
    sViewsWithIds.put(R.id.iv_blacklist_next, 13);
    sViewsWithIds.put(R.id.cl_language, 14);
    sViewsWithIds.put(R.id.tv_language_title, 15);
    sViewsWithIds.put(R.id.tv_current_language, 16);
    sViewsWithIds.put(R.id.iv_language_next, 17);
    sViewsWithIds.put(R.id.cl_font, 18);
    sViewsWithIds.put(R.id.tv_font_title, 19);
    sViewsWithIds.put(R.id.tv_current_font, 20);
    sViewsWithIds.put(R.id.iv_font_next, 21);
    sViewsWithIds.put(R.id.cl_help, 22);
    sViewsWithIds.put(R.id.yx, 23);
    sViewsWithIds.put(R.id.gywm, 24);
    sViewsWithIds.put(R.id.clZxzh, 25);
    sViewsWithIds.put(R.id.qdfp, 26);
    sViewsWithIds.put(R.id.bottomContainer, 27);
    sViewsWithIds.put(R.id.cl_switch_account, 28);
    sViewsWithIds.put(R.id.cl_logout, 29);
  }
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * The 30 passed to mapBindings is the slot count: the highest slot in sViewsWithIds is 29, plus
   * slot 0 for the root.
   */
  public ActivityProfileSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
  }
  private ActivityProfileSettingsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts follow the superclass constructor's parameter order, not slot order, so
    // bottomContainer comes from slot 27 and clAccountSecurity from slot 5. The 0 is the number of
    // observed local fields, which is why onFieldChange never has a field to handle.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[27]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[24]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
        , (android.widget.LinearLayout) bindings[26]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        , (com.almevio.common.view.TitleBar) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[6]
        );
    // Slot 0 holds the layout's root view.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears any tag left on the root view once mapping is done.
    this.mboundView0.setTag(null);
    // Records this binding on the root view so the library can find it from that view later.
    setRootTag(root);
    // By this point the field initializer has already set mDirtyFlags to all ones; this call
    // replaces that value with 0x2 and schedules the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value means a rebind is pending. The lock keeps this write consistent with
        // hasPendingBindings and executeBindings on other threads.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from construction or invalidateAll until executeBindings resets the flags to 0.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.user is recognised; for any other id nothing is stored and false is returned. A
    // non-User value passed for BR.user fails the cast with ClassCastException.
    if (BR.user == variableId) {
      setUser((User) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setUser(@Nullable User User) {
    // Only assigns the field: no dirty bit is set and requestRebind is not called, so this call
    // alone triggers no rebind.
    this.mUser = User;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no field change can mark the binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Resetting to 0 is the whole rebind; no view is written, so the user value does not reach
        // the views here.
        mDirtyFlags = 0;
    }
  }
  /**
   * Starts with every bit set; invalidateAll in the constructor replaces it before the constructor
   * returns.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
