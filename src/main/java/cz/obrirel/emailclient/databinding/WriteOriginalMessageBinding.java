/*
 * Base binding for the write_original_message layout. It holds final references to two text views,
 * two divider views and a WebView, filled in by the subclass constructor, and offers static
 * factories that bind or inflate that layout. The one-argument and three-argument factories touch
 * DataBinderMapperHolder.mapper and pass a null component to the deprecated overloads. Those
 * overloads call ViewDataBinding with R.layout.write_original_message and cast the result.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;

import androidx.databinding.ViewDataBinding;
import unnamed.DataBinderMapperHolder;

public abstract class WriteOriginalMessageBinding extends ViewDataBinding {

    /**
     * Callers reach the views only through these fields, since the implementing class binds no
     * variables for this layout.
     */
    @NonNull
    public final TextView headerLabel;

    @NonNull
    public final View leftDivider;

    @NonNull
    public final TextView originalMessageHeader;

    @NonNull
    public final View rightDivider;

    /**
     * Exposed directly. Nothing in this binding sets the WebView's content.
     */
    @NonNull
    public final WebView webView;

    public WriteOriginalMessageBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , @NonNull TextView headerLabel
        , @NonNull View leftDivider
        , @NonNull TextView originalMessageHeader
        , @NonNull View rightDivider
        , @NonNull WebView webView
    ) {
        // Stores each view exactly as passed. The subclass picks them out of the mapped array by
        // index.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLabel = headerLabel;
        this.leftDivider = leftDivider;
        this.originalMessageHeader = originalMessageHeader;
        this.rightDivider = rightDivider;
        this.webView = webView;
    }

    @NonNull
    public static WriteOriginalMessageBinding bind(@NonNull View view) {
        // reading the mapper makes sure its holder is initialized
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return bind(view, null);
    }

    @NonNull
    public static WriteOriginalMessageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // reading the mapper makes sure its holder is initialized
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(layoutInflater, root, attachToRoot, null);
    }

    @Deprecated
    @NonNull
    public static WriteOriginalMessageBinding bind(@NonNull View view, @Nullable Object component) {
        // The binding is looked up by layout id, and the cast assumes the view was built from
        // write_original_message.
        return (WriteOriginalMessageBinding) ViewDataBinding.bind(component, view, R.layout.write_original_message);
    }

    @Deprecated
    @NonNull
    public static WriteOriginalMessageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (WriteOriginalMessageBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.write_original_message, root, attachToRoot, component);
    }

    @NonNull
    public static WriteOriginalMessageBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // reading the mapper makes sure its holder is initialized
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return inflate(layoutInflater, null);
    }

    @Deprecated
    @NonNull
    public static WriteOriginalMessageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        // Inflates without a parent, so the view is returned unattached.
        return (WriteOriginalMessageBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.write_original_message, null, false,
                component);
    }

}
