/*
 * Binds the activity_detail_feedback form: three FeedbackTextInputEditText fields, a spinner with
 * its drop image, a send button, tooltip text, a scroll container and the toolbar. inflate
 * produces the view tree and bind walks the ids in a fixed order, building the binding only when
 * all nine child lookups succeed. The root is also exposed as the public root field, so rootView
 * and root refer to the same LinearLayout.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.FeedbackTextInputEditText;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityDetailFeedbackBinding implements ViewBinding {

  private final LinearLayout rootView;
  public final FeedbackTextInputEditText emailEdit;
  public final FeedbackTextInputEditText msgEdit;
  public final FeedbackTextInputEditText nameEdit;
  /**
   * Same object as rootView: bind assigns it from the cast root rather than looking it up, so it
   * can never be missing.
   */
  public final LinearLayout root;
  public final ScrollView scroll;
  public final TextView sendBtn;
  public final Spinner spinner;
  public final ImageView spinnerDrop;
  public final MaterialToolbar toolbar;
  public final TextView tooltip;

  /**
   * Receives the root twice, once as rootView and once as root, mirroring the two fields.
   */
  private ActivityDetailFeedbackBinding(final LinearLayout rootView,
      final FeedbackTextInputEditText emailEdit, final FeedbackTextInputEditText msgEdit,
      final FeedbackTextInputEditText nameEdit, final LinearLayout root, final ScrollView scroll,
      final TextView sendBtn, final Spinner spinner, final ImageView spinnerDrop,
      final MaterialToolbar toolbar, final TextView tooltip) {
    this.rootView = rootView;
    this.emailEdit = emailEdit;
    this.msgEdit = msgEdit;
    this.nameEdit = nameEdit;
    this.root = root;
    this.scroll = scroll;
    this.sendBtn = sendBtn;
    this.spinner = spinner;
    this.spinnerDrop = spinnerDrop;
    this.toolbar = toolbar;
    this.tooltip = tooltip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailFeedbackBinding inflate(@NonNull final LayoutInflater inflater) {
    // Null parent and false: the root comes back detached and without container layout params.
    return ActivityDetailFeedbackBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailFeedbackBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attaching is done by the check below, not by the inflater; with attachToParent true a
    // non-null parent is required or addView throws.
    final View root = inflater.inflate(R.layout.activity_detail_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityDetailFeedbackBinding.bind(root);
  }

  @NonNull
  public static ActivityDetailFeedbackBinding bind(@NonNull final View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.email_edit;
      final FeedbackTextInputEditText emailEdit =
          (FeedbackTextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }
      id = R.id.msg_edit;
      final FeedbackTextInputEditText msgEdit =
          (FeedbackTextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (msgEdit == null) {
        break missingId;
      }
      id = R.id.name_edit;
      final FeedbackTextInputEditText nameEdit =
          (FeedbackTextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }
      // Takes the root itself instead of searching for it, so id is not updated and this field has
      // no missing-view case.
      final LinearLayout root = (LinearLayout) rootView;
      id = R.id.scroll;
      final ScrollView scroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }
      id = R.id.send_btn;
      final TextView sendBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }
      id = R.id.spinner;
      final Spinner spinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }
      id = R.id.spinner_drop;
      final ImageView spinnerDrop = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (spinnerDrop == null) {
        break missingId;
      }
      id = R.id.toolbar;
      final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.tooltip;
      final TextView tooltip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tooltip == null) {
        break missingId;
      }
      // The cast at the root assignment has already failed for a non-LinearLayout root, so this
      // second cast of the same view succeeds.
      return new ActivityDetailFeedbackBinding((LinearLayout) rootView, emailEdit, msgEdit,
          nameEdit, root, scroll, sendBtn, spinner, spinnerDrop, toolbar, tooltip);
    }
    // If spinner_drop is absent, for example, id still holds R.id.spinner_drop and the message
    // names that resource.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
