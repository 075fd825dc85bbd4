/*
 * Binds the HTTP warning dialog layout: a LinearLayout root with three TextViews for find-more,
 * not-ask and proceed. inflate inflates R.layout.http_warning_dialog and passes the root to bind.
 * bind resolves the three views by ID and returns a binding whose fields are non-null, so
 * listeners can be attached straight away.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HttpWarningDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView httpWarningFindMore;

  @NonNull
  public final TextView httpWarningNotAsk;

  @NonNull
  public final TextView httpWarningProceedBtn;

  private HttpWarningDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView httpWarningFindMore, @NonNull TextView httpWarningNotAsk,
      @NonNull TextView httpWarningProceedBtn) {
    this.rootView = rootView;
    this.httpWarningFindMore = httpWarningFindMore;
    this.httpWarningNotAsk = httpWarningNotAsk;
    this.httpWarningProceedBtn = httpWarningProceedBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HttpWarningDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HttpWarningDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it is only used to build the root's layout params. The resulting
    // binding is the same whether or not the root is then added to it.
    View root = inflater.inflate(R.layout.http_warning_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HttpWarningDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is declared outside the labeled block so it survives the break. After a failed lookup it
    // still holds the ID that was tried, which the code below resolves to a name.
    missingId: {
      id = R.id.http_warning_find_more;
      TextView httpWarningFindMore = ViewBindings.findChildViewById(rootView, id);
      if (httpWarningFindMore == null) {
        break missingId;
      }

      id = R.id.http_warning_not_ask;
      TextView httpWarningNotAsk = ViewBindings.findChildViewById(rootView, id);
      if (httpWarningNotAsk == null) {
        break missingId;
      }

      id = R.id.http_warning_proceed_btn;
      TextView httpWarningProceedBtn = ViewBindings.findChildViewById(rootView, id);
      if (httpWarningProceedBtn == null) {
        break missingId;
      }

      // Construction happens only after all three lookups have passed.
      return new HttpWarningDialogBinding((LinearLayout) rootView, httpWarningFindMore,
          httpWarningNotAsk, httpWarningProceedBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
