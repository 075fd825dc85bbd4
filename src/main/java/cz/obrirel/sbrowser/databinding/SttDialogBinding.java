/*
 * Binds the stt_dialog layout: a FrameLayout root holding four ImageViews, a status TextView and a
 * Button. The inflate overloads always go through bind. bind resolves the six children by id in a
 * fixed order and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class SttDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView sttAnimCircle1;

    @NonNull
    public final ImageView sttAnimCircle2;

    @NonNull
    public final ImageView sttLoader;

    @NonNull
    public final ImageView sttLogo;

    @NonNull
    public final TextView sttStatus;

    @NonNull
    public final Button sttStop;

    private SttDialogBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView sttAnimCircle1,
            @NonNull ImageView sttAnimCircle2,
            @NonNull ImageView sttLoader,
            @NonNull ImageView sttLogo,
            @NonNull TextView sttStatus,
            @NonNull Button sttStop) {
        this.rootView = rootView;
        this.sttAnimCircle1 = sttAnimCircle1;
        this.sttAnimCircle2 = sttAnimCircle2;
        this.sttLoader = sttLoader;
        this.sttLogo = sttLogo;
        this.sttStatus = sttStatus;
        this.sttStop = sttStop;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SttDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent, so the root gets no container layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SttDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the root by itself; that happens in the addView below, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.stt_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SttDialogBinding bind(@NonNull View rootView) {
        int id;
        // The six lookups share one error path: each null breaks out of this labeled block, and id
        // holds the id that failed. For example, if both animation circles and the loader resolve
        // but stt_logo does not, the exception reports stt_logo. The lookups after that one are
        // never tried.
        missingId: {
            id = R.id.stt_anim_circle_1;
            // A child with this id that is not an ImageView fails with ClassCastException rather
            // than the missing-view error.
            ImageView sttAnimCircle1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (sttAnimCircle1 == null) {
                break missingId;
            }

            id = R.id.stt_anim_circle_2;
            ImageView sttAnimCircle2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (sttAnimCircle2 == null) {
                break missingId;
            }

            id = R.id.stt_loader;
            ImageView sttLoader = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (sttLoader == null) {
                break missingId;
            }

            id = R.id.stt_logo;
            ImageView sttLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (sttLogo == null) {
                break missingId;
            }

            id = R.id.stt_status;
            TextView sttStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sttStatus == null) {
                break missingId;
            }

            id = R.id.stt_stop;
            Button sttStop = (Button) ViewBindings.findChildViewById(rootView, id);
            if (sttStop == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws after all children were found.
            return new SttDialogBinding((FrameLayout) rootView, sttAnimCircle1, sttAnimCircle2,
                    sttLoader, sttLogo, sttStatus, sttStop);
        }
        // getResourceName gives the id as a package:type/entry string, so the message names the
        // view instead of showing a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
