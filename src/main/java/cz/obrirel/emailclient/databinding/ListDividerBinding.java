/*
 * Describes the list_divider layout, which has no named child views and no variables. The class
 * only provides static factories that inflate that layout or wrap an inflated view. Each overload
 * without a binding component passes null to a form that calls inflateInternal or the base bind
 * with R.layout.list_divider.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class ListDividerBinding extends ViewDataBinding {

    public ListDividerBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Attaches the inflated divider to root only when attachToRoot is true.
     */
    public static ListDividerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    /**
     * Inflates with no parent, so the view is neither attached nor given a parent's layout
     * parameters.
     */
    public static ListDividerBinding inflate(LayoutInflater inflater) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, null);
    }

    @Deprecated
    public static ListDividerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (ListDividerBinding)inflateInternal(inflater, R.layout.list_divider, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    public static ListDividerBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (ListDividerBinding)inflateInternal(inflater, R.layout.list_divider, null, false, bindingComponent);
    }

    /**
     * Wraps an existing list_divider view instead of inflating one.
     */
    public static ListDividerBinding bind(View view) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return bind(view, null);
    }

    @Deprecated
    public static ListDividerBinding bind(View view, Object bindingComponent) {
        return (ListDividerBinding)bind(bindingComponent, view, R.layout.list_divider);
    }
}
