/*
 * Binds the layout_homepage_playlist_content layout, a LinearLayout root with an ArtworkImageView,
 * an ImageView and four TextViews as children. bind looks up six children by ID in a fixed order
 * and takes the seventh field, playlistContent, from the root itself, so getRoot and
 * playlistContent return the same LinearLayout. If any lookup returns null, bind stops there and
 * throws a NullPointerException naming that ID; otherwise the references go to the private
 * constructor, which only stores them.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.view.widget.ArtworkImageView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayoutHomepagePlaylistContentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as ArtworkImageView, so the view with this ID must be of that class or a subclass, or
     * the cast in bind fails.
     */
    @NonNull
    public final ArtworkImageView contentArtwork;

    @NonNull
    public final ImageView playlistButtonControl;

    /**
     * Same object as rootView, not a separate child.
     */
    @NonNull
    public final LinearLayout playlistContent;

    @NonNull
    public final TextView playlistContentEpisodeCount;

    @NonNull
    public final TextView playlistContentLength;

    @NonNull
    public final TextView playlistContentSeparator;

    @NonNull
    public final TextView playlistContentTitle;

    private LayoutHomepagePlaylistContentBinding(@NonNull LinearLayout rootView,
            @NonNull ArtworkImageView contentArtwork, @NonNull ImageView playlistButtonControl,
            @NonNull LinearLayout playlistContent,
            @NonNull TextView playlistContentEpisodeCount,
            @NonNull TextView playlistContentLength,
            @NonNull TextView playlistContentSeparator,
            @NonNull TextView playlistContentTitle) {
        this.rootView = rootView;
        this.contentArtwork = contentArtwork;
        this.playlistButtonControl = playlistButtonControl;
        this.playlistContent = playlistContent;
        this.playlistContentEpisodeCount = playlistContentEpisodeCount;
        this.playlistContentLength = playlistContentLength;
        this.playlistContentSeparator = playlistContentSeparator;
        this.playlistContentTitle = playlistContentTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHomepagePlaylistContentBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; after a break it names the first of the six that
        // came back null.
        int id;
        missingId: {
            // Lookup order is artwork, control button, episode count, length, separator, title;
            // the first absent view in that order is the one reported.
            id = R.id.content_artwork;
            ArtworkImageView contentArtwork = (ArtworkImageView) ViewBindings.findChildViewById(rootView, id);
            if (contentArtwork == null) {
                break missingId;
            }

            id = R.id.playlist_button_control;
            ImageView playlistButtonControl = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (playlistButtonControl == null) {
                break missingId;
            }

            // The root is cast, not searched, since findChildViewById looks only below the root; a
            // root of another type throws ClassCastException here, after the artwork and control
            // checks but before the text views are checked.
            LinearLayout playlistContent = (LinearLayout) rootView;

            id = R.id.playlist_content_episode_count;
            TextView playlistContentEpisodeCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (playlistContentEpisodeCount == null) {
                break missingId;
            }

            id = R.id.playlist_content_length;
            TextView playlistContentLength = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (playlistContentLength == null) {
                break missingId;
            }

            id = R.id.playlist_content_separator;
            TextView playlistContentSeparator = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (playlistContentSeparator == null) {
                break missingId;
            }

            id = R.id.playlist_content_title;
            TextView playlistContentTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (playlistContentTitle == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded.
            return new LayoutHomepagePlaylistContentBinding((LinearLayout) rootView, contentArtwork,
                    playlistButtonControl, playlistContent, playlistContentEpisodeCount,
                    playlistContentLength, playlistContentSeparator, playlistContentTitle);
        }
        // For example, if the layout lacks playlist_content_length, the message reads Missing
        // required view with ID: followed by that resource's package-qualified name, and separator
        // and title are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutHomepagePlaylistContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHomepagePlaylistContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_homepage_playlist_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
