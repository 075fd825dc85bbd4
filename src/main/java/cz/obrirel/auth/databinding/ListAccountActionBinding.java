/*
 * Declares the binding type for the list_account_action layout, with public fields for its icon
 * and title views and an ActionViewModel variable kept in mViewModel. Static factories inflate or
 * bind the layout; each one ends in inflateInternal or bind with R.layout.list_account_action and
 * casts the result to this type. Overloads without a component first fetch the default one.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import cz.obrirel.auth.R;
import cz.obrirel.auth.app.accountdialog.viewmodel.ActionViewModel;


public abstract class ListAccountActionBinding extends ViewDataBinding {

    public final ImageView actionIcon;
    public final TextView actionTitle;

    /**
     * Written by the concrete subclass's setViewModel; getViewModel only reads it back.
     */
    protected ActionViewModel mViewModel;

    public ListAccountActionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView actionIcon
        , TextView actionTitle
        ) {
        // The local field count tells the base class how many observable values a subclass may
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionIcon = actionIcon;
        this.actionTitle = actionTitle;
    }
    public abstract void setViewModel(ActionViewModel viewModel);

    public ActionViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * attachToRoot decides whether the inflated view is added to root; root may also supply layout
     * params for it.
     */
    public static ListAccountActionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // loads the binding utility's default component, which may be null
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, mapper);
    }

    @Deprecated
    public static ListAccountActionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (ListAccountActionBinding) inflateInternal(inflater, R.layout.list_account_action, root, attachToRoot, bindingComponent);
    }

    public static ListAccountActionBinding inflate(LayoutInflater inflater) {
        // loads the binding utility's default component, which may be null
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, mapper);
    }

    @Deprecated
    public static ListAccountActionBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // No parent and no attaching, so the caller must add the returned root view to a container
        // itself.
        return (ListAccountActionBinding) inflateInternal(inflater, R.layout.list_account_action, null, false, bindingComponent);
    }

    public static ListAccountActionBinding bind(View view) {
        // loads the binding utility's default component, which may be null
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return bind(view, mapper);
    }

    @Deprecated
    public static ListAccountActionBinding bind(View view, Object bindingComponent) {
        // For a view already inflated from list_account_action; the cast assumes the view came
        // from that layout.
        return (ListAccountActionBinding)bind(bindingComponent, view, R.layout.list_account_action);
    }
}
