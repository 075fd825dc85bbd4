/*
 * Binds the widget_horoscopes_config_activity layout, whose LinearLayout root holds a grid and a
 * title found by id. inflate builds the tree and delegates to bind, which throws if either view is
 * missing.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.sbrowser.R;

/**
 * Binding pro konfiguraci widgety horoskopu
 */
public final class WidgetHoroscopesConfigActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView grid;

  @NonNull
  public final TextView title;

  private WidgetHoroscopesConfigActivityBinding(@NonNull LinearLayout rootView,
      @NonNull GridView grid, @NonNull TextView title) {
    this.rootView = rootView;
    this.grid = grid;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHoroscopesConfigActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHoroscopesConfigActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent only supplies layout params. A true attachToParent with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.widget_horoscopes_config_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHoroscopesConfigActivityBinding bind(@NonNull View rootView) {
    int id;
    // id holds the current lookup, so a break reports grid before title when both are absent.
    missingId: {
      id = R.id.grid;
      GridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Unlike the other layouts, no field besides rootView refers to the root. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new WidgetHoroscopesConfigActivityBinding((LinearLayout) rootView, grid, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
