/*
 * Declares the views of the phone-update layout and the static entry points that inflate or bind
 * it. The fields are three ConstraintLayout sections named for email, password and phone;
 * LoginEditText inputs for email, phone, password, repeated password and loginYzm; two more
 * ConstraintLayouts around the password inputs; and a background image, a title bar, text views
 * and two plain View fields. The protected constructor stores each view once into a public final
 * field. Every inflate and bind overload resolves against R.layout.activity_update_phone, and
 * overloads without a component pass DataBindingUtil's default component.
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

public abstract class ActivityUpdatePhoneBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRegisterEml;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRegisterPassword;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRegisterPhone;
    /**
     * All five input fields use the project's LoginEditText type rather than a platform EditText,
     * so callers can use that type's own methods on them.
     */
    @NonNull
    public final com.almevio.login.view.LoginEditText etEml;
    @NonNull
    public final com.almevio.login.view.LoginEditText etPhone;
    @NonNull
    public final android.widget.ImageView loginBg;
    @NonNull
    public final com.almevio.login.view.LoginEditText loginPwd;
    @NonNull
    public final com.almevio.login.view.LoginEditText loginPwdAgain;
    @NonNull
    public final com.almevio.login.view.LoginEditText loginYzm;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout registerPassword;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout registerPasswordAgain;
    @NonNull
    public final com.almevio.common.view.TitleBar titleBar;
    @NonNull
    public final android.widget.TextView tvCode;
    @NonNull
    public final android.widget.TextView tvPhoneOpen;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvRegister;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvRegisterTitle;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvTip;
    /**
     * A plain View with no text, like viewPhoneLine below.
     */
    @NonNull
    public final android.view.View viewEmlLine;
    @NonNull
    public final android.view.View viewPhoneLine;
    /**
     * Nineteen views follow the local field count in field order. The ConstraintLayout parameters
     * come in runs (clRegisterEml to clRegisterPhone, then registerPassword and
     * registerPasswordAgain), and loginPwd, loginPwdAgain and loginYzm sit together, so swapping
     * two same-typed arguments would compile but bind the wrong view.
     */
    protected ActivityUpdatePhoneBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clRegisterEml
        , androidx.constraintlayout.widget.ConstraintLayout clRegisterPassword
        , androidx.constraintlayout.widget.ConstraintLayout clRegisterPhone
        , com.almevio.login.view.LoginEditText etEml
        , com.almevio.login.view.LoginEditText etPhone
        , android.widget.ImageView loginBg
        , com.almevio.login.view.LoginEditText loginPwd
        , com.almevio.login.view.LoginEditText loginPwdAgain
        , com.almevio.login.view.LoginEditText loginYzm
        , androidx.constraintlayout.widget.ConstraintLayout registerPassword
        , androidx.constraintlayout.widget.ConstraintLayout registerPasswordAgain
        , com.almevio.common.view.TitleBar titleBar
        , android.widget.TextView tvCode
        , android.widget.TextView tvPhoneOpen
        , androidx.appcompat.widget.AppCompatTextView tvRegister
        , androidx.appcompat.widget.AppCompatTextView tvRegisterTitle
        , androidx.appcompat.widget.AppCompatTextView tvTip
        , android.view.View viewEmlLine
        , android.view.View viewPhoneLine
    ) {
        // The base class takes the component, root and field count before the view fields are
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.clRegisterEml = clRegisterEml;
        this.clRegisterPassword = clRegisterPassword;
        this.clRegisterPhone = clRegisterPhone;
        this.etEml = etEml;
        this.etPhone = etPhone;
        this.loginBg = loginBg;
        this.loginPwd = loginPwd;
        this.loginPwdAgain = loginPwdAgain;
        this.loginYzm = loginYzm;
        this.registerPassword = registerPassword;
        this.registerPasswordAgain = registerPasswordAgain;
        this.titleBar = titleBar;
        this.tvCode = tvCode;
        this.tvPhoneOpen = tvPhoneOpen;
        this.tvRegister = tvRegister;
        this.tvRegisterTitle = tvRegisterTitle;
        this.tvTip = tvTip;
        this.viewEmlLine = viewEmlLine;
        this.viewPhoneLine = viewPhoneLine;
    }

    //binders
    @NonNull
    public static ActivityUpdatePhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the layout is added to root; with false root only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityUpdatePhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Deprecated entry point taking an explicit component; inflateInternal inflates
        // activity_update_phone and returns its binding.
        return ViewDataBinding.<ActivityUpdatePhoneBinding>inflateInternal(inflater, R.layout.activity_update_phone, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityUpdatePhoneBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityUpdatePhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and attachToRoot false, so the returned root is detached and gets no parent
        // layout parameters.
        return ViewDataBinding.<ActivityUpdatePhoneBinding>inflateInternal(inflater, R.layout.activity_update_phone, null, false, component);
    }
    public static ActivityUpdatePhoneBinding bind(@NonNull View view) {
        // For a view that is already inflated, such as one set as an activity's content view.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityUpdatePhoneBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast expects view to have been inflated from activity_update_phone; the base bind
        // looks up the binding for that layout id.
        return (ActivityUpdatePhoneBinding)bind(component, view, R.layout.activity_update_phone);
    }
}
