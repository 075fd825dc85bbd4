/*
 * Holds typed references to the views of the menu_promo layout, so callers reach them as fields
 * instead of looking each one up. Instances come only from bind, which both inflate overloads call
 * after inflating the layout. bind looks up five children by ID under the given root and wraps the
 * root as a ConstraintLayout. The one-argument inflate uses no parent and does not attach. The
 * three-argument form inflates against parent without attaching, then adds the root itself when
 * asked. A missing child stops binding with a NullPointerException naming that child's resource.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class MenuPromoBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView menuPromoBanner;

    @NonNull
    public final ImageView menuPromoCancel;

    @NonNull
    public final TextView menuPromoFindMore;

    @NonNull
    public final ImageView menuPromoNotificationDot;

    @NonNull
    public final TextView menuPromoTitle;

    /**
     * Private, so every instance comes from bind after all five children have been found; none of
     * the fields can hold null.
     */
    private MenuPromoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView menuPromoBanner,
                @NonNull ImageView menuPromoCancel, @NonNull TextView menuPromoFindMore,
                @NonNull ImageView menuPromoNotificationDot, @NonNull TextView menuPromoTitle) {
        this.rootView = rootView;
        this.menuPromoBanner = menuPromoBanner;
        this.menuPromoCancel = menuPromoCancel;
        this.menuPromoFindMore = menuPromoFindMore;
        this.menuPromoNotificationDot = menuPromoNotificationDot;
        this.menuPromoTitle = menuPromoTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static MenuPromoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuPromoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed even though attachment is false so the inflater can build layout params
        // for the root from it; attaching is done by hand below. A true attachToParent with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.menu_promo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuPromoBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its ID set for the error.
        int id;
        missingId: {
            id = R.id.menu_promo_banner;
            ImageView menuPromoBanner = (ImageView) ViewBindings.findChildViewById(rootView, R.id.menu_promo_banner);
            if (menuPromoBanner == null) {
                break missingId;
            }

            id = R.id.menu_promo_cancel;
            ImageView menuPromoCancel = (ImageView) ViewBindings.findChildViewById(rootView, R.id.menu_promo_cancel);
            if (menuPromoCancel == null) {
                break missingId;
            }

            id = R.id.menu_promo_find_more;
            TextView menuPromoFindMore = (TextView) ViewBindings.findChildViewById(rootView, R.id.menu_promo_find_more);
            if (menuPromoFindMore == null) {
                break missingId;
            }

            id = R.id.menu_promo_notification_dot;
            ImageView menuPromoNotificationDot = (ImageView) ViewBindings.findChildViewById(rootView, R.id.menu_promo_notification_dot);
            if (menuPromoNotificationDot == null) {
                break missingId;
            }

            id = R.id.menu_promo_title;
            TextView menuPromoTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.menu_promo_title);
            if (menuPromoTitle == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a root of another type fails with a
            // ClassCastException, and only after all five lookups have succeeded.
            return new MenuPromoBinding((ConstraintLayout) rootView, menuPromoBanner,
                menuPromoCancel, menuPromoFindMore, menuPromoNotificationDot, menuPromoTitle);
        }
        // If the banner is found but the cancel view is not, id still holds R.id.menu_promo_cancel
        // when the block exits, so the message names that resource; only the first missing view in
        // lookup order is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
