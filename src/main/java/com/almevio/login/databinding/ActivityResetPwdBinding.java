/*
 * Declares the view fields of the password-reset layout and the static entry points that inflate
 * or bind that layout into one of these bindings. The protected constructor assigns each field
 * once, and the fields are public final, so callers read views such as loginPwd and etConfirmPwd
 * directly instead of looking them up by id. Overloads without a component pass DataBindingUtil's
 * default component to the deprecated overloads that take one. Those overloads call
 * inflateInternal with R.layout.activity_reset_pwd, and bind resolves an already inflated view
 * against the same layout id.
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

public abstract class ActivityResetPwdBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText etConfirmPwd;
    @NonNull
    public final android.widget.LinearLayout llConfirmPassword;
    @NonNull
    public final android.widget.LinearLayout llPassword;
    @NonNull
    public final android.widget.TextView llPwdTips;
    @NonNull
    public final android.widget.TextView llPwdTipsAgain;
    @NonNull
    public final android.widget.EditText loginPwd;
    @NonNull
    public final android.widget.RelativeLayout loginView;
    @NonNull
    public final android.widget.ScrollView scrollContent;
    @NonNull
    public final com.almevio.common.view.TitleBar titleBar;
    @NonNull
    public final android.widget.TextView tvEmailRegister;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvRegister;
    /**
     * Receives the views in field-declaration order after the local observable field count.
     * Subclasses pass them already cast, and none is checked again here. EditText, LinearLayout
     * and TextView parameters come in adjacent pairs, so swapping two of the same type would
     * compile but bind the wrong view.
     */
    protected ActivityResetPwdBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText etConfirmPwd
        , android.widget.LinearLayout llConfirmPassword
        , android.widget.LinearLayout llPassword
        , android.widget.TextView llPwdTips
        , android.widget.TextView llPwdTipsAgain
        , android.widget.EditText loginPwd
        , android.widget.RelativeLayout loginView
        , android.widget.ScrollView scrollContent
        , com.almevio.common.view.TitleBar titleBar
        , android.widget.TextView tvEmailRegister
        , androidx.appcompat.widget.AppCompatTextView tvRegister
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etConfirmPwd = etConfirmPwd;
        this.llConfirmPassword = llConfirmPassword;
        this.llPassword = llPassword;
        this.llPwdTips = llPwdTips;
        this.llPwdTipsAgain = llPwdTipsAgain;
        this.loginPwd = loginPwd;
        this.loginView = loginView;
        this.scrollContent = scrollContent;
        this.titleBar = titleBar;
        this.tvEmailRegister = tvEmailRegister;
        this.tvRegister = tvRegister;
    }

    //binders
    @NonNull
    public static ActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated layout is added to root. With false, root only
        // supplies layout parameters, as LayoutInflater defines.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityResetPwdBinding>inflateInternal(inflater, R.layout.activity_reset_pwd, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and attachToRoot false, so the returned root is unattached and gets no layout
        // parameters from a parent.
        return ViewDataBinding.<ActivityResetPwdBinding>inflateInternal(inflater, R.layout.activity_reset_pwd, null, false, component);
    }
    public static ActivityResetPwdBinding bind(@NonNull View view) {
        // For a view that is already inflated, such as an activity's content view, instead of
        // inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityResetPwdBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast expects view to come from activity_reset_pwd; the base bind looks up the
        // binding for that layout id.
        return (ActivityResetPwdBinding)bind(component, view, R.layout.activity_reset_pwd);
    }
}
