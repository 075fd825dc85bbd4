/*
 * Binds the playlist screen layout: a CoordinatorLayout root holding an app bar with collapsing
 * toolbar and toolbar, header image and text views, three SwitchCompat and TextView pairs, a
 * RecyclerView, two error FrameLayouts and an included empty-state layout. The inflate overloads
 * create the view and pass it to bind, which runs 24 required lookups by id in a fixed order. The
 * first missing id stops bind, which then throws with that id's resource name. The included empty
 * layout is wrapped in its own LayoutPlaylistEmptyBinding, so callers reach it through that nested
 * binding rather than through a plain view.
 */
package cz.obrirel.podcast.databinding;

import android.view.View;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the view layout_playlist.xml.
 */
public final class LayoutPlaylistBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the view passed to bind, cast to CoordinatorLayout.
     */
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

    public final com.google.android.material.appbar.AppBarLayout appbar;

    public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar;

    /**
     * Both dividers are typed as plain View, so any widget carrying the id satisfies the lookup;
     * only its presence is checked.
     */
    public final android.view.View dividerPlaylistSettingsFirst;

    public final android.view.View dividerPlaylistSettingsSecond;

    /**
     * Not found by id: bind assigns the cast root itself, so this field is always the same object
     * as rootView.
     */
    public final androidx.coordinatorlayout.widget.CoordinatorLayout downloadedCoordinatorLayout;

    /**
     * Nested binding rather than a raw view; its getRoot is the view found under
     * R.id.emptyContainer, and because LayoutPlaylistEmptyBinding.bind uses one cast for both
     * slots, its emptyLayout field is that same LinearLayout.
     */
    public final cz.obrirel.podcast.databinding.LayoutPlaylistEmptyBinding emptyContainer;

    public final android.widget.FrameLayout errorContainer;

    public final android.widget.FrameLayout errorDialogContainer;

    public final android.widget.ImageView playImage;

    public final android.widget.TextView playText;

    public final android.widget.ImageView playlistEdit;

    public final android.widget.FrameLayout playlistHeaderLayout;

    public final android.widget.LinearLayout playlistPlayButton;

    public final android.widget.ImageView playlistSettingsChevron;

    public final android.widget.LinearLayout playlistSettingsLayout;

    public final android.widget.LinearLayout playlistSettingsTitleButton;

    public final androidx.appcompat.widget.Toolbar playlistToolbar;

    public final com.google.android.material.card.MaterialCardView podcastImageLayout;

    public final androidx.recyclerview.widget.RecyclerView recyclerPlaylist;

    /**
     * Each of the three switches is paired with the TextView field declared right after it, and
     * bind requires all six views to exist.
     */
    public final androidx.appcompat.widget.SwitchCompat settingDownloadAutoRemoveSwitch;

    public final android.widget.TextView settingDownloadAutoRemoveText;

    public final androidx.appcompat.widget.SwitchCompat settingDownloadOnlyWifiSwitch;

    public final android.widget.TextView settingDownloadOnlyWifiText;

    public final androidx.appcompat.widget.SwitchCompat settingDownloadPlaylistSwitch;

    public final android.widget.TextView settingDownloadPlaylistText;

    /**
     * Only bind calls this private constructor, after every lookup has succeeded, so none of the
     * fields is null.
     */
    private LayoutPlaylistBinding(
        androidx.coordinatorlayout.widget.CoordinatorLayout rootView,
        com.google.android.material.appbar.AppBarLayout appbar,
        com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar,
        android.view.View dividerPlaylistSettingsFirst,
        android.view.View dividerPlaylistSettingsSecond,
        androidx.coordinatorlayout.widget.CoordinatorLayout downloadedCoordinatorLayout,
        cz.obrirel.podcast.databinding.LayoutPlaylistEmptyBinding emptyContainer,
        android.widget.FrameLayout errorContainer,
        android.widget.FrameLayout errorDialogContainer,
        android.widget.ImageView playImage,
        android.widget.TextView playText,
        android.widget.ImageView playlistEdit,
        android.widget.FrameLayout playlistHeaderLayout,
        android.widget.LinearLayout playlistPlayButton,
        android.widget.ImageView playlistSettingsChevron,
        android.widget.LinearLayout playlistSettingsLayout,
        android.widget.LinearLayout playlistSettingsTitleButton,
        androidx.appcompat.widget.Toolbar playlistToolbar,
        com.google.android.material.card.MaterialCardView podcastImageLayout,
        androidx.recyclerview.widget.RecyclerView recyclerPlaylist,
        androidx.appcompat.widget.SwitchCompat settingDownloadAutoRemoveSwitch,
        android.widget.TextView settingDownloadAutoRemoveText,
        androidx.appcompat.widget.SwitchCompat settingDownloadOnlyWifiSwitch,
        android.widget.TextView settingDownloadOnlyWifiText,
        androidx.appcompat.widget.SwitchCompat settingDownloadPlaylistSwitch,
        android.widget.TextView settingDownloadPlaylistText) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.collapsingToolbar = collapsingToolbar;
        this.dividerPlaylistSettingsFirst = dividerPlaylistSettingsFirst;
        this.dividerPlaylistSettingsSecond = dividerPlaylistSettingsSecond;
        this.downloadedCoordinatorLayout = downloadedCoordinatorLayout;
        this.emptyContainer = emptyContainer;
        this.errorContainer = errorContainer;
        this.errorDialogContainer = errorDialogContainer;
        this.playImage = playImage;
        this.playText = playText;
        this.playlistEdit = playlistEdit;
        this.playlistHeaderLayout = playlistHeaderLayout;
        this.playlistPlayButton = playlistPlayButton;
        this.playlistSettingsChevron = playlistSettingsChevron;
        this.playlistSettingsLayout = playlistSettingsLayout;
        this.playlistSettingsTitleButton = playlistSettingsTitleButton;
        this.playlistToolbar = playlistToolbar;
        this.podcastImageLayout = podcastImageLayout;
        this.recyclerPlaylist = recyclerPlaylist;
        this.settingDownloadAutoRemoveSwitch = settingDownloadAutoRemoveSwitch;
        this.settingDownloadAutoRemoveText = settingDownloadAutoRemoveText;
        this.settingDownloadOnlyWifiSwitch = settingDownloadOnlyWifiSwitch;
        this.settingDownloadOnlyWifiText = settingDownloadOnlyWifiText;
        this.settingDownloadPlaylistSwitch = settingDownloadPlaylistSwitch;
        this.settingDownloadPlaylistText = settingDownloadPlaylistText;
    }

    @Override
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root's own layout parameters from the XML
     * are not turned into LayoutParams and the view is left detached.
     */
    public static LayoutPlaylistBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutPlaylistBinding inflate(android.view.LayoutInflater inflater,
        android.view.ViewGroup root, boolean attachToRoot) {
        // root serves only to build layout parameters; the addView below attaches the view, and
        // needs a non-null root when attachToRoot is true.
        android.view.View view = inflater.inflate(R.layout.layout_playlist, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * Every child is required: bind either returns a fully populated binding or throws, never a
     * partial one.
     */
    public static LayoutPlaylistBinding bind(android.view.View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            // If the app bar is absent, nothing else is checked and the message names the appbar
            // id.
            id = R.id.appbar;
            com.google.android.material.appbar.AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.collapsing_toolbar;
            com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = R.id.divider_playlist_settings_first;
            android.view.View dividerPlaylistSettingsFirst = ViewBindings.findChildViewById(rootView, id);
            if (dividerPlaylistSettingsFirst == null) {
                break missingId;
            }

            id = R.id.divider_playlist_settings_second;
            android.view.View dividerPlaylistSettingsSecond = ViewBindings.findChildViewById(rootView, id);
            if (dividerPlaylistSettingsSecond == null) {
                break missingId;
            }

            // Taken from the root instead of looked up, so id is left unchanged and this step can
            // never lead to the missing-id message; a root of another type throws
            // ClassCastException here, before the remaining lookups run.
            androidx.coordinatorlayout.widget.CoordinatorLayout downloadedCoordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) rootView;

            id = R.id.emptyContainer;
            // Fetched as a plain View because it is only handed on to the nested binding below.
            View emptyContainer = ViewBindings.findChildViewById(rootView, id);
            if (emptyContainer == null) {
                break missingId;
            }
            // Delegates to the nested binding, which casts the included view to LinearLayout; an
            // included root of any other type throws ClassCastException here instead of the
            // missing-id error.
            cz.obrirel.podcast.databinding.LayoutPlaylistEmptyBinding binding_emptyContainer = cz.obrirel.podcast.databinding.LayoutPlaylistEmptyBinding.bind(emptyContainer);

            id = R.id.error_container;
            // A view with this id that is not a FrameLayout throws ClassCastException on
            // assignment, because findChildViewById returns whatever type the caller expects
            // without checking it.
            android.widget.FrameLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
            if (errorContainer == null) {
                break missingId;
            }

            id = R.id.error_dialog_container;
            android.widget.FrameLayout errorDialogContainer = ViewBindings.findChildViewById(rootView, id);
            if (errorDialogContainer == null) {
                break missingId;
            }

            id = R.id.play_image;
            android.widget.ImageView playImage = ViewBindings.findChildViewById(rootView, id);
            if (playImage == null) {
                break missingId;
            }

            id = R.id.play_text;
            android.widget.TextView playText = ViewBindings.findChildViewById(rootView, id);
            if (playText == null) {
                break missingId;
            }

            id = R.id.playlist_edit;
            android.widget.ImageView playlistEdit = ViewBindings.findChildViewById(rootView, id);
            if (playlistEdit == null) {
                break missingId;
            }

            id = R.id.playlist_header_layout;
            android.widget.FrameLayout playlistHeaderLayout = ViewBindings.findChildViewById(rootView, id);
            if (playlistHeaderLayout == null) {
                break missingId;
            }

            id = R.id.playlist_play_button;
            android.widget.LinearLayout playlistPlayButton = ViewBindings.findChildViewById(rootView, id);
            if (playlistPlayButton == null) {
                break missingId;
            }

            id = R.id.playlist_settings_chevron;
            android.widget.ImageView playlistSettingsChevron = ViewBindings.findChildViewById(rootView, id);
            if (playlistSettingsChevron == null) {
                break missingId;
            }

            id = R.id.playlist_settings_layout;
            android.widget.LinearLayout playlistSettingsLayout = ViewBindings.findChildViewById(rootView, id);
            if (playlistSettingsLayout == null) {
                break missingId;
            }

            id = R.id.playlist_settings_title_button;
            android.widget.LinearLayout playlistSettingsTitleButton = ViewBindings.findChildViewById(rootView, id);
            if (playlistSettingsTitleButton == null) {
                break missingId;
            }

            id = R.id.playlist_toolbar;
            androidx.appcompat.widget.Toolbar playlistToolbar = ViewBindings.findChildViewById(rootView, id);
            if (playlistToolbar == null) {
                break missingId;
            }

            id = R.id.podcast_image_layout;
            com.google.android.material.card.MaterialCardView podcastImageLayout = ViewBindings.findChildViewById(rootView, id);
            if (podcastImageLayout == null) {
                break missingId;
            }

            id = R.id.recycler_playlist;
            androidx.recyclerview.widget.RecyclerView recyclerPlaylist = ViewBindings.findChildViewById(rootView, id);
            if (recyclerPlaylist == null) {
                break missingId;
            }

            // Each settings pair is checked switch first, then its text, so when both views of a
            // pair are absent the message names the switch id.
            id = R.id.setting_download_auto_remove_switch;
            androidx.appcompat.widget.SwitchCompat settingDownloadAutoRemoveSwitch = ViewBindings.findChildViewById(rootView, id);
            if (settingDownloadAutoRemoveSwitch == null) {
                break missingId;
            }

            id = R.id.setting_download_auto_remove_text;
            android.widget.TextView settingDownloadAutoRemoveText = ViewBindings.findChildViewById(rootView, id);
            if (settingDownloadAutoRemoveText == null) {
                break missingId;
            }

            id = R.id.setting_download_only_wifi_switch;
            androidx.appcompat.widget.SwitchCompat settingDownloadOnlyWifiSwitch = ViewBindings.findChildViewById(rootView, id);
            if (settingDownloadOnlyWifiSwitch == null) {
                break missingId;
            }

            id = R.id.setting_download_only_wifi_text;
            android.widget.TextView settingDownloadOnlyWifiText = ViewBindings.findChildViewById(rootView, id);
            if (settingDownloadOnlyWifiText == null) {
                break missingId;
            }

            id = R.id.setting_download_playlist_switch;
            androidx.appcompat.widget.SwitchCompat settingDownloadPlaylistSwitch = ViewBindings.findChildViewById(rootView, id);
            if (settingDownloadPlaylistSwitch == null) {
                break missingId;
            }

            id = R.id.setting_download_playlist_text;
            android.widget.TextView settingDownloadPlaylistText = ViewBindings.findChildViewById(rootView, id);
            if (settingDownloadPlaylistText == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameter list: four TextView, three
            // SwitchCompat, three ImageView, three LinearLayout and three FrameLayout parameters
            // could be swapped without a compile error and would bind the wrong widget.
            return new LayoutPlaylistBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, appbar,
                collapsingToolbar, dividerPlaylistSettingsFirst, dividerPlaylistSettingsSecond,
                downloadedCoordinatorLayout, binding_emptyContainer, errorContainer, errorDialogContainer,
                playImage, playText, playlistEdit, playlistHeaderLayout, playlistPlayButton,
                playlistSettingsChevron, playlistSettingsLayout, playlistSettingsTitleButton, playlistToolbar,
                podcastImageLayout, recyclerPlaylist, settingDownloadAutoRemoveSwitch, settingDownloadAutoRemoveText,
                settingDownloadOnlyWifiSwitch, settingDownloadOnlyWifiText, settingDownloadPlaylistSwitch,
                settingDownloadPlaylistText);
        }
        // Reached only via a break, so id is the first lookup that returned null; for example, if
        // every view through play_text exists but playlist_edit does not, the message carries
        // playlist_edit's full resource name and none of the later views is checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
