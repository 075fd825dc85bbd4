/*
 * Binds the view_holder_box_carousel layout, whose root view is itself a RecyclerView. Because of
 * that, bind does no child lookups, and getRoot and viewHolderBoxRecycler return the same object.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cz.obrirel.sbrowser.R;

public final class ViewHolderBoxCarouselBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView viewHolderBoxRecycler;

  private ViewHolderBoxCarouselBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView viewHolderBoxRecycler) {
    this.rootView = rootView;
    this.viewHolderBoxRecycler = viewHolderBoxRecycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderBoxCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderBoxCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added only after inflation and only when asked; attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_holder_box_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderBoxCarouselBinding bind(@NonNull View rootView) {
    // This explicit check makes a null root fail with a NullPointerException carrying the text
    // rootView, instead of failing inside the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the given view is not a RecyclerView.
    RecyclerView viewHolderBoxRecycler = (RecyclerView) rootView;

    return new ViewHolderBoxCarouselBinding((RecyclerView) rootView, viewHolderBoxRecycler);
  }
}
