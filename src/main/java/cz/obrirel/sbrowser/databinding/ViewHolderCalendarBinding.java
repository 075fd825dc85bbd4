/*
 * Inflates or wraps the view_holder_calendar layout and holds typed references to its LinearLayout
 * root and six TextViews. Both inflate overloads finish in bind, which looks up the six IDs in a
 * fixed order. bind returns a binding only when all six are found; on the first absent one it
 * throws a NullPointerException that names it. The fields are final and set once, so each binding
 * stays tied to the tree it was built from.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewHolderCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView viewHolderCalendar;

  @NonNull
  public final TextView viewHolderCalendarDate;

  @NonNull
  public final TextView viewHolderCalendarDebug;

  @NonNull
  public final TextView viewHolderCalendarHasNameDay;

  @NonNull
  public final TextView viewHolderCalendarWeekDay;

  @NonNull
  public final TextView viewHolderNameDay;

  /**
   * Private so that instances come only from bind, which guarantees that every argument was found
   * and typed before construction.
   */
  private ViewHolderCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView viewHolderCalendar, @NonNull TextView viewHolderCalendarDate,
      @NonNull TextView viewHolderCalendarDebug, @NonNull TextView viewHolderCalendarHasNameDay,
      @NonNull TextView viewHolderCalendarWeekDay, @NonNull TextView viewHolderNameDay) {
    this.rootView = rootView;
    this.viewHolderCalendar = viewHolderCalendar;
    this.viewHolderCalendarDate = viewHolderCalendarDate;
    this.viewHolderCalendarDebug = viewHolderCalendarDebug;
    this.viewHolderCalendarHasNameDay = viewHolderCalendarHasNameDay;
    this.viewHolderCalendarWeekDay = viewHolderCalendarWeekDay;
    this.viewHolderNameDay = viewHolderNameDay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the layout's own LinearLayout rather than parent; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.view_holder_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderCalendarBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so when a break leaves the labeled block it holds the
    // ID that failed.
    int id;
    missingId: {
      id = R.id.view_holder_calendar;
      // Each cast throws ClassCastException if the view under that ID is not a TextView; that case
      // does not go through the missing-ID path.
      TextView viewHolderCalendar = (TextView) ViewBindings.findChildViewById(rootView, R.id.view_holder_calendar);
      if (viewHolderCalendar == null) {
        break missingId;
      }

      id = R.id.view_holder_calendar_date;
      TextView viewHolderCalendarDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.view_holder_calendar_date);
      if (viewHolderCalendarDate == null) {
        break missingId;
      }

      id = R.id.view_holder_calendar_debug;
      TextView viewHolderCalendarDebug = (TextView) ViewBindings.findChildViewById(rootView, R.id.view_holder_calendar_debug);
      if (viewHolderCalendarDebug == null) {
        break missingId;
      }

      id = R.id.view_holder_calendar_has_name_day;
      TextView viewHolderCalendarHasNameDay = (TextView) ViewBindings.findChildViewById(rootView, R.id.view_holder_calendar_has_name_day);
      if (viewHolderCalendarHasNameDay == null) {
        break missingId;
      }

      id = R.id.view_holder_calendar_week_day;
      TextView viewHolderCalendarWeekDay = (TextView) ViewBindings.findChildViewById(rootView, R.id.view_holder_calendar_week_day);
      if (viewHolderCalendarWeekDay == null) {
        break missingId;
      }

      // This is the last of the six lookups. Reaching past it means every required view was found.
      id = R.id.view_holder_name_day;
      TextView viewHolderNameDay = (TextView) ViewBindings.findChildViewById(rootView, R.id.view_holder_name_day);
      if (viewHolderNameDay == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, so a root of the wrong type is detected after
      // all six children are found.
      return new ViewHolderCalendarBinding((LinearLayout) rootView, viewHolderCalendar,
          viewHolderCalendarDate, viewHolderCalendarDebug, viewHolderCalendarHasNameDay,
          viewHolderCalendarWeekDay, viewHolderNameDay);
    }
    // For example, if view_holder_calendar_debug is missing, the first two lookups succeed, id is
    // left at R.id.view_holder_calendar_debug, and the message ends with
    // package:id/view_holder_calendar_debug. The last three IDs are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
