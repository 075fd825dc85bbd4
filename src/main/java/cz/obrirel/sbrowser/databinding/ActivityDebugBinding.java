/*
 * Binds the activity_debug layout: three log buttons, a content container, a scrolling log view
 * and five text fields, all under a LinearLayout root. inflate creates the tree and defers to
 * bind, which looks up the ten child views one by one and throws on the first that is missing. The
 * private constructor stores each view in a public final field, so callers read them directly
 * after binding and the references never change.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityDebugBinding implements ViewBinding {

  /**
   * The inflated top-level view, returned by getRoot; the layout's children are reached through
   * the public fields below.
   */
  private final LinearLayout rootView;
  public final Button btnDebugClearLog;
  public final Button btnDebugSendLog;
  public final Button btnDebugShowLog;
  public final LinearLayout layDebugContent;
  public final ScrollView scrollDebugLog;
  public final TextView textDebugAppUserAgent;
  public final TextView textDebugAppVersion;
  public final TextView textDebugInstallationId;
  public final TextView textDebugLog;
  public final TextView textDebugSsid;

  /**
   * Parameter order matches field order and the argument list built in bind; adding a view means
   * updating all three.
   */
  private ActivityDebugBinding(final LinearLayout rootView, final Button btnDebugClearLog,
      final Button btnDebugSendLog, final Button btnDebugShowLog,
      final LinearLayout layDebugContent, final ScrollView scrollDebugLog,
      final TextView textDebugAppUserAgent, final TextView textDebugAppVersion,
      final TextView textDebugInstallationId, final TextView textDebugLog,
      final TextView textDebugSsid) {
    this.rootView = rootView;
    this.btnDebugClearLog = btnDebugClearLog;
    this.btnDebugSendLog = btnDebugSendLog;
    this.btnDebugShowLog = btnDebugShowLog;
    this.layDebugContent = layDebugContent;
    this.scrollDebugLog = scrollDebugLog;
    this.textDebugAppUserAgent = textDebugAppUserAgent;
    this.textDebugAppVersion = textDebugAppVersion;
    this.textDebugInstallationId = textDebugInstallationId;
    this.textDebugLog = textDebugLog;
    this.textDebugSsid = textDebugSsid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull final LayoutInflater inflater) {
    // Passes no parent, so the returned root has no layout params from a container and is not
    // attached.
    return ActivityDebugBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater, which would otherwise
    // return the parent instead of the root; calling with true and a null parent throws at
    // addView.
    final View root = inflater.inflate(R.layout.activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityDebugBinding.bind(root);
  }

  @NonNull
  public static ActivityDebugBinding bind(@NonNull final View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    // Lookups run in field order, so when several views are missing only the first, starting with
    // btn_debug_clear_log, is reported.
    missingId: {
      id = R.id.btn_debug_clear_log;
      final Button btnDebugClearLog = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDebugClearLog == null) {
        break missingId;
      }
      id = R.id.btn_debug_send_log;
      final Button btnDebugSendLog = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDebugSendLog == null) {
        break missingId;
      }
      id = R.id.btn_debug_show_log;
      final Button btnDebugShowLog = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDebugShowLog == null) {
        break missingId;
      }
      id = R.id.lay_debug_content;
      final LinearLayout layDebugContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layDebugContent == null) {
        break missingId;
      }
      id = R.id.scroll_debug_log;
      final ScrollView scrollDebugLog = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollDebugLog == null) {
        break missingId;
      }
      id = R.id.text_debug_app_user_agent;
      final TextView textDebugAppUserAgent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDebugAppUserAgent == null) {
        break missingId;
      }
      id = R.id.text_debug_app_version;
      final TextView textDebugAppVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDebugAppVersion == null) {
        break missingId;
      }
      id = R.id.text_debug_installation_id;
      final TextView textDebugInstallationId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDebugInstallationId == null) {
        break missingId;
      }
      id = R.id.text_debug_log;
      final TextView textDebugLog = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDebugLog == null) {
        break missingId;
      }
      id = R.id.text_debug_ssid;
      final TextView textDebugSsid = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDebugSsid == null) {
        break missingId;
      }
      // Reached only after all ten lookups returned non-null; the root is cast to LinearLayout
      // unchecked.
      return new ActivityDebugBinding((LinearLayout) rootView, btnDebugClearLog, btnDebugSendLog,
          btnDebugShowLog, layDebugContent, scrollDebugLog, textDebugAppUserAgent,
          textDebugAppVersion, textDebugInstallationId, textDebugLog, textDebugSsid);
    }
    // A missing text_debug_ssid, for example, leaves id at R.id.text_debug_ssid, and its resource
    // name becomes part of the exception message.
    final String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, rather than an inflate error, signals a layout that lacks a required
    // id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
