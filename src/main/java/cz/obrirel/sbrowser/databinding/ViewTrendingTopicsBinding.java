/*
 * Creates the typed binding for the view_trending_topics layout, whose root is a
 * HorizontalScrollView holding a LinearLayout with id container. Both inflate overloads inflate
 * the layout and pass the root to bind, which finds the child and builds the binding. bind can
 * also be called directly on a view that is already inflated.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ViewTrendingTopicsBinding implements ViewBinding {
    private final HorizontalScrollView rootView;

    public final LinearLayout container;

    private ViewTrendingTopicsBinding(HorizontalScrollView rootView, LinearLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    public HorizontalScrollView getRoot() {
        return rootView;
    }

    public static ViewTrendingTopicsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewTrendingTopicsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false, so the view is attached only by the addView below;
        // attachToParent true therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.view_trending_topics, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewTrendingTopicsBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The labeled block lets a failed lookup break out with id already set, so the exception
        // message names the missing resource.
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
            if (container == null) {
                break missingId;
            }

            // The cast assumes the root is the layout's HorizontalScrollView; any other view type
            // throws ClassCastException.
            return new ViewTrendingTopicsBinding((HorizontalScrollView) rootView, container);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
