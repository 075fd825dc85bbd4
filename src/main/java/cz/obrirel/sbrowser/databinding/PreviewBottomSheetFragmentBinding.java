/*
 * Binds the preview bottom sheet layout, whose root FrameLayout is also the only named view. bind
 * therefore does no child lookups and can fail only on a null or wrongly typed root.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class PreviewBottomSheetFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout previewContainer;

  private PreviewBottomSheetFragmentBinding(final FrameLayout rootView,
      final FrameLayout previewContainer) {
    this.rootView = rootView;
    this.previewContainer = previewContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewBottomSheetFragmentBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // previewContainer and the root are the same object, so code holding either field sees the
    // same view.
    FrameLayout previewContainer = (FrameLayout) rootView;

    return new PreviewBottomSheetFragmentBinding((FrameLayout) rootView, previewContainer);
  }

  @NonNull
  public static PreviewBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attaching happens in the next step, which needs a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.preview_bottom_sheet_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
