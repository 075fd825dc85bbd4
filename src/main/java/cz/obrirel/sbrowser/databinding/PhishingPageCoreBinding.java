/*
 * Gives typed access to the two buttons and three text views of the phishing_page_core layout,
 * whose root is a LinearLayout. Both inflate methods inflate that layout and pass the root to
 * bind. bind looks up all five children and returns a binding only when each is present; otherwise
 * it throws, naming the first absent one. The fields are final, so a binding keeps the same views
 * for its whole lifetime.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.sbrowser.R;

public final class PhishingPageCoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPhishingPageGoBack;

  @NonNull
  public final Button btnPhishingPageProceed;

  @NonNull
  public final TextView textPhishingPageText1;

  @NonNull
  public final TextView textPhishingPageText2;

  @NonNull
  public final TextView textPhishingPageTitle;

  private PhishingPageCoreBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPhishingPageGoBack, @NonNull Button btnPhishingPageProceed,
      @NonNull TextView textPhishingPageText1, @NonNull TextView textPhishingPageText2,
      @NonNull TextView textPhishingPageTitle) {
    this.rootView = rootView;
    this.btnPhishingPageGoBack = btnPhishingPageGoBack;
    this.btnPhishingPageProceed = btnPhishingPageProceed;
    this.textPhishingPageText1 = textPhishingPageText1;
    this.textPhishingPageText2 = textPhishingPageText2;
    this.textPhishingPageTitle = textPhishingPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhishingPageCoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets only the layout params defined in the layout
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhishingPageCoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the parent's layout params available, while
    // attachToParent alone decides whether addView is called.
    View root = inflater.inflate(R.layout.phishing_page_core, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhishingPageCoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups run in a fixed order: go-back, proceed, text 1, text 2, then title. If proceed and
    // title are both absent, the exception names proceed, because its break is reached first.
    missingId: {
      id = R.id.btn_phishing_page_go_back;
      Button btnPhishingPageGoBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPhishingPageGoBack == null) {
        break missingId;
      }

      id = R.id.btn_phishing_page_proceed;
      Button btnPhishingPageProceed = ViewBindings.findChildViewById(rootView, id);
      if (btnPhishingPageProceed == null) {
        break missingId;
      }

      id = R.id.text_phishing_page_text_1;
      TextView textPhishingPageText1 = ViewBindings.findChildViewById(rootView, id);
      if (textPhishingPageText1 == null) {
        break missingId;
      }

      id = R.id.text_phishing_page_text_2;
      TextView textPhishingPageText2 = ViewBindings.findChildViewById(rootView, id);
      if (textPhishingPageText2 == null) {
        break missingId;
      }

      id = R.id.text_phishing_page_title;
      TextView textPhishingPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPhishingPageTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type fails here with
      // ClassCastException, after all five children were already found.
      return new PhishingPageCoreBinding((LinearLayout) rootView, btnPhishingPageGoBack,
          btnPhishingPageProceed, textPhishingPageText1, textPhishingPageText2,
          textPhishingPageTitle);
    }
    // id still holds the value assigned just before the failed lookup, and getResourceName
    // resolves it to a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
