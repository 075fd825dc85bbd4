/*
 * Binds the view_map_with_title layout: inflate creates the tree, and bind resolves ten children
 * by ID. They are two LinearLayout buttons with their own label text views, a FrameLayout, an
 * image view, a progress bar, and title, action and map text views. The lookups run in a fixed
 * order from btn_negative to txt_title and stop at the first miss, which is reported in a
 * NullPointerException. The root LinearLayout is reachable only through getRoot. All eleven fields
 * are final and filled once in the private constructor, which only bind calls.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * View s titulkem, mapou a dvema tlacitky.
 */
public final class ViewMapWithTitleBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Found by ID as a LinearLayout rather than a Button; the txtBtnNegative text view is bound
     * separately.
     */
    public final LinearLayout btnNegative;

    public final LinearLayout btnPositive;

    public final ImageView imgMap;

    public final FrameLayout layMap;

    /**
     * ProgressBar found by ID; this class never changes its visibility.
     */
    public final ProgressBar progressMap;

    public final TextView txtAction;

    public final TextView txtBtnNegative;

    public final TextView txtBtnPositive;

    public final TextView txtMap;

    public final TextView txtTitle;

    /**
     * Parameter order matches both the field order and the lookup order in bind; because two
     * LinearLayout parameters and several TextView parameters sit side by side, swapped arguments
     * still compile.
     */
    private ViewMapWithTitleBinding(LinearLayout rootView, LinearLayout btnNegative,
            LinearLayout btnPositive, ImageView imgMap, FrameLayout layMap,
            ProgressBar progressMap, TextView txtAction, TextView txtBtnNegative,
            TextView txtBtnPositive, TextView txtMap, TextView txtTitle) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.imgMap = imgMap;
        this.layMap = layMap;
        this.progressMap = progressMap;
        this.txtAction = txtAction;
        this.txtBtnNegative = txtBtnNegative;
        this.txtBtnPositive = txtBtnPositive;
        this.txtMap = txtMap;
        this.txtTitle = txtTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewMapWithTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is passed as false to the inflater, and the view is added to parent afterwards
     * only when attachToParent is true, so parent must then be non-null.
     */
    public static ViewMapWithTitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_map_with_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewMapWithTitleBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.btn_negative;
            LinearLayout btnNegative = ViewBindings.findChildViewById(rootView, id);
            if (btnNegative == null) {
                break missingId;
            }

            id = R.id.btn_positive;
            LinearLayout btnPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnPositive == null) {
                break missingId;
            }

            id = R.id.img_map;
            ImageView imgMap = ViewBindings.findChildViewById(rootView, id);
            if (imgMap == null) {
                break missingId;
            }

            id = R.id.lay_map;
            FrameLayout layMap = ViewBindings.findChildViewById(rootView, id);
            if (layMap == null) {
                break missingId;
            }

            id = R.id.progress_map;
            ProgressBar progressMap = ViewBindings.findChildViewById(rootView, id);
            if (progressMap == null) {
                break missingId;
            }

            id = R.id.txt_action;
            TextView txtAction = ViewBindings.findChildViewById(rootView, id);
            if (txtAction == null) {
                break missingId;
            }

            id = R.id.txt_btn_negative;
            TextView txtBtnNegative = ViewBindings.findChildViewById(rootView, id);
            if (txtBtnNegative == null) {
                break missingId;
            }

            id = R.id.txt_btn_positive;
            TextView txtBtnPositive = ViewBindings.findChildViewById(rootView, id);
            if (txtBtnPositive == null) {
                break missingId;
            }

            id = R.id.txt_map;
            TextView txtMap = ViewBindings.findChildViewById(rootView, id);
            if (txtMap == null) {
                break missingId;
            }

            id = R.id.txt_title;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            // The root is cast only once all ten lookups pass; a root that is not a LinearLayout
            // then throws ClassCastException instead of the missing-ID error.
            return new ViewMapWithTitleBinding((LinearLayout) rootView, btnNegative, btnPositive,
                    imgMap, layMap, progressMap, txtAction, txtBtnNegative, txtBtnPositive, txtMap,
                    txtTitle);
        }
        // If btn_positive is missing, for example, id still holds R.id.btn_positive, the eight
        // later lookups are skipped and the message ends in id/btn_positive.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
