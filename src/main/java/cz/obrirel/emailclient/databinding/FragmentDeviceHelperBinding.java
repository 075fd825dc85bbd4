package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.devicehelper.viewmodel.DeviceHelperViewModel;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for fragment_device_helper. The implementation fills message and title from
 * DeviceHelperViewModel.
 */
public abstract class FragmentDeviceHelperBinding extends ViewDataBinding {

    public final Button closeButton;
    public final LinearLayout content;
    /**
     * coordinator is the layout root.
     */
    public final CoordinatorLayout coordinator;
    public final TextView message;
    public final TextView title;
    public final View touchArea;
    protected DeviceHelperViewModel mViewModel;


    public FragmentDeviceHelperBinding(Object _bindingComponent, View _root, int _localFieldCount, Button closeButton, LinearLayout content, CoordinatorLayout coordinator, TextView message, TextView title, View touchArea) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.content = content;
        this.coordinator = coordinator;
        this.message = message;
        this.title = title;
        this.touchArea = touchArea;
    }
    /**
     * In the implementation, setting it marks the binding dirty and requests a rebind.
     */
    public abstract void setViewModel(DeviceHelperViewModel viewModel);


    public DeviceHelperViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * The short overloads pass a null component to the deprecated forms, which hold the layout id.
     */
    public static FragmentDeviceHelperBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // reading the mapper makes sure the binding utility class is initialised
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    public static FragmentDeviceHelperBinding inflate(LayoutInflater inflater) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, null);
    }

    public static FragmentDeviceHelperBinding bind(View view) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return bind(view, null);
    }

    @Deprecated
    public static FragmentDeviceHelperBinding bind(View view, Object component) {
        // Relies on the binding created for fragment_device_helper being this type; otherwise the
        // cast throws.
        return (FragmentDeviceHelperBinding)ViewDataBinding.bind(component, view, R.layout.fragment_device_helper);
    }

    @Deprecated
    public static FragmentDeviceHelperBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (FragmentDeviceHelperBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_device_helper, root,attachToRoot, component);
    }

    @Deprecated
    public static FragmentDeviceHelperBinding inflate(LayoutInflater inflater, Object component) {
        // With no parent, this call does not attach the view.
        return (FragmentDeviceHelperBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_device_helper, null, false, component);
    }
}
