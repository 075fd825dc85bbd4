/*
 * Holds typed references to the RecyclerView, SearchView and TextView of the
 * activity_secret_logging layout, under a ConstraintLayout root. The inflate overloads create the
 * tree and defer to bind. bind resolves the three children in a fixed order and either returns a
 * complete binding or throws for the first one missing, so a binding is never built with a null
 * field.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivitySecretLoggingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView loggingList;

  @NonNull
  public final SearchView logsSearch;

  @NonNull
  public final TextView sidValue;

  private ActivitySecretLoggingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView loggingList, @NonNull SearchView logsSearch,
      @NonNull TextView sidValue) {
    this.rootView = rootView;
    this.loggingList = loggingList;
    this.logsSearch = logsSearch;
    this.sidValue = sidValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecretLoggingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecretLoggingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_secret_logging, parent, false);
    // The inflater was told not to attach, so this addView is the only attaching step. It
    // dereferences parent, so a true flag requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecretLoggingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is logging_list, logs_search, sid_value. If several are absent, the exception
      // names whichever comes first here.
      id = R.id.logging_list;
      RecyclerView loggingList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (loggingList == null) {
        break missingId;
      }

      id = R.id.logs_search;
      SearchView logsSearch = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (logsSearch == null) {
        break missingId;
      }

      id = R.id.sid_value;
      TextView sidValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sidValue == null) {
        break missingId;
      }

      return new ActivitySecretLoggingBinding((ConstraintLayout) rootView, loggingList, logsSearch,
          sidValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
