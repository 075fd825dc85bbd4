/*
 * Turns the layout_search_query resource into a typed holder whose only view is its RecyclerView
 * root. Both inflate overloads end in bind, which casts the given view and stores it as both
 * rootView and recyclerSearchSuggestion.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutSearchQueryBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView, because the layout's root is this list itself.
   */
  @NonNull
  public final RecyclerView recyclerSearchSuggestion;

  private LayoutSearchQueryBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerSearchSuggestion) {
    this.rootView = rootView;
    this.recyclerSearchSuggestion = recyclerSearchSuggestion;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchQueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that one bind path serves both cases. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_search_query, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchQueryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view that is not a RecyclerView fails here with ClassCastException, after the explicit
    // null check above.
    RecyclerView recyclerSearchSuggestion = (RecyclerView) rootView;

    return new LayoutSearchQueryBinding((RecyclerView) rootView, recyclerSearchSuggestion);
  }
}
