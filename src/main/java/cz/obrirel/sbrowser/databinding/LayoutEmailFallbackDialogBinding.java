/*
 * Binds the fallback email dialog layout, a FrameLayout root holding a text view and a button, to
 * typed fields. Both inflate overloads route to bind, which throws a NullPointerException naming
 * the first of the two ids not found, so an existing instance always has both views.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutEmailFallbackDialogBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emailClassic;

  @NonNull
  public final Button emailUnderstand;

  private LayoutEmailFallbackDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView emailClassic, @NonNull Button emailUnderstand) {
    this.rootView = rootView;
    this.emailClassic = emailClassic;
    this.emailUnderstand = emailUnderstand;
  }

  @NonNull
  public static LayoutEmailFallbackDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEmailFallbackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off here and done afterwards by addView, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_email_fallback_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmailFallbackDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each lookup keeps the failing id available after the break.
      id = R.id.email_classic;
      TextView emailClassic = ViewBindings.findChildViewById(rootView, id);
      if (emailClassic == null) {
        break missingId;
      }

      id = R.id.email_understand;
      Button emailUnderstand = ViewBindings.findChildViewById(rootView, id);
      if (emailUnderstand == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a FrameLayout.
      return new LayoutEmailFallbackDialogBinding((FrameLayout) rootView, emailClassic,
          emailUnderstand);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
