/*
 * Gives typed access to the icon, icon background and text views of the
 * merge_box_visual_button_widget layout once it has been placed in a container. inflate adds the
 * layout's views straight into parent and then binds parent itself, so the binding's root is the
 * caller's container rather than a view from the layout. bind can also be called on a container
 * that already holds these children. It looks them up in a fixed order and throws a
 * NullPointerException naming the first one that is absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class MergeBoxVisualButtonWidgetBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView mergeBoxVisualButtonWidgetIcon;

    @NonNull
    public final View mergeBoxVisualButtonWidgetIconBackground;

    @NonNull
    public final TextView mergeBoxVisualButtonWidgetText;

    private MergeBoxVisualButtonWidgetBinding(@NonNull View rootView,
            @NonNull ImageView mergeBoxVisualButtonWidgetIcon,
            @NonNull View mergeBoxVisualButtonWidgetIconBackground,
            @NonNull TextView mergeBoxVisualButtonWidgetText) {
        this.rootView = rootView;
        this.mergeBoxVisualButtonWidgetIcon = mergeBoxVisualButtonWidgetIcon;
        this.mergeBoxVisualButtonWidgetIconBackground = mergeBoxVisualButtonWidgetIconBackground;
        this.mergeBoxVisualButtonWidgetText = mergeBoxVisualButtonWidgetText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MergeBoxVisualButtonWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Parent is required because the layout's views are added into it and then looked up from
        // it; there is no detached form of inflate here.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent this call attaches the inflated views to it, so its return value
        // is parent itself and is ignored in favour of binding parent below.
        inflater.inflate(R.layout.merge_box_visual_button_widget, parent);
        return bind(parent);
    }

    @NonNull
    public static MergeBoxVisualButtonWidgetBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its ID set for the error.
        int id;
        missingId: {
            id = R.id.merge_box_visual_button_widget_icon;
            ImageView mergeBoxVisualButtonWidgetIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.merge_box_visual_button_widget_icon);
            if (mergeBoxVisualButtonWidgetIcon == null) {
                break missingId;
            }

            id = R.id.merge_box_visual_button_widget_icon_background;
            // The icon background is kept as a plain View with no cast, so any view type under
            // this ID binds; only its absence fails.
            View mergeBoxVisualButtonWidgetIconBackground = ViewBindings.findChildViewById(rootView, R.id.merge_box_visual_button_widget_icon_background);
            if (mergeBoxVisualButtonWidgetIconBackground == null) {
                break missingId;
            }

            id = R.id.merge_box_visual_button_widget_text;
            TextView mergeBoxVisualButtonWidgetText = (TextView) ViewBindings.findChildViewById(rootView, R.id.merge_box_visual_button_widget_text);
            if (mergeBoxVisualButtonWidgetText == null) {
                break missingId;
            }

            return new MergeBoxVisualButtonWidgetBinding(rootView, mergeBoxVisualButtonWidgetIcon,
                mergeBoxVisualButtonWidgetIconBackground, mergeBoxVisualButtonWidgetText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
