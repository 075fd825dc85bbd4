/*
 * Wraps preference_custom_lingea, whose root is itself a TextView, so rootView and text refer to
 * the same view object. bind does no child lookup: it only rejects a null root and casts it.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class PreferenceCustomLingeaBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private PreferenceCustomLingeaBinding(@NonNull final TextView rootView,
      @NonNull final TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceCustomLingeaBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceCustomLingeaBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attach is false so the inflater returns the TextView root rather than parent; attachToParent
    // true needs a non-null parent for addView.
    final View root = inflater.inflate(R.layout.preference_custom_lingea, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceCustomLingeaBinding bind(@NonNull final View rootView) {
    // Without this check a null would pass the cast below unchanged and yield a binding whose
    // fields are null; the message names the rejected argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException; the same object then fills both
    // constructor arguments.
    final TextView view = (TextView) rootView;
    return new PreferenceCustomLingeaBinding(view, view);
  }
}
