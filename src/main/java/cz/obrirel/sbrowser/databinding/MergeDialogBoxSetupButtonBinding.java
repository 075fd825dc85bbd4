/*
 * Gives typed access to the icon and text views of the merge_dialog_box_setup_button layout after
 * they have been added to a container. inflate places the layout's views directly into parent and
 * binds parent, so getRoot returns the caller's container. bind finds the icon first, then the
 * text. The first one not found ends binding with a NullPointerException naming its resource.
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

public final class MergeDialogBoxSetupButtonBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView mergeDialogBoxSetupButtonIcon;

    @NonNull
    public final TextView mergeDialogBoxSetupButtonText;

    private MergeDialogBoxSetupButtonBinding(@NonNull View rootView,
            @NonNull ImageView mergeDialogBoxSetupButtonIcon,
            @NonNull TextView mergeDialogBoxSetupButtonText) {
        this.rootView = rootView;
        this.mergeDialogBoxSetupButtonIcon = mergeDialogBoxSetupButtonIcon;
        this.mergeDialogBoxSetupButtonText = mergeDialogBoxSetupButtonText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MergeDialogBoxSetupButtonBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Without a parent there is nowhere to add the layout's views, so null is rejected up
        // front with the parameter name as the message.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.merge_dialog_box_setup_button, parent);
        return bind(parent);
    }

    @NonNull
    public static MergeDialogBoxSetupButtonBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its ID set for the error.
        int id;
        missingId: {
            id = R.id.merge_dialog_box_setup_button_icon;
            // The found view is cast to ImageView, so a view of another type under this ID raises
            // a ClassCastException instead of the missing-view error.
            ImageView mergeDialogBoxSetupButtonIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.merge_dialog_box_setup_button_icon);
            if (mergeDialogBoxSetupButtonIcon == null) {
                break missingId;
            }

            id = R.id.merge_dialog_box_setup_button_text;
            TextView mergeDialogBoxSetupButtonText = (TextView) ViewBindings.findChildViewById(rootView, R.id.merge_dialog_box_setup_button_text);
            if (mergeDialogBoxSetupButtonText == null) {
                break missingId;
            }

            return new MergeDialogBoxSetupButtonBinding(rootView, mergeDialogBoxSetupButtonIcon,
                mergeDialogBoxSetupButtonText);
        }
        // Reached only via break; if both views are absent, id holds the icon ID, since the icon
        // is looked up first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
