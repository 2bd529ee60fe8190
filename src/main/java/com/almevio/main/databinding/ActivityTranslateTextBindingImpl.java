/*
 * Builds the binding for the text-translation screen. mapBindings walks the LinearLayout root into
 * a thirteen-slot array keyed by the id numbers below. The private constructor then reorders those
 * slots into the superclass's parameter order. There are no variables or watched fields, so the
 * only state is a dirty flag: invalidateAll sets it to 1 and schedules a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is nonzero.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

/**
 * Concrete binding for activity_translate_text. The layout declares no variables or expressions, so a rebind has
 * nothing to apply.
 */
public class ActivityTranslateTextBindingImpl extends ActivityTranslateTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These slot numbers do not follow the superclass parameter order, so each constructor
        // argument must pick its slot by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.et_input_text, 1);
        sViewsWithIds.put(R.id.tv_translate_result, 2);
        sViewsWithIds.put(R.id.topTip, 3);
        sViewsWithIds.put(R.id.spinner_from_language, 4);
        sViewsWithIds.put(R.id.spinner_to_language, 5);
        sViewsWithIds.put(R.id.iv_back, 6);
        sViewsWithIds.put(R.id.iv_clear, 7);
        sViewsWithIds.put(R.id.iv_copy_result, 8);
        sViewsWithIds.put(R.id.iv_yy_fy, 9);
        sViewsWithIds.put(R.id.changeLanguage, 10);
        sViewsWithIds.put(R.id.fgx, 11);
        sViewsWithIds.put(R.id.fyjg, 12);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityTranslateTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is slot 0 for the root plus the twelve ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityTranslateTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked mapping: the first parameter, changeLanguage, was registered as 10, so
        // bindings[10] comes first. The last parameter, tvTranslateResult, was registered as 2.
        // Swapping two slots of the same type would still compile but bind the wrong view.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[10]
            , (android.widget.EditText) bindings[1]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[12]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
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
    /**
     * Begins with all bits set; the constructor's invalidateAll replaces that with 1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
