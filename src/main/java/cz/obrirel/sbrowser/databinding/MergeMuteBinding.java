/*
 * Gives typed access to one ImageView, found under the ID
 * native_hp_playback_widget_mute_indicator, after the merge_mute layout's views have been added
 * into a container. inflate inflates into parent and binds parent, so the container becomes the
 * root. bind throws a NullPointerException naming the resource if that ID is absent under the
 * root.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class MergeMuteBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView nativeHpPlaybackWidgetMuteIndicator;

    private MergeMuteBinding(@NonNull View rootView,
            @NonNull ImageView nativeHpPlaybackWidgetMuteIndicator) {
        this.rootView = rootView;
        this.nativeHpPlaybackWidgetMuteIndicator = nativeHpPlaybackWidgetMuteIndicator;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MergeMuteBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Null is rejected up front since the layout's views must be attached to parent and are
        // then looked up from it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.merge_mute, parent);
        return bind(parent);
    }

    @NonNull
    public static MergeMuteBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its ID set for the error.
        int id;
        missingId: {
            id = R.id.native_hp_playback_widget_mute_indicator;
            // A view of another type under this ID fails the cast with a ClassCastException, not
            // with the missing-view error.
            ImageView nativeHpPlaybackWidgetMuteIndicator = (ImageView) ViewBindings.findChildViewById(rootView, R.id.native_hp_playback_widget_mute_indicator);
            if (nativeHpPlaybackWidgetMuteIndicator == null) {
                break missingId;
            }

            return new MergeMuteBinding(rootView, nativeHpPlaybackWidgetMuteIndicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
