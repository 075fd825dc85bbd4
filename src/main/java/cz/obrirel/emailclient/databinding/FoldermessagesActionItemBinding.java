package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.foldermessages.viewmodel.FolderActionViewModel;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for foldermessages_action_item. It holds the message view and the view model that the
 * implementation binds.
 */
public abstract class FoldermessagesActionItemBinding extends ViewDataBinding {

    public final TextView folderActionMessage;
    protected FolderActionViewModel mViewModel;


    public FoldermessagesActionItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView folderActionMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.folderActionMessage = folderActionMessage;
    }
    /**
     * Whether setting it schedules a rebind is up to the implementation.
     */
    public abstract void setViewModel(FolderActionViewModel viewModel);


    public FolderActionViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Overloads without a component pass null to the deprecated variants, which carry the layout
     * id.
     */
    public static FoldermessagesActionItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // reading the mapper makes sure the binding utility class is initialised
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    public static FoldermessagesActionItemBinding inflate(LayoutInflater inflater) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, null);
    }

    public static FoldermessagesActionItemBinding bind(View view) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return bind(view, null);
    }

    @Deprecated
    public static FoldermessagesActionItemBinding bind(View view, Object component) {
        // The cast assumes the binding made for foldermessages_action_item is this type.
        return (FoldermessagesActionItemBinding)ViewDataBinding.bind(component, view, R.layout.foldermessages_action_item);
    }

    @Deprecated
    public static FoldermessagesActionItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (FoldermessagesActionItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.foldermessages_action_item, root,attachToRoot, component);
    }

    @Deprecated
    public static FoldermessagesActionItemBinding inflate(LayoutInflater inflater, Object component) {
        // No parent is given, so the inflated view is not attached here.
        return (FoldermessagesActionItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.foldermessages_action_item, null, false, component);
    }
}
