/*
 * Bundles the views of the R.layout.fragment_contact_finish screen: a done button, a header, a
 * text and a toolbar under a LinearLayout root. Both inflate overloads end in bind, so an inflated
 * tree and an existing one are checked the same way, and a binding only exists once all four views
 * were found.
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

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;

public final class FragmentContactFinishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button contactDone;

  @NonNull
  public final TextView finishHeader;

  @NonNull
  public final TextView finishText;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public static FragmentContactFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can supply layout params, but attach is always false here; adding
    // happens below only on request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_contact_finish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Private, so every instance comes from bind with all four views already checked non-null.
   */
  private FragmentContactFinishBinding(@NonNull LinearLayout rootView,
      @NonNull Button contactDone, @NonNull TextView finishHeader, @NonNull TextView finishText,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.contactDone = contactDone;
    this.finishHeader = finishHeader;
    this.finishText = finishText;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentContactFinishBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.contact_done;
      Button contactDone = ViewBindings.findChildViewById(rootView, id);
      if (contactDone == null) {
        break missingId;
      }

      id = R.id.finish_header;
      TextView finishHeader = ViewBindings.findChildViewById(rootView, id);
      if (finishHeader == null) {
        break missingId;
      }

      id = R.id.finish_text;
      TextView finishText = ViewBindings.findChildViewById(rootView, id);
      if (finishText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root class throws
      // ClassCastException here instead of the missing-view error.
      return new FragmentContactFinishBinding((LinearLayout) rootView, contactDone, finishHeader,
          finishText, toolbar);
    }
    // Example: if contact_done resolves but finish_header does not, id still holds
    // R.id.finish_header, and the message ends with that entry in getResourceName's
    // package:id/finish_header form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
