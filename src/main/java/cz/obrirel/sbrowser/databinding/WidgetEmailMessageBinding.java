/*
 * Binds the widget_email_message layout, a LinearLayout containing an ImageView and four
 * TextViews, into an object with typed fields. inflate builds the tree and hands it to bind. bind
 * resolves five child views by ID and reuses the root as a sixth field, messageListLayout. A
 * binding is returned only once all five lookups succeed.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WidgetEmailMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView messageAttachment;

  @NonNull
  public final TextView messageContact;

  @NonNull
  public final TextView messageContactUnread;

  @NonNull
  public final TextView messageDate;

  @NonNull
  public final LinearLayout messageListLayout;

  @NonNull
  public final TextView messageSubject;

  private WidgetEmailMessageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView messageAttachment, @NonNull TextView messageContact,
      @NonNull TextView messageContactUnread, @NonNull TextView messageDate,
      @NonNull LinearLayout messageListLayout, @NonNull TextView messageSubject) {
    this.rootView = rootView;
    this.messageAttachment = messageAttachment;
    this.messageContact = messageContact;
    this.messageContactUnread = messageContactUnread;
    this.messageDate = messageDate;
    this.messageListLayout = messageListLayout;
    this.messageSubject = messageSubject;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetEmailMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetEmailMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_email_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetEmailMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order messageAttachment, messageContact, messageContactUnread,
      // messageDate, messageSubject. id records the last one tried, so the exception names the
      // first view that is missing.
      id = R.id.messageAttachment;
      ImageView messageAttachment = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (messageAttachment == null) {
        break missingId;
      }

      id = R.id.messageContact;
      TextView messageContact = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageContact == null) {
        break missingId;
      }

      id = R.id.messageContactUnread;
      TextView messageContactUnread = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageContactUnread == null) {
        break missingId;
      }

      id = R.id.messageDate;
      TextView messageDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageDate == null) {
        break missingId;
      }

      // messageListLayout is the root itself, taken by cast rather than lookup, so it cannot be
      // missing. It sits between the date and subject lookups without changing id.
      LinearLayout messageListLayout = (LinearLayout) rootView;

      id = R.id.messageSubject;
      TextView messageSubject = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageSubject == null) {
        break missingId;
      }

      // rootView and messageListLayout reach the constructor as the same object.
      return new WidgetEmailMessageBinding((LinearLayout) rootView, messageAttachment,
          messageContact, messageContactUnread, messageDate, messageListLayout, messageSubject);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
