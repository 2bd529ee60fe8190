/*
 * Fills the voice-translate binding. One call to mapBindings walks the tree under root, putting
 * the root LinearLayout in slot 0 and each listed id in its slot from the table. The constructor
 * then casts the slots into the base class fields and requests one rebind, and the dirty flag is
 * the only state it keeps.
 */
package com.almevio.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

/**
 * Concrete binding for activity_voice_translate. The layout declares no variables or expressions, so a rebind has
 * nothing to apply.
 */
public class ActivityVoiceTranslateBindingImpl extends ActivityVoiceTranslateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids map to slots 1 to 22, leaving 0 for the root, which is why mapBindings is asked for
        // 23 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.spinner_from_language, 1);
        sViewsWithIds.put(R.id.spinner_to_language, 2);
        sViewsWithIds.put(R.id.txt_from_lwg, 3);
        sViewsWithIds.put(R.id.txt_to_lwg, 4);
        sViewsWithIds.put(R.id.recycler_view_results, 5);
        sViewsWithIds.put(R.id.layout_recording, 6);
        sViewsWithIds.put(R.id.tv_recording_hint, 7);
        sViewsWithIds.put(R.id.tv_recording_duration, 8);
        sViewsWithIds.put(R.id.animation_view, 9);
        sViewsWithIds.put(R.id.btn_voice_input, 10);
        sViewsWithIds.put(R.id.to_lwg, 11);
        sViewsWithIds.put(R.id.tips, 12);
        sViewsWithIds.put(R.id.voice_pro, 13);
        sViewsWithIds.put(R.id.img_from, 14);
        sViewsWithIds.put(R.id.from_lwg, 15);
        sViewsWithIds.put(R.id.img_to, 16);
        sViewsWithIds.put(R.id.tv_voice_input_hint, 17);
        sViewsWithIds.put(R.id.voice_tips, 18);
        sViewsWithIds.put(R.id.iv_back, 19);
        sViewsWithIds.put(R.id.changeLanguage, 20);
        sViewsWithIds.put(R.id.iv_zdfy, 21);
        sViewsWithIds.put(R.id.iv_font_size, 22);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityVoiceTranslateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityVoiceTranslateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The leading 0 is the observable field count. The views follow the base constructor's
        // field order, not slot order: slot 9 (animation_view) is first and becomes animationView,
        // while slot 1 (spinner_from_language) only comes twelfth.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[15]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.Spinner) bindings[1]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[18]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag on the root, and setRootTag then links the root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 stands for the whole layout, since nothing finer exists.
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
        // Accepts any id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Holding the lock keeps reads and writes of the flag consistent with invalidateAll and
        // hasPendingBindings across threads.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
