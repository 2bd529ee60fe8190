/*
 * Declares typed view fields for the liaison office layout and the factory methods that create or
 * look up its binding. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * bind with R.layout.activity_liaison_office, and a subclass supplies the views through the
 * protected constructor.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.common.view.TitleBar;
import com.almevio.framework.weights.ClearEditText;
import com.almevio.main.R;

public abstract class ActivityLiaisonOfficeBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView addRlv;
    @NonNull
    public final ClearEditText etSearch;
    @NonNull
    public final ImageView imgCompanyEmpty;
    @NonNull
    public final LinearLayout listEmpty;
    @NonNull
    public final RelativeLayout partnerRel;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView txtCompanyEmpty;
    /**
     * Subclasses must pass the views in this parameter order; _localFieldCount is forwarded as the
     * number of observable fields the binding tracks.
     */
    protected ActivityLiaisonOfficeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView addRlv, ClearEditText etSearch, ImageView imgCompanyEmpty, LinearLayout listEmpty,
        RelativeLayout partnerRel, TitleBar titleBar, TextView txtCompanyEmpty) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addRlv = addRlv;
        this.etSearch = etSearch;
        this.imgCompanyEmpty = imgCompanyEmpty;
        this.listEmpty = listEmpty;
        this.partnerRel = partnerRel;
        this.titleBar = titleBar;
        this.txtCompanyEmpty = txtCompanyEmpty;
    }

    /**
     * Uses the default binding component. With attachToRoot true the inflated layout is added to
     * root; otherwise root only supplies layout parameters.
     */
    public static ActivityLiaisonOfficeBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLiaisonOfficeBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot, Object component) {
        return ViewDataBinding.<ActivityLiaisonOfficeBinding>inflateInternal(inflater, R.layout.activity_liaison_office, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout parameters from a
     * parent.
     */
    public static ActivityLiaisonOfficeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLiaisonOfficeBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<ActivityLiaisonOfficeBinding>inflateInternal(inflater, R.layout.activity_liaison_office, null, false, component);
    }

    public static ActivityLiaisonOfficeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLiaisonOfficeBinding bind(View view, Object component) {
        // The cast holds only when view is the root of activity_liaison_office, because bind looks
        // up the binding for that layout id.
        return (ActivityLiaisonOfficeBinding)bind(component, view, R.layout.activity_liaison_office);
    }

}
