/*
 * Binds the reorder-boxes bottom sheet layout: inflate builds it from the layout resource and can
 * add it to a parent, and bind finds the back ImageButton, the RecyclerView and a TextView under
 * the LinearLayout root. Lookups run in a fixed order and stop at the first missing id, whose
 * resource name goes into the thrown exception.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutReorderBoxesBottomSheetDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton layoutReorderBoxesBottomSheetDialogFragmentBack;

  @NonNull
  public final RecyclerView layoutReorderBoxesBottomSheetDialogFragmentRecycler;

  @NonNull
  public final TextView text;

  private LayoutReorderBoxesBottomSheetDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton layoutReorderBoxesBottomSheetDialogFragmentBack,
      @NonNull RecyclerView layoutReorderBoxesBottomSheetDialogFragmentRecycler,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.layoutReorderBoxesBottomSheetDialogFragmentBack = layoutReorderBoxesBottomSheetDialogFragmentBack;
    this.layoutReorderBoxesBottomSheetDialogFragmentRecycler = layoutReorderBoxesBottomSheetDialogFragmentRecycler;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReorderBoxesBottomSheetDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand with no parent, so the root is created detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReorderBoxesBottomSheetDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root; if it attached, it
    // would return the parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.layout_reorder_boxes_bottom_sheet_dialog_fragment, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReorderBoxesBottomSheetDialogFragmentBinding bind(@NonNull View rootView) {
    // Records which id is being searched; if the back button and recycler are found but the
    // TextView is not, id ends as R.id.text and the message reports that name.
    int id;
    missingId: {
      id = R.id.layout_reorder_boxes_bottom_sheet_dialog_fragment_back;
      ImageButton layoutReorderBoxesBottomSheetDialogFragmentBack = (ImageButton) ViewBindings
          .findChildViewById(rootView, R.id.layout_reorder_boxes_bottom_sheet_dialog_fragment_back);
      if (layoutReorderBoxesBottomSheetDialogFragmentBack != null) {
        id = R.id.layout_reorder_boxes_bottom_sheet_dialog_fragment_recycler;
        RecyclerView layoutReorderBoxesBottomSheetDialogFragmentRecycler = (RecyclerView) ViewBindings
            .findChildViewById(rootView, R.id.layout_reorder_boxes_bottom_sheet_dialog_fragment_recycler);
        if (layoutReorderBoxesBottomSheetDialogFragmentRecycler != null) {
          id = R.id.text;
          TextView text = (TextView) ViewBindings.findChildViewById(rootView, R.id.text);
          if (text != null) {
            // Throws ClassCastException if the root is not a LinearLayout; the casts on each
            // lookup likewise fail if a view with the right id has a different class.
            return new LayoutReorderBoxesBottomSheetDialogFragmentBinding((LinearLayout) rootView,
                layoutReorderBoxesBottomSheetDialogFragmentBack,
                layoutReorderBoxesBottomSheetDialogFragmentRecycler, text);
          }
        }
      }
    }
    // Reached only when a nested null check fails; getResourceName turns the numeric id into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
