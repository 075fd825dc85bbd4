/*
 * Binds the views of the phishing_page layout to typed fields so callers reach its ScrollView
 * root, image and content container without their own id lookups. Either inflate method inflates
 * the layout and hands the root to bind, which checks that both required children exist before
 * building the immutable binding.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.sbrowser.R;

public final class PhishingPageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView imgPhishingPage;

  @NonNull
  public final LinearLayout layPageNotAvailableContent;

  private PhishingPageBinding(@NonNull ScrollView rootView, @NonNull ImageView imgPhishingPage,
      @NonNull LinearLayout layPageNotAvailableContent) {
    this.rootView = rootView;
    this.imgPhishingPage = imgPhishingPage;
    this.layPageNotAvailableContent = layPageNotAvailableContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PhishingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhishingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a given parent supply layout params, while the
    // attachToParent flag alone decides whether addView runs.
    View root = inflater.inflate(R.layout.phishing_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhishingPageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The image is checked before the content container, and a binding is returned only when both
    // are found; the cast requires the root passed in to be a ScrollView, otherwise it fails with
    // ClassCastException.
    missingId: {
      id = R.id.img_phishing_page;
      ImageView imgPhishingPage = ViewBindings.findChildViewById(rootView, id);
      if (imgPhishingPage == null) {
        break missingId;
      }

      id = R.id.lay_page_not_available_content;
      LinearLayout layPageNotAvailableContent = ViewBindings.findChildViewById(rootView, id);
      if (layPageNotAvailableContent == null) {
        break missingId;
      }

      return new PhishingPageBinding((ScrollView) rootView, imgPhishingPage,
          layPageNotAvailableContent);
    }
    // getResourceName turns the numeric id into its resource name, so the exception message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
