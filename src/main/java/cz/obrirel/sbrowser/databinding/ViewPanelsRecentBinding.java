/*
 * Gives typed access to the recent-panels layout: a delete button and its container, a progress
 * frame, a list, an undo layout, and an included empty-state layout with its own binding. An
 * inflate overload inflates the layout and passes the root to bind. bind finds the children in
 * order, binds the included layout as soon as its view is found, and either builds an immutable
 * instance or throws, naming the first missing ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.gui.drawer.UndoLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for {@code R.layout.view_panels_recent}.
 */
public final class ViewPanelsRecentBinding implements ViewBinding {

    /**
     * Returned by getRoot; the layout root must be a FrameLayout, since bind casts it.
     */
    private final FrameLayout rootView;
    public final Button deleteButton;
    public final FrameLayout deleteButtonContainer;
    /**
     * A nested binding, not a View; the included view itself is reached through its own root.
     */
    public final EmptyLayoutBinding empty;
    public final FrameLayout historyProgressBar;
    public final RecyclerView recentPanelsList;
    public final UndoLinearLayout recentUndo;

    private ViewPanelsRecentBinding(final FrameLayout rootView,
                                    final Button deleteButton,
                                    final FrameLayout deleteButtonContainer,
                                    final EmptyLayoutBinding empty,
                                    final FrameLayout historyProgressBar,
                                    final RecyclerView recentPanelsList,
                                    final UndoLinearLayout recentUndo) {
        this.rootView = rootView;
        this.deleteButton = deleteButton;
        this.deleteButtonContainer = deleteButtonContainer;
        this.empty = empty;
        this.historyProgressBar = historyProgressBar;
        this.recentPanelsList = recentPanelsList;
        this.recentUndo = recentUndo;
    }

    /**
     * id is set before each lookup so the first null lookup is the one reported. Example: with
     * delete_button present but delete_button_container missing, the exception names
     * R.id.delete_button_container, and empty is never looked up or bound.
     */
    public static ViewPanelsRecentBinding bind(@NonNull final View rootView) {
        int id;
        missingId: {
            id = R.id.delete_button;
            @Nullable final Button deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.delete_button_container;
            @Nullable final FrameLayout deleteButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (deleteButtonContainer == null) {
                break missingId;
            }

            id = R.id.empty;
            // Looked up as a plain View because it is the root of an included layout, which gets
            // its own binding below.
            @Nullable final View empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so if the nested bind throws,
            // history_progress_bar, recent_panels_list and recent_undo are never searched.
            final EmptyLayoutBinding binding_empty = EmptyLayoutBinding.bind(empty);

            id = R.id.history_progress_bar;
            @Nullable final FrameLayout historyProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (historyProgressBar == null) {
                break missingId;
            }

            id = R.id.recent_panels_list;
            @Nullable final RecyclerView recentPanelsList = ViewBindings.findChildViewById(rootView, id);
            if (recentPanelsList == null) {
                break missingId;
            }

            id = R.id.recent_undo;
            @Nullable final UndoLinearLayout recentUndo = ViewBindings.findChildViewById(rootView, id);
            if (recentUndo == null) {
                break missingId;
            }

            // The nested binding is stored in place of the raw view found for empty.
            return new ViewPanelsRecentBinding((FrameLayout) rootView, deleteButton, deleteButtonContainer, binding_empty, historyProgressBar, recentPanelsList, recentUndo);
        }
        // Only reached via break; id holds the failed ID.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ViewPanelsRecentBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewPanelsRecentBinding inflate(@NonNull final LayoutInflater inflater,
                                                  @Nullable final ViewGroup root,
                                                  final boolean attachToRoot) {
        // Inflates with attachToRoot false so the returned view is the layout root, which is cast
        // in bind.
        final View rootView = inflater.inflate(R.layout.view_panels_recent, root, false);
        // root must be non-null when attachToRoot is true, since addView is called on it.
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
