/*
 * Binds the view_holder_services layout: a LinearLayout root with two separator views, a close
 * button, an expand frame inside a wrapper, and a RecyclerView. inflate loads the layout and
 * passes the root to bind. bind finds six children by ID, reuses the root itself as the
 * viewHolderServices field, and then builds a binding of final fields. The first child ID that
 * cannot be found is turned into its resource name and thrown as a NullPointerException.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ViewHolderServicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept as plain View, so any view class fits the separators, and callers get only View methods
   * unless they cast.
   */
  @NonNull
  public final View servicesSeparator;

  @NonNull
  public final View servicesSeparatorExtra;

  /**
   * The same object as rootView and getRoot(), so changes made through either reference affect one
   * view.
   */
  @NonNull
  public final LinearLayout viewHolderServices;

  @NonNull
  public final ImageView viewHolderServicesCloseButton;

  @NonNull
  public final FrameLayout viewHolderServicesExpandFrame;

  @NonNull
  public final LinearLayout viewHolderServicesExpandFrameWrapper;

  @NonNull
  public final RecyclerView viewHolderServicesRecycler;

  private ViewHolderServicesBinding(@NonNull LinearLayout rootView, @NonNull View servicesSeparator,
      @NonNull View servicesSeparatorExtra, @NonNull LinearLayout viewHolderServices,
      @NonNull ImageView viewHolderServicesCloseButton,
      @NonNull FrameLayout viewHolderServicesExpandFrame,
      @NonNull LinearLayout viewHolderServicesExpandFrameWrapper,
      @NonNull RecyclerView viewHolderServicesRecycler) {
    this.rootView = rootView;
    this.servicesSeparator = servicesSeparator;
    this.servicesSeparatorExtra = servicesSeparatorExtra;
    this.viewHolderServices = viewHolderServices;
    this.viewHolderServicesCloseButton = viewHolderServicesCloseButton;
    this.viewHolderServicesExpandFrame = viewHolderServicesExpandFrame;
    this.viewHolderServicesExpandFrameWrapper = viewHolderServicesExpandFrameWrapper;
    this.viewHolderServicesRecycler = viewHolderServicesRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand afterwards, so the value passed to bind is this
    // layout's root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderServicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.services_separator;
      // No cast is written here: findChildViewById is generic, and its result takes the declared
      // type of the variable. Declared as View, any class of view is accepted.
      View servicesSeparator = ViewBindings.findChildViewById(rootView, id);
      if (servicesSeparator == null) {
        break missingId;
      }

      id = R.id.services_separator_extra;
      View servicesSeparatorExtra = ViewBindings.findChildViewById(rootView, id);
      if (servicesSeparatorExtra == null) {
        break missingId;
      }

      // Not looked up: the root itself becomes this field, so no ID check applies and it cannot
      // trigger the missing-view error.
      LinearLayout viewHolderServices = (LinearLayout) rootView;

      id = R.id.view_holder_services_close_button;
      // The assignment to ImageView carries an implicit cast, so a view of another class under
      // this ID fails with a ClassCastException before the null check.
      ImageView viewHolderServicesCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (viewHolderServicesCloseButton == null) {
        break missingId;
      }

      id = R.id.view_holder_services_expand_frame;
      FrameLayout viewHolderServicesExpandFrame = ViewBindings.findChildViewById(rootView, id);
      if (viewHolderServicesExpandFrame == null) {
        break missingId;
      }

      id = R.id.view_holder_services_expand_frame_wrapper;
      LinearLayout viewHolderServicesExpandFrameWrapper = ViewBindings.findChildViewById(rootView, id);
      if (viewHolderServicesExpandFrameWrapper == null) {
        break missingId;
      }

      id = R.id.view_holder_services_recycler;
      RecyclerView viewHolderServicesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (viewHolderServicesRecycler == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout twice, once for viewHolderServices above and once here,
      // and both casts yield the same object.
      return new ViewHolderServicesBinding((LinearLayout) rootView, servicesSeparator,
          servicesSeparatorExtra, viewHolderServices, viewHolderServicesCloseButton,
          viewHolderServicesExpandFrame, viewHolderServicesExpandFrameWrapper,
          viewHolderServicesRecycler);
    }
    // Reached only by a break, so id holds the ID of the first child that was not found. For
    // example, it holds R.id.services_separator_extra when only the first separator exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
