package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.changelog.viewmodel.ChangelogViewModel;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for fragment_changelog. It exposes the views by id and stores a ChangelogViewModel.
 */
public abstract class FragmentChangelogBinding extends ViewDataBinding {

    public final LinearLayout changelogContent;
    public final Button closeButton;
    /**
     * coordinator is the layout root, slot 0 of the bindings array.
     */
    public final CoordinatorLayout coordinator;
    public final View touchArea;
    protected ChangelogViewModel mViewModel;


    public FragmentChangelogBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout changelogContent, Button closeButton, CoordinatorLayout coordinator, View touchArea) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changelogContent = changelogContent;
        this.closeButton = closeButton;
        this.coordinator = coordinator;
        this.touchArea = touchArea;
    }
    /**
     * Whether this triggers a rebind is left to the implementation.
     */
    public abstract void setViewModel(ChangelogViewModel viewModel);


    public ChangelogViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Component-less overloads delegate with a null component to the deprecated forms, which
     * supply the layout id.
     */
    public static FragmentChangelogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // reading the mapper makes sure the binding utility class is initialised
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    public static FragmentChangelogBinding inflate(LayoutInflater inflater) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, null);
    }

    public static FragmentChangelogBinding bind(View view) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return bind(view, null);
    }

    @Deprecated
    public static FragmentChangelogBinding bind(View view, Object component) {
        // The cast assumes the binding created for fragment_changelog is this type.
        return (FragmentChangelogBinding)ViewDataBinding.bind(component, view, R.layout.fragment_changelog);
    }

    @Deprecated
    public static FragmentChangelogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (FragmentChangelogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_changelog, root,attachToRoot, component);
    }

    @Deprecated
    public static FragmentChangelogBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates without a parent, so the view comes back unattached.
        return (FragmentChangelogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_changelog, null, false, component);
    }
}
