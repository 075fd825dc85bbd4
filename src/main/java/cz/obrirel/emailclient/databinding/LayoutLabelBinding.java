/*
 * Base type for the label layout: exposes the clear button and the name text, holds the label's
 * view actions and view model, and offers static factories that inflate layout_label or bind an
 * existing view. The plain factories first touch DataBinderMapperHolder.mapper, then delegate to
 * deprecated overloads with a null binding component. Setters are abstract and left to a concrete
 * subclass; the getters just return the protected fields.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.emaildetail.view.ILabelViewActions;
import cz.obrirel.emailclient.emaildetail.viewmodel.LabelViewModel;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutLabelBinding extends ViewDataBinding {

    @Nullable
    protected ILabelViewActions mViewActions;
    @Nullable
    protected LabelViewModel mViewModel;
    @NonNull
    public final ImageButton clearButton;
    @NonNull
    public final TextView name;

    /**
     * localFieldCount is passed to ViewDataBinding as the number of observable fields the subclass
     * will watch.
     */
    public LayoutLabelBinding(@NonNull Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull ImageButton clearButton, @NonNull TextView name) {
        super(bindingComponent, root, localFieldCount);
        this.clearButton = clearButton;
        this.name = name;
    }


    @NonNull
    public static LayoutLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // makes sure the data binder mapper is loaded
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static LayoutLabelBinding inflate(@NonNull LayoutInflater inflater) {
        // makes sure the data binder mapper is loaded
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Inflates with no parent and attachToRoot false, so the caller adds the root view itself.
        return inflate(inflater, null);
    }
    @Deprecated
    @NonNull
    public static LayoutLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object androidBindingsBindingComponent) {
        return (LayoutLabelBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_label, null, false, androidBindingsBindingComponent);
    }
    @Deprecated
    @NonNull
    public static LayoutLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // ViewDataBinding picks the concrete binding from the layout resource, and the cast relies
        // on it being a subtype of this class.
        return (LayoutLabelBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_label, root, attachToRoot, bindingComponent);
    }


    /**
     * Because the setters are abstract, only a subclass decides how a new value reaches the views.
     */
    public abstract void setViewActions(@Nullable ILabelViewActions ViewActions) ;
    @Nullable
    public ILabelViewActions getViewActions() {
        return mViewActions;
    }
    public abstract void setViewModel(@Nullable LabelViewModel ViewModel) ;
    @Nullable
    public LabelViewModel getViewModel() {
        return mViewModel;
    }



    @NonNull
    public static LayoutLabelBinding bind(@Nullable View view) {
        // makes sure the data binder mapper is loaded
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Binds a view already inflated from layout_label instead of creating a new one.
        return bind(view, null);
    }
    @Deprecated
    @NonNull
    public static LayoutLabelBinding bind(@NonNull View view, @Nullable Object androidBindingsBindingComponent) {
        return (LayoutLabelBinding)ViewDataBinding.bind(androidBindingsBindingComponent, view, R.layout.layout_label);
    }

}
