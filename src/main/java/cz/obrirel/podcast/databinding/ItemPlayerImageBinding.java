/*
 * Binds the item_player_image layout, a FrameLayout root holding one required ShapeableImageView
 * under player_image. inflate creates the layout and calls bind, which needs no labelled block
 * because only one lookup can fail.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ItemPlayerImageBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ShapeableImageView playerImage;

    private ItemPlayerImageBinding(@NonNull FrameLayout rootView,
            @NonNull ShapeableImageView playerImage) {
        this.rootView = rootView;
        this.playerImage = playerImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPlayerImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPlayerImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand so the value passed to bind is the layout root, not the
        // parent.
        View root = inflater.inflate(R.layout.item_player_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPlayerImageBinding bind(@NonNull View rootView) {
        // A missing player_image throws a NullPointerException whose message ends in
        // id/player_image. The root is cast to FrameLayout only after the child is found.
        int id = R.id.player_image;
        ShapeableImageView playerImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
        if (playerImage == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new ItemPlayerImageBinding((FrameLayout) rootView, playerImage);
    }
}
