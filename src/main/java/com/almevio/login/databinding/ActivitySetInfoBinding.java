/*
 * Declares the views of the personal-info form layout and the static entry points that inflate or
 * bind it. There are field groups for name, company, department and position, each made of an
 * EditText plus LinearLayout and TextView fields, along with ivBack, a ScrollView and tvRegister.
 * The protected constructor stores each view once into a public final field, so activity code
 * reaches them directly. Every inflate and bind overload resolves against
 * R.layout.activity_set_info; overloads without a component pass DataBindingUtil's default
 * component to the deprecated overloads that take one.
 */
package com.almevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.login.R;

public abstract class ActivitySetInfoBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText etCompany;
    @NonNull
    public final android.widget.EditText etDepartment;
    @NonNull
    public final android.widget.EditText etName;
    @NonNull
    public final android.widget.EditText etPosition;
    /**
     * Declared as a TextView, so callers get TextView methods on it, not ImageView ones.
     */
    @NonNull
    public final android.widget.TextView ivBack;
    @NonNull
    public final android.widget.LinearLayout llCompany;
    @NonNull
    public final android.widget.LinearLayout llCompanyTips;
    @NonNull
    public final android.widget.LinearLayout llContent;
    @NonNull
    public final android.widget.LinearLayout llDepartment;
    @NonNull
    public final android.widget.LinearLayout llDepartmentTips;
    @NonNull
    public final android.widget.LinearLayout llName;
    @NonNull
    public final android.widget.LinearLayout llNameTips;
    @NonNull
    public final android.widget.LinearLayout llPosition;
    /**
     * A separate field from llPosition above; the two differ only by the trailing s.
     */
    @NonNull
    public final android.widget.LinearLayout llPositions;
    @NonNull
    public final android.widget.ScrollView scrollContent;
    @NonNull
    public final android.widget.TextView tvCompanyTip;
    @NonNull
    public final android.widget.TextView tvDepartmentTip;
    @NonNull
    public final android.widget.TextView tvNameTip;
    @NonNull
    public final android.widget.TextView tvPosition;
    /**
     * Declared as a LinearLayout, so TextView methods such as setText are not available on it.
     */
    @NonNull
    public final android.widget.LinearLayout tvRegister;
    /**
     * Twenty views follow the local field count, in the same order as the fields. Four EditText
     * parameters come first in a row and several LinearLayout runs follow, so swapping two
     * same-typed arguments would compile but bind the wrong view.
     */
    protected ActivitySetInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText etCompany
        , android.widget.EditText etDepartment
        , android.widget.EditText etName
        , android.widget.EditText etPosition
        , android.widget.TextView ivBack
        , android.widget.LinearLayout llCompany
        , android.widget.LinearLayout llCompanyTips
        , android.widget.LinearLayout llContent
        , android.widget.LinearLayout llDepartment
        , android.widget.LinearLayout llDepartmentTips
        , android.widget.LinearLayout llName
        , android.widget.LinearLayout llNameTips
        , android.widget.LinearLayout llPosition
        , android.widget.LinearLayout llPositions
        , android.widget.ScrollView scrollContent
        , android.widget.TextView tvCompanyTip
        , android.widget.TextView tvDepartmentTip
        , android.widget.TextView tvNameTip
        , android.widget.TextView tvPosition
        , android.widget.LinearLayout tvRegister
    ) {
        // The base class takes the component, root and field count before the view fields are
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.etCompany = etCompany;
        this.etDepartment = etDepartment;
        this.etName = etName;
        this.etPosition = etPosition;
        this.ivBack = ivBack;
        this.llCompany = llCompany;
        this.llCompanyTips = llCompanyTips;
        this.llContent = llContent;
        this.llDepartment = llDepartment;
        this.llDepartmentTips = llDepartmentTips;
        this.llName = llName;
        this.llNameTips = llNameTips;
        this.llPosition = llPosition;
        this.llPositions = llPositions;
        this.scrollContent = scrollContent;
        this.tvCompanyTip = tvCompanyTip;
        this.tvDepartmentTip = tvDepartmentTip;
        this.tvNameTip = tvNameTip;
        this.tvPosition = tvPosition;
        this.tvRegister = tvRegister;
    }

    //binders
    @NonNull
    public static ActivitySetInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the layout is added to root; otherwise root only provides layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySetInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivitySetInfoBinding>inflateInternal(inflater, R.layout.activity_set_info, root, attachToRoot, component);
    }
    @NonNull
    public static ActivitySetInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySetInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and attachToRoot false: the returned root is detached.
        return ViewDataBinding.<ActivitySetInfoBinding>inflateInternal(inflater, R.layout.activity_set_info, null, false, component);
    }
    public static ActivitySetInfoBinding bind(@NonNull View view) {
        // Binds a view that is already inflated instead of creating one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivitySetInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast expects view to have been inflated from activity_set_info.
        return (ActivitySetInfoBinding)bind(component, view, R.layout.activity_set_info);
    }
}
