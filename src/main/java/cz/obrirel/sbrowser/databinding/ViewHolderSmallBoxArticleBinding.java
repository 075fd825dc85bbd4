/*
 * Binds the view_holder_small_box_article layout, whose root is a ShimmerFrameLayout from the
 * Shimmer library. bind resolves the author text view, the ReadLaterLikeLinearLayout and the
 * PaidContentTextView title by ID, in that order, and throws a NullPointerException naming the
 * first ID it cannot find. The root is reachable both through getRoot and through
 * layoutBoxArticleShimmer, which hold the same view, so code that drives the shimmer and code that
 * needs the root share one object.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.nativehp.widget.PaidContentTextView;
import cz.obrirel.sbrowser.nativehp.widget.ReadLaterLikeLinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding karty s clankem
 */
public final class ViewHolderSmallBoxArticleBinding implements ViewBinding {
    /**
     * Typed as ShimmerFrameLayout, so inflating a layout whose root is any other class fails in
     * bind with ClassCastException.
     */
    private final ShimmerFrameLayout rootView;

    public final TextView layoutBoxArticleAuthor;

    /**
     * Looked up with the generic findChildViewById, so the view with this ID must really be a
     * ReadLaterLikeLinearLayout or the assignment fails with ClassCastException.
     */
    public final ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer;

    /**
     * Alias of rootView, assigned by a cast rather than by an ID lookup.
     */
    public final ShimmerFrameLayout layoutBoxArticleShimmer;

    /**
     * The view with this ID must be a PaidContentTextView; a plain TextView there fails the
     * assignment in bind.
     */
    public final PaidContentTextView layoutBoxArticleTitle;

    private ViewHolderSmallBoxArticleBinding(
            ShimmerFrameLayout rootView, TextView layoutBoxArticleAuthor,
            ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer,
            ShimmerFrameLayout layoutBoxArticleShimmer,
            PaidContentTextView layoutBoxArticleTitle) {
        this.rootView = rootView;
        this.layoutBoxArticleAuthor = layoutBoxArticleAuthor;
        this.layoutBoxArticleReadLaterContainer = layoutBoxArticleReadLaterContainer;
        this.layoutBoxArticleShimmer = layoutBoxArticleShimmer;
        this.layoutBoxArticleTitle = layoutBoxArticleTitle;
    }

    @Override
    public ShimmerFrameLayout getRoot() {
        return rootView;
    }

    public static ViewHolderSmallBoxArticleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewHolderSmallBoxArticleBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_holder_small_box_article, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewHolderSmallBoxArticleBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.layout_box_article_author;
            TextView layoutBoxArticleAuthor = ViewBindings.findChildViewById(rootView, id);
            if (layoutBoxArticleAuthor == null) {
                break missingId;
            }

            id = R.id.layout_box_article_read_later_container;
            ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer = ViewBindings.findChildViewById(rootView, id);
            if (layoutBoxArticleReadLaterContainer == null) {
                break missingId;
            }

            // Placed between the container and title checks, so the root type is checked before a
            // missing title can be detected.
            ShimmerFrameLayout layoutBoxArticleShimmer = (ShimmerFrameLayout) rootView;

            id = R.id.layout_box_article_title;
            PaidContentTextView layoutBoxArticleTitle = ViewBindings.findChildViewById(rootView, id);
            if (layoutBoxArticleTitle == null) {
                break missingId;
            }

            return new ViewHolderSmallBoxArticleBinding(
                    (ShimmerFrameLayout) rootView,
                    layoutBoxArticleAuthor,
                    layoutBoxArticleReadLaterContainer,
                    layoutBoxArticleShimmer,
                    layoutBoxArticleTitle
            );
        }
        // If the title is absent, for instance, the message ends in id/layout_box_article_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
