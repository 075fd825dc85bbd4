/*
 * Binds the suggestions_layout layout: a FrameLayout root holding a ListView, a nested FrameLayout
 * and a RecyclerView. The inflate overloads lead to bind, which resolves the three children by id
 * in a fixed order. bind either returns a binding with all of them or throws a
 * NullPointerException naming the first absent id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class SuggestionsLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ListView list;

    @NonNull
    public final FrameLayout miniSpeedNavigation;

    @NonNull
    public final RecyclerView recyclerSpeedNavigation;

    private SuggestionsLayoutBinding(
            @NonNull FrameLayout rootView,
            @NonNull ListView list,
            @NonNull FrameLayout miniSpeedNavigation,
            @NonNull RecyclerView recyclerSpeedNavigation) {
        this.rootView = rootView;
        this.list = list;
        this.miniSpeedNavigation = miniSpeedNavigation;
        this.recyclerSpeedNavigation = recyclerSpeedNavigation;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SuggestionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent, leaving the root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SuggestionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is a separate step, so parent must not be null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.suggestions_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SuggestionsLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each null breaks to the shared error path with id holding the failed id. If list
        // resolves but mini_speed_navigation does not, the message names mini_speed_navigation and
        // recycler_speed_navigation is never looked up.
        missingId: {
            id = R.id.list;
            ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.mini_speed_navigation;
            // This child and the root are both FrameLayouts, but they are separate views: the
            // lookup searches below the root, not the root itself.
            FrameLayout miniSpeedNavigation = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (miniSpeedNavigation == null) {
                break missingId;
            }

            id = R.id.recycler_speed_navigation;
            RecyclerView recyclerSpeedNavigation = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerSpeedNavigation == null) {
                break missingId;
            }

            // A root that is not a FrameLayout throws ClassCastException here.
            return new SuggestionsLayoutBinding((FrameLayout) rootView, list, miniSpeedNavigation,
                    recyclerSpeedNavigation);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
