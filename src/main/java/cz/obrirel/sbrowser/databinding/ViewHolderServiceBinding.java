/*
 * Binds the view_holder_service layout: a LinearLayout root with an icon, a name, an email badge
 * text and a weather temperature text. The one-argument inflate delegates to the three-argument
 * one, which inflates, optionally attaches, and calls bind. bind resolves the four children by ID,
 * badge first and temperature last. It then either returns a binding of final fields or throws a
 * NullPointerException with the name of the first missing ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ViewHolderServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView viewHolderServiceEmailBadge;

  @NonNull
  public final ImageView viewHolderServiceIcon;

  @NonNull
  public final TextView viewHolderServiceName;

  @NonNull
  public final TextView viewHolderServiceWeatherTemp;

  private ViewHolderServiceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView viewHolderServiceEmailBadge, @NonNull ImageView viewHolderServiceIcon,
      @NonNull TextView viewHolderServiceName, @NonNull TextView viewHolderServiceWeatherTemp) {
    this.rootView = rootView;
    this.viewHolderServiceEmailBadge = viewHolderServiceEmailBadge;
    this.viewHolderServiceIcon = viewHolderServiceIcon;
    this.viewHolderServiceName = viewHolderServiceName;
    this.viewHolderServiceWeatherTemp = viewHolderServiceWeatherTemp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching is done separately below and requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderServiceBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. If the badge, icon and name exist but the
    // temperature view does not, it ends as R.id.view_holder_service_weather_temp, and that name
    // goes into the exception.
    int id;
    missingId: {
      id = R.id.view_holder_service_email_badge;
      TextView viewHolderServiceEmailBadge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderServiceEmailBadge == null) {
        break missingId;
      }

      id = R.id.view_holder_service_icon;
      ImageView viewHolderServiceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderServiceIcon == null) {
        break missingId;
      }

      id = R.id.view_holder_service_name;
      TextView viewHolderServiceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderServiceName == null) {
        break missingId;
      }

      id = R.id.view_holder_service_weather_temp;
      TextView viewHolderServiceWeatherTemp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderServiceWeatherTemp == null) {
        break missingId;
      }

      // All four views are non-null at this point, which is what lets the fields be declared
      // @NonNull.
      return new ViewHolderServiceBinding((LinearLayout) rootView, viewHolderServiceEmailBadge,
          viewHolderServiceIcon, viewHolderServiceName, viewHolderServiceWeatherTemp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so the @NonNull return of bind and of both inflate
    // overloads holds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
