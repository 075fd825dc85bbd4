/*
 * Base binding for the list_spacer layout, exposing only static factories that bind or inflate
 * that layout and cast the result to this type. The one-argument and three-argument forms first
 * touch DataBinderMapperHolder.mapper, then pass a null component to the deprecated overloads.
 * Those overloads call ViewDataBinding.bind or inflateInternal with R.layout.list_spacer.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;

import androidx.databinding.ViewDataBinding;
import unnamed.DataBinderMapperHolder;

public abstract class ListSpacerBinding extends ViewDataBinding {

    /**
     * _localFieldCount is the number of observed slots the subclass needs.
     */
    public ListSpacerBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ListSpacerBinding bind(@NonNull View view) {
        // reading the mapper makes sure its holder is initialized
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return bind(view, null);
    }

    @NonNull
    public static ListSpacerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // reading the mapper makes sure its holder is initialized
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(layoutInflater, root, attachToRoot, null);
    }

    @Deprecated
    @NonNull
    public static ListSpacerBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind looks the binding up by the layout id, and the cast assumes the
        // view was built from list_spacer.
        return (ListSpacerBinding) ViewDataBinding.bind(component, view, R.layout.list_spacer);
    }

    @Deprecated
    @NonNull
    public static ListSpacerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ListSpacerBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.list_spacer, root, attachToRoot, component);
    }

    @NonNull
    public static ListSpacerBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // reading the mapper makes sure its holder is initialized
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(layoutInflater, null);
    }

    @Deprecated
    @NonNull
    public static ListSpacerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        // No parent is given, so the view comes back unattached and without layout parameters from
        // a parent.
        return (ListSpacerBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.list_spacer, null, false, component);
    }

}
