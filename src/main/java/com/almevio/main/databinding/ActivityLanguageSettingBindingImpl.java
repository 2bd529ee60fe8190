/*
 * Binds the language settings screen's view tree to typed fields. A static table gives each view
 * with an id a slot, and mapBindings fills a 112-slot array from the inflated root. The private
 * constructor passes those slots to the superclass and keeps slot 0 as the root layout. No
 * variables or observable fields are bound, so the only state is a dirty flag: construction and
 * invalidateAll set it and ask for a rebind, and executeBindings clears it without touching any
 * view. hasPendingBindings reports that flag, and every access to the flag locks on the binding.
 */
package com.almevio.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

public class ActivityLanguageSettingBindingImpl extends ActivityLanguageSettingBinding  {

    /**
     * Null because this binding maps no included layouts; mapBindings receives it as is.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is left for
        // the root layout, so numbering starts at 1, and the highest slot, 111, must stay one
        // below the size 112 passed in the public constructor. Adding a view means adding an entry
        // here, raising that size and passing the new slot to the superclass in its parameter
        // position.
        sViewsWithIds = new SparseIntArray();
        // The title bar takes slot 1. After it, each language row uses three consecutive slots in
        // the order container, label, check mark; for example, English is 8, 9 and 10, and the
        // last row runs from 109 to 111.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.cl_follow_system, 2);
        sViewsWithIds.put(R.id.tv_follow_system, 3);
        sViewsWithIds.put(R.id.iv_follow_system_check, 4);
        sViewsWithIds.put(R.id.cl_chinese_simplified, 5);
        sViewsWithIds.put(R.id.tv_simplified_chinese, 6);
        sViewsWithIds.put(R.id.iv_chinese_simplified_check, 7);
        sViewsWithIds.put(R.id.cl_english, 8);
        sViewsWithIds.put(R.id.tv_english, 9);
        sViewsWithIds.put(R.id.iv_english_check, 10);
        sViewsWithIds.put(R.id.cl_vietnamese, 11);
        sViewsWithIds.put(R.id.tv_vietnamese, 12);
        sViewsWithIds.put(R.id.iv_vietnamese_check, 13);
        // Slots 14 and 15 are two standalone texts rather than a row, so the three-slot pattern
        // shifts and resumes at 16 with the next container.
        sViewsWithIds.put(R.id.tv_other, 14);
        sViewsWithIds.put(R.id.tv_other_tip, 15);
        sViewsWithIds.put(R.id.cl_ja, 16);
        sViewsWithIds.put(R.id.tv_ja, 17);
        sViewsWithIds.put(R.id.iv_ja_check, 18);
        sViewsWithIds.put(R.id.cl_ko, 19);
        sViewsWithIds.put(R.id.tv_ko, 20);
        sViewsWithIds.put(R.id.iv_ko_check, 21);
        sViewsWithIds.put(R.id.cl_ru, 22);
        sViewsWithIds.put(R.id.tv_ru, 23);
        sViewsWithIds.put(R.id.iv_ru_check, 24);
        sViewsWithIds.put(R.id.cl_fr, 25);
        sViewsWithIds.put(R.id.tv_fr, 26);
        sViewsWithIds.put(R.id.iv_fr_check, 27);
        sViewsWithIds.put(R.id.cl_es, 28);
        sViewsWithIds.put(R.id.tv_es, 29);
        sViewsWithIds.put(R.id.iv_es_check, 30);
        sViewsWithIds.put(R.id.cl_de, 31);
        sViewsWithIds.put(R.id.tv_de, 32);
        sViewsWithIds.put(R.id.iv_de_check, 33);
        sViewsWithIds.put(R.id.cl_pt, 34);
        sViewsWithIds.put(R.id.tv_pt, 35);
        sViewsWithIds.put(R.id.iv_pt_check, 36);
        sViewsWithIds.put(R.id.cl_it, 37);
        sViewsWithIds.put(R.id.tv_it, 38);
        sViewsWithIds.put(R.id.iv_it_check, 39);
        sViewsWithIds.put(R.id.cl_el, 40);
        sViewsWithIds.put(R.id.tv_el, 41);
        sViewsWithIds.put(R.id.iv_el_check, 42);
        sViewsWithIds.put(R.id.cl_uk, 43);
        sViewsWithIds.put(R.id.tv_uk, 44);
        sViewsWithIds.put(R.id.iv_uk_check, 45);
        sViewsWithIds.put(R.id.cl_pl, 46);
        sViewsWithIds.put(R.id.tv_pl, 47);
        sViewsWithIds.put(R.id.iv_pl_check, 48);
        sViewsWithIds.put(R.id.cl_nl, 49);
        sViewsWithIds.put(R.id.tv_nl, 50);
        sViewsWithIds.put(R.id.iv_nl_check, 51);
        sViewsWithIds.put(R.id.cl_sv, 52);
        sViewsWithIds.put(R.id.tv_sv, 53);
        sViewsWithIds.put(R.id.iv_sv_check, 54);
        sViewsWithIds.put(R.id.cl_ro, 55);
        sViewsWithIds.put(R.id.tv_ro, 56);
        sViewsWithIds.put(R.id.iv_ro_check, 57);
        sViewsWithIds.put(R.id.cl_ar, 58);
        sViewsWithIds.put(R.id.tv_ar, 59);
        sViewsWithIds.put(R.id.iv_ar_check, 60);
        sViewsWithIds.put(R.id.cl_th, 61);
        sViewsWithIds.put(R.id.tv_th, 62);
        sViewsWithIds.put(R.id.iv_th_check, 63);
        sViewsWithIds.put(R.id.cl_hi, 64);
        sViewsWithIds.put(R.id.tv_hi, 65);
        sViewsWithIds.put(R.id.iv_hi_check, 66);
        sViewsWithIds.put(R.id.cl_ur, 67);
        sViewsWithIds.put(R.id.tv_ur, 68);
        sViewsWithIds.put(R.id.iv_ur_check, 69);
        sViewsWithIds.put(R.id.cl_bn, 70);
        sViewsWithIds.put(R.id.tv_bn, 71);
        sViewsWithIds.put(R.id.iv_bn_check, 72);
        sViewsWithIds.put(R.id.cl_ta, 73);
        sViewsWithIds.put(R.id.tv_ta, 74);
        sViewsWithIds.put(R.id.iv_ta_check, 75);
        sViewsWithIds.put(R.id.cl_kk, 76);
        sViewsWithIds.put(R.id.tv_kk, 77);
        sViewsWithIds.put(R.id.iv_kk_check, 78);
        sViewsWithIds.put(R.id.cl_uz, 79);
        sViewsWithIds.put(R.id.tv_uz, 80);
        sViewsWithIds.put(R.id.iv_uz_check, 81);
        sViewsWithIds.put(R.id.cl_mn, 82);
        sViewsWithIds.put(R.id.tv_mn, 83);
        sViewsWithIds.put(R.id.iv_mn_check, 84);
        sViewsWithIds.put(R.id.cl_fa, 85);
        sViewsWithIds.put(R.id.tv_fa, 86);
        sViewsWithIds.put(R.id.iv_fa_check, 87);
        sViewsWithIds.put(R.id.cl_ms, 88);
        sViewsWithIds.put(R.id.tv_ms, 89);
        sViewsWithIds.put(R.id.iv_ms_check, 90);
        sViewsWithIds.put(R.id.cl_id, 91);
        sViewsWithIds.put(R.id.tv_id, 92);
        sViewsWithIds.put(R.id.iv_id_check, 93);
        sViewsWithIds.put(R.id.cl_fil, 94);
        sViewsWithIds.put(R.id.tv_fil, 95);
        sViewsWithIds.put(R.id.iv_fil_check, 96);
        sViewsWithIds.put(R.id.cl_tr, 97);
        sViewsWithIds.put(R.id.tv_tr, 98);
        sViewsWithIds.put(R.id.iv_tr_check, 99);
        sViewsWithIds.put(R.id.cl_cs, 100);
        sViewsWithIds.put(R.id.tv_cs, 101);
        sViewsWithIds.put(R.id.iv_cs_check, 102);
        sViewsWithIds.put(R.id.cl_sw, 103);
        sViewsWithIds.put(R.id.tv_sw, 104);
        sViewsWithIds.put(R.id.iv_sw_check, 105);
        sViewsWithIds.put(R.id.cl_ha, 106);
        sViewsWithIds.put(R.id.tv_ha, 107);
        sViewsWithIds.put(R.id.iv_ha_check, 108);
        sViewsWithIds.put(R.id.cl_bg, 109);
        sViewsWithIds.put(R.id.tv_bg, 110);
        sViewsWithIds.put(R.id.iv_bg_check, 111);
    }
    /**
     * Root LinearLayout taken from slot 0. It is not one of the superclass fields, so this class
     * keeps its own reference.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks the inflated root and returns an array of 112 views indexed by the slots
     * in sViewsWithIds, which the private constructor then unpacks.
     */
    public ActivityLanguageSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 112, sIncludes, sViewsWithIds));
    }
    private ActivityLanguageSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments bind by position to the superclass constructor, so their order follows its
        // parameters and not the slot numbers. The containers come first (the first is slot 58,
        // the second slot 109), then the check images, then the title bar at slot 1, then the text
        // views. The 0 is the count of observable fields tracked, which matches onFieldChange
        // never reporting a change.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[58]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[109]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[70]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[100]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[40]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[85]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[94]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[106]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[64]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[91]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[76]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[82]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[88]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[49]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[46]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[55]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[52]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[103]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[73]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[61]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[97]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[67]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[79]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.ImageView) bindings[60]
            , (android.widget.ImageView) bindings[111]
            , (android.widget.ImageView) bindings[72]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[102]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[87]
            , (android.widget.ImageView) bindings[96]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[108]
            , (android.widget.ImageView) bindings[66]
            , (android.widget.ImageView) bindings[93]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[78]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[84]
            , (android.widget.ImageView) bindings[90]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[57]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[54]
            , (android.widget.ImageView) bindings[105]
            , (android.widget.ImageView) bindings[75]
            , (android.widget.ImageView) bindings[63]
            , (android.widget.ImageView) bindings[99]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[69]
            , (android.widget.ImageView) bindings[81]
            , (android.widget.ImageView) bindings[13]
            , (com.almevio.common.view.TitleBar) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[59]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[110]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[71]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[101]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[41]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[86]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[95]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[107]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[65]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[92]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[38]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[77]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[83]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[89]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[50]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[47]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[56]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[53]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[104]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[74]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[62]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[98]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[44]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[68]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[80]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            );
        // Slot 0 holds the root because no id in sViewsWithIds maps to it. The cast assumes the
        // layout root is a LinearLayout; any other root type fails here with ClassCastException.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the plain tag the root carried when mapBindings identified it.
        this.mboundView0.setTag(null);
        // Links this binding to the root view, so a later lookup of the binding from that view
        // finds this instance.
        setRootTag(root);
        // Sets the dirty flag and schedules a rebind, so hasPendingBindings returns true until
        // executeBindings first runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This lock pairs with those in hasPendingBindings and executeBindings, so a reset and a
        // rebind on different threads cannot interleave on mDirtyFlags. Bit 0x1 is the only flag
        // set, since no variable has a bit of its own.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it here, so the flag stays
        // set until that call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending: the initial all-ones value, or 0x1 after
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value, stores nothing, and reports true; this binding has no field to
        // receive a variable.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, in line with the zero local field count passed to the superclass.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the dirty flags, since no variables or expressions write to the views. After
        // this runs, hasPendingBindings returns false until invalidateAll is called again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Java runs this initializer after the superclass constructor returns but before the rest of
     * this class's constructor. The value therefore goes from all ones to 0x1 when the constructor
     * calls invalidateAll, and to 0 once executeBindings runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
