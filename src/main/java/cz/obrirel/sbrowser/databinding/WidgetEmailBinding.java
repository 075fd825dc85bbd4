/*
 * Binds the widget_email layout into one object with a final field per view. The root is a
 * FrameLayout holding a header, a content container, a ListView, an ImageButton and a progress
 * TextView. inflate produces the tree and hands its root to bind, which checks five IDs in a fixed
 * order. A binding is returned only when every ID resolves, so each field is set to a view that
 * was actually found.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WidgetEmailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ListView launcherWidgetEmails;

  @NonNull
  public final ImageButton launcherWidgetWrite;

  @NonNull
  public final TextView progress;

  @NonNull
  public final LinearLayout widgetEmailHeader;

  private WidgetEmailBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull ListView launcherWidgetEmails,
      @NonNull ImageButton launcherWidgetWrite, @NonNull TextView progress,
      @NonNull LinearLayout widgetEmailHeader) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.launcherWidgetEmails = launcherWidgetEmails;
    this.launcherWidgetWrite = launcherWidgetWrite;
    this.progress = progress;
    this.widgetEmailHeader = widgetEmailHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached tree with no layout params from a parent; use the three-argument overload
    // when the root must match a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetEmailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order content_container, launcher_widget_emails, launcher_widget_write,
    // progress, widget_email_header. The first absent one ends the block. For example, if the list
    // and the header are both missing, the exception names only launcher_widget_emails.
    missingId: {
      id = R.id.content_container;
      LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.launcher_widget_emails;
      ListView launcherWidgetEmails = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (launcherWidgetEmails == null) {
        break missingId;
      }

      id = R.id.launcher_widget_write;
      ImageButton launcherWidgetWrite = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (launcherWidgetWrite == null) {
        break missingId;
      }

      id = R.id.progress;
      TextView progress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.widget_email_header;
      LinearLayout widgetEmailHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (widgetEmailHeader == null) {
        break missingId;
      }

      // All five children were found at this point. The cast to FrameLayout fails with
      // ClassCastException if bind was given a root of a different type.
      return new WidgetEmailBinding((FrameLayout) rootView, contentContainer, launcherWidgetEmails,
          launcherWidgetWrite, progress, widgetEmailHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
