/*
 * Builds the binding for a LinearLayout-rooted translation screen with two input buttons, a text
 * field and its container, back and clear icons, a language selector and two language spinners.
 * The public constructor has mapBindings walk the root once into a twelve-slot array. The private
 * constructor casts slots 1 to 11 and passes them to the superclass in that order, keeping slot 0
 * as the root. State is a single dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

/**
 * Concrete binding for activity_translate. The layout declares no variables or expressions, so a rebind has
 * nothing to apply.
 */
public class ActivityTranslateBindingImpl extends ActivityTranslateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids are numbered in alphabetical order, which is also the order in which the constructor
        // passes them on.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_camera_input, 1);
        sViewsWithIds.put(R.id.btn_voice_input, 2);
        sViewsWithIds.put(R.id.changeLanguage, 3);
        sViewsWithIds.put(R.id.et_input_container, 4);
        sViewsWithIds.put(R.id.et_input_text, 5);
        sViewsWithIds.put(R.id.input_options_layout, 6);
        sViewsWithIds.put(R.id.iv_back, 7);
        sViewsWithIds.put(R.id.iv_clear, 8);
        sViewsWithIds.put(R.id.ll_language_selector, 9);
        sViewsWithIds.put(R.id.spinner_from_language, 10);
        sViewsWithIds.put(R.id.spinner_to_language, 11);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityTranslateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is slot 0 for the root plus the eleven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityTranslateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast fixes a view's type. Slot 3 (changeLanguage) must be an ImageView and slot 4
        // (et_input_container) a RelativeLayout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.Spinner) bindings[10]
            , (android.widget.Spinner) bindings[11]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later lookup on it returns this instance.
        setRootTag(root);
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
        // The id and value are ignored, and any call reports success.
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
     * Starts with all 64 bits set, which is -1; the constructor's invalidateAll then sets it to 1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
