/*
 * Binds the preview view layout, exposing sixteen public view fields: the LinearLayout root itself
 * and fifteen views resolved by ID. bind resolves them one by one in a fixed order, recording each
 * ID before its lookup. It stops at the first absent view and throws with that ID's resource name.
 * Only a fully resolved tree yields an instance, so callers can use every public field without
 * null checks.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.TranslatorSnackBar;
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView;
import cz.obrirel.sbrowser.translator.TranslatorButton;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Fields are public and final, set once in the private constructor; the only way to obtain an
 * instance is bind or one of the inflate overloads.
 */
public final class PreviewViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RelativeLayout authErrorLayout;

  public final TextView errorDebug;

  public final TextView errorMessage;

  public final ImageView logo;

  /**
   * Refers to the same object as the root returned by getRoot, not to a separate child.
   */
  public final LinearLayout panelPreviewFragment;

  public final FrameLayout previewAb;

  public final FrameLayout previewContainer;

  public final ProgressBar previewProgress;

  public final ImageView previewSslIcon;

  public final TranslatorButton previewTranslateIcon;

  public final TranslatorSnackBar previewTranslateSnack;

  public final TextView previewUrl;

  public final BrowserView previewWebview;

  public final Button retryButton;

  public final TextView subtitle;

  public final TextView title;

  /**
   * Private, so instances come only from bind, which calls this after every looked-up view has
   * passed its null check.
   */
  private PreviewViewBinding(final LinearLayout rootView,
      final RelativeLayout authErrorLayout, final TextView errorDebug, final TextView errorMessage,
      final ImageView logo, final LinearLayout panelPreviewFragment, final FrameLayout previewAb,
      final FrameLayout previewContainer, final ProgressBar previewProgress,
      final ImageView previewSslIcon, final TranslatorButton previewTranslateIcon,
      final TranslatorSnackBar previewTranslateSnack, final TextView previewUrl,
      final BrowserView previewWebview, final Button retryButton, final TextView subtitle,
      final TextView title) {
    this.rootView = rootView;
    this.authErrorLayout = authErrorLayout;
    this.errorDebug = errorDebug;
    this.errorMessage = errorMessage;
    this.logo = logo;
    this.panelPreviewFragment = panelPreviewFragment;
    this.previewAb = previewAb;
    this.previewContainer = previewContainer;
    this.previewProgress = previewProgress;
    this.previewSslIcon = previewSslIcon;
    this.previewTranslateIcon = previewTranslateIcon;
    this.previewTranslateSnack = previewTranslateSnack;
    this.previewUrl = previewUrl;
    this.previewWebview = previewWebview;
    this.retryButton = retryButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewViewBinding bind(@NonNull final View rootView) {
    // Each lookup writes its ID here first; when a null result breaks out, this variable is the
    // only record of which view was missing.
    int id;
    missingId: {
      id = R.id.auth_error_layout;
      // Lookups run in a fixed order, so when several views are absent only the first one in this
      // sequence, starting with auth_error_layout, is reported.
      final RelativeLayout authErrorLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.auth_error_layout);
      if (authErrorLayout == null) {
        break missingId;
      }

      id = R.id.errorDebug;
      final TextView errorDebug = (TextView) ViewBindings.findChildViewById(rootView, R.id.errorDebug);
      if (errorDebug == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      final TextView errorMessage = (TextView) ViewBindings.findChildViewById(rootView, R.id.errorMessage);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.logo;
      final ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, R.id.logo);
      if (logo == null) {
        break missingId;
      }

      // Cast before the remaining lookups: a root that is not a LinearLayout throws
      // ClassCastException here, after the four earlier views were found but before preview_ab is
      // checked.
      final LinearLayout panelPreviewFragment = (LinearLayout) rootView;

      id = R.id.preview_ab;
      final FrameLayout previewAb = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.preview_ab);
      if (previewAb == null) {
        break missingId;
      }

      id = R.id.preview_container;
      final FrameLayout previewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.preview_container);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.preview_progress;
      final ProgressBar previewProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.preview_progress);
      if (previewProgress == null) {
        break missingId;
      }

      id = R.id.preview_ssl_icon;
      final ImageView previewSslIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.preview_ssl_icon);
      if (previewSslIcon == null) {
        break missingId;
      }

      id = R.id.preview_translate_icon;
      final TranslatorButton previewTranslateIcon = (TranslatorButton) ViewBindings.findChildViewById(rootView, R.id.preview_translate_icon);
      if (previewTranslateIcon == null) {
        break missingId;
      }

      id = R.id.preview_translate_snack;
      final TranslatorSnackBar previewTranslateSnack = (TranslatorSnackBar) ViewBindings.findChildViewById(rootView, R.id.preview_translate_snack);
      if (previewTranslateSnack == null) {
        break missingId;
      }

      id = R.id.preview_url;
      final TextView previewUrl = (TextView) ViewBindings.findChildViewById(rootView, R.id.preview_url);
      if (previewUrl == null) {
        break missingId;
      }

      id = R.id.preview_webview;
      // The found view must be a BrowserView; another view type under this ID fails the cast
      // instead of the null check.
      final BrowserView previewWebview = (BrowserView) ViewBindings.findChildViewById(rootView, R.id.preview_webview);
      if (previewWebview == null) {
        break missingId;
      }

      id = R.id.retryButton;
      final Button retryButton = (Button) ViewBindings.findChildViewById(rootView, R.id.retryButton);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      final TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.subtitle);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      final TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      return new PreviewViewBinding((LinearLayout) rootView, authErrorLayout, errorDebug, errorMessage, logo, panelPreviewFragment, previewAb, previewContainer, previewProgress, previewSslIcon, previewTranslateIcon, previewTranslateSnack, previewUrl, previewWebview, retryButton, subtitle, title);
    }
    // Runs only after a break; for instance a missing title leaves id equal to R.id.title, and
    // getResourceName turns it into the package:type/entry name placed in the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PreviewViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root comes back for bind; the parent, if any, only
    // supplies layout params until the step below attaches it.
    View root = inflater.inflate(R.layout.preview_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
