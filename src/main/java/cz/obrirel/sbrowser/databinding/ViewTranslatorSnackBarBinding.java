/*
 * Binds the view_translator_snack_bar layout, a LinearLayout holding one ImageView and one
 * TextView, into an object with typed fields. Both inflate overloads build the view tree and pass
 * its root to bind. bind resolves the children and returns a binding only when each one exists.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewTranslatorSnackBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView translatorSnackBarImage;

  @NonNull
  public final TextView translatorSnackBarTitle;

  private ViewTranslatorSnackBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView translatorSnackBarImage, @NonNull TextView translatorSnackBarTitle) {
    this.rootView = rootView;
    this.translatorSnackBarImage = translatorSnackBarImage;
    this.translatorSnackBarTitle = translatorSnackBarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTranslatorSnackBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container; callers that need
    // them use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTranslatorSnackBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_translator_snack_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTranslatorSnackBarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, image then title, and the first missing one stops the search.
    // Its ID is turned into a resource name for the NullPointerException message.
    missingId: {
      id = R.id.translator_snack_bar_image;
      ImageView translatorSnackBarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (translatorSnackBarImage == null) {
        break missingId;
      }

      id = R.id.translator_snack_bar_title;
      TextView translatorSnackBarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (translatorSnackBarTitle == null) {
        break missingId;
      }

      // The cast requires the given root to be a LinearLayout. Any other view type fails here with
      // a ClassCastException rather than the missing-ID error.
      return new ViewTranslatorSnackBarBinding((LinearLayout) rootView, translatorSnackBarImage,
          translatorSnackBarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
