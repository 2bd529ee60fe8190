/*
 * Abstract data binding type for the login_act layout, holding thirteen typed view references that
 * a concrete subclass passes in through the protected constructor. The static inflate and bind
 * methods create or wrap the view tree through ViewDataBinding and return the binding matched to
 * the layout id. Overloads without a component fall back to DataBindingUtil's default component.
 */
package com.almevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.login.R;

public abstract class LoginActBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatCheckBox cbAgreement;

    @NonNull
    public final ImageView ljzc;

    @NonNull
    public final LinearLayout ljzcView;

    @NonNull
    public final LinearLayout ljzcViewLl;

    @NonNull
    public final ImageView loginBg;

    @NonNull
    public final TextView loginEml;

    @NonNull
    public final ImageView loginIcon;

    @NonNull
    public final LinearLayout loginPhone;

    @NonNull
    public final TextView loginTips;

    @NonNull
    public final LinearLayout loginView;

    @NonNull
    public final LinearLayout qhyy;

    @NonNull
    public final TextView tvAgreement;

    @NonNull
    public final TextView zhmmLogin;

    /**
     * Subclasses must pass the views in exactly this parameter order; _localFieldCount is handed
     * to ViewDataBinding for tracking observable fields.
     */
    protected LoginActBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatCheckBox cbAgreement,
            ImageView ljzc, LinearLayout ljzcView, LinearLayout ljzcViewLl, ImageView loginBg,
            TextView loginEml,
            ImageView loginIcon,  LinearLayout loginPhone,
            TextView loginTips, LinearLayout loginView,
            LinearLayout qhyy, TextView tvAgreement, TextView zhmmLogin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbAgreement = cbAgreement;
        this.ljzc = ljzc;
        this.ljzcView = ljzcView;
        this.ljzcViewLl = ljzcViewLl;
        this.loginBg = loginBg;
        this.loginEml = loginEml;
        this.loginIcon = loginIcon;
        this.loginPhone = loginPhone;
        this.loginTips = loginTips;
        this.loginView = loginView;
        this.qhyy = qhyy;
        this.tvAgreement = tvAgreement;
        this.zhmmLogin = zhmmLogin;
    }

    @NonNull
    public static LoginActBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses whatever default component DataBindingUtil holds, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LoginActBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The result is typed as LoginActBinding, so this holds only if login_act maps to a
        // subclass of this type.
        return ViewDataBinding.<LoginActBinding>inflateInternal(inflater, R.layout.login_act, root, attachToRoot, component);
    }

    @NonNull
    public static LoginActBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LoginActBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null root and false, the view is not attached and its root layout attributes are
        // not resolved.
        return ViewDataBinding.<LoginActBinding>inflateInternal(inflater, R.layout.login_act, null, false, component);
    }

    /**
     * Wraps a view tree already built from login_act instead of inflating a new one.
     */
    public static LoginActBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginActBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells ViewDataBinding which binding to create for the given view.
        return (LoginActBinding)bind(component, view, R.layout.login_act);
    }
}
