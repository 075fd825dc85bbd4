/*
 * Wraps the cert_info_dialog layout: a LinearLayout root holding the certificate logo, a title and
 * subtitle, and label and value text pairs for the issuer and the subject. inflate inflates the
 * layout and delegates to bind, which resolves all seven children once and stores them in final
 * fields. bind can also be called on a view inflated elsewhere. A missing child makes bind throw
 * rather than return a partly filled binding.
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

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class CertInfoDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView issuedBy;

  @NonNull
  public final TextView issuedByLabel;

  @NonNull
  public final TextView issuedTo;

  @NonNull
  public final TextView issuedToLabel;

  @NonNull
  public final ImageView sslLogo;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public static CertInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the root's XML layout params are
    // not applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CertInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is true the root is added afterwards,
    // which requires a non-null parent.
    @NonNull View root = inflater.inflate(R.layout.cert_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  private CertInfoDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView issuedBy,
      @NonNull TextView issuedByLabel, @NonNull TextView issuedTo, @NonNull TextView issuedToLabel,
      @NonNull ImageView sslLogo, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.issuedBy = issuedBy;
    this.issuedByLabel = issuedByLabel;
    this.issuedTo = issuedTo;
    this.issuedToLabel = issuedToLabel;
    this.sslLogo = sslLogo;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static CertInfoDialogBinding bind(@NonNull View view) {
    int id;
    // Children are resolved in a fixed order, issued_by first and title last. id is updated before
    // each lookup so that, on the first null, the code after this block knows which ID to report.
    missingId: {
      id = R.id.issued_by;
      TextView issuedBy = ViewBindings.findChildViewById(view, id);
      if (issuedBy == null) {
        break missingId;
      }

      id = R.id.issued_by_label;
      TextView issuedByLabel = ViewBindings.findChildViewById(view, id);
      if (issuedByLabel == null) {
        break missingId;
      }

      id = R.id.issued_to;
      TextView issuedTo = ViewBindings.findChildViewById(view, id);
      if (issuedTo == null) {
        break missingId;
      }

      id = R.id.issued_to_label;
      TextView issuedToLabel = ViewBindings.findChildViewById(view, id);
      if (issuedToLabel == null) {
        break missingId;
      }

      id = R.id.ssl_logo;
      ImageView sslLogo = ViewBindings.findChildViewById(view, id);
      if (sslLogo == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(view, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      return new CertInfoDialogBinding((LinearLayout) view, issuedBy, issuedByLabel, issuedTo,
          issuedToLabel, sslLogo, subtitle, title);
    }
    // The message carries the resource name of the missing ID, for example "Missing required view
    // with ID: <package>:id/ssl_logo" when only the logo is absent. It is thrown as a
    // NullPointerException.
    String[] str = new String[1]; java.lang.StringBuilder sb = new java.lang.StringBuilder("Missing required view with ID: ");
    String name = view.getResources().getResourceName(id);
    sb.append(name);
    str[0] = sb.toString();
    throw new NullPointerException(str[0]);
  }
}
