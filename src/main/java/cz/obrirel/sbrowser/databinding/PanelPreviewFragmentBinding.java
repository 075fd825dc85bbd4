/*
 * Binds the panel_preview_fragment layout: a LinearLayout root and fifteen required descendants.
 * Among them are the app's BrowserView, TranslatorButton and TranslatorSnackBar widgets, alongside
 * standard text, image, progress and button views. inflate creates the tree and hands it to bind,
 * which resolves every ID in a fixed order. bind returns a fully populated instance or throws a
 * NullPointerException naming the first ID not found. All view references are public final and are
 * set once by the private constructor, so holders read them directly.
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

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.TranslatorSnackBar;
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView;
import cz.obrirel.sbrowser.translator.TranslatorButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PanelPreviewFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the inflated view to LinearLayout, so the layout's root must
   * be one or the cast throws ClassCastException.
   */
  private final LinearLayout rootView;

  public final RelativeLayout authErrorLayout;

  public final TextView errorDebug;

  public final TextView errorMessage;

  public final ImageView logo;

  /**
   * The lookup result is assigned to the app's BrowserView type, so a view of another class under
   * R.id.panel_preview fails with ClassCastException at assignment. The same holds for every typed
   * field here.
   */
  public final BrowserView panelPreview;

  public final FrameLayout panelPreviewAb;

  public final FrameLayout panelPreviewContainer;

  public final ProgressBar panelPreviewProgress;

  public final ImageView panelPreviewSslIcon;

  public final TranslatorButton panelPreviewTranslateIcon;

  public final TranslatorSnackBar panelPreviewTranslateSnack;

  public final TextView panelPreviewUrl;

  public final Button retryButton;

  public final TextView subtitle;

  public final TextView title;

  public static PanelPreviewFragmentBinding inflate(LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so no parent generates layout params for the
    // root's XML layout attributes.
    return inflate(inflater, null, false);
  }

  public static PanelPreviewFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's root rather than the parent.
    // When attachToParent is true, the root is then added by hand, which needs a non-null parent.
    View view = inflater.inflate(R.layout.panel_preview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only bind reaches this, after every lookup has succeeded, so none of the sixteen references is
   * null.
   */
  private PanelPreviewFragmentBinding(LinearLayout rootView,
      RelativeLayout authErrorLayout, TextView errorDebug,
      TextView errorMessage, ImageView logo, BrowserView panelPreview,
      FrameLayout panelPreviewAb, FrameLayout panelPreviewContainer,
      ProgressBar panelPreviewProgress, ImageView panelPreviewSslIcon,
      TranslatorButton panelPreviewTranslateIcon,
      TranslatorSnackBar panelPreviewTranslateSnack, TextView panelPreviewUrl,
      Button retryButton, TextView subtitle, TextView title) {
    this.rootView = rootView;
    this.authErrorLayout = authErrorLayout;
    this.errorDebug = errorDebug;
    this.errorMessage = errorMessage;
    this.logo = logo;
    this.panelPreview = panelPreview;
    this.panelPreviewAb = panelPreviewAb;
    this.panelPreviewContainer = panelPreviewContainer;
    this.panelPreviewProgress = panelPreviewProgress;
    this.panelPreviewSslIcon = panelPreviewSslIcon;
    this.panelPreviewTranslateIcon = panelPreviewTranslateIcon;
    this.panelPreviewTranslateSnack = panelPreviewTranslateSnack;
    this.panelPreviewUrl = panelPreviewUrl;
    this.retryButton = retryButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  public static PanelPreviewFragmentBinding bind(View view) {
    int id;
    // Every lookup sets id first, so a null result breaks out with id naming the failed view and
    // skips the remaining lookups and the constructor. For example, if retryButton alone is
    // absent, the twelve earlier lookups succeed, and id is left as R.id.retryButton for the
    // message.
    missingId: {
      id = R.id.auth_error_layout;
      RelativeLayout authErrorLayout = ViewBindings.findChildViewById(view, id);
      if (authErrorLayout == null) {
        break missingId;
      }
      id = R.id.errorDebug;
      TextView errorDebug = ViewBindings.findChildViewById(view, id);
      if (errorDebug == null) {
        break missingId;
      }
      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(view, id);
      if (errorMessage == null) {
        break missingId;
      }
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(view, id);
      if (logo == null) {
        break missingId;
      }
      id = R.id.panel_preview;
      BrowserView panelPreview = ViewBindings.findChildViewById(view, id);
      if (panelPreview == null) {
        break missingId;
      }
      id = R.id.panel_preview_ab;
      FrameLayout panelPreviewAb = ViewBindings.findChildViewById(view, id);
      if (panelPreviewAb == null) {
        break missingId;
      }
      id = R.id.panel_preview_container;
      FrameLayout panelPreviewContainer = ViewBindings.findChildViewById(view, id);
      if (panelPreviewContainer == null) {
        break missingId;
      }
      id = R.id.panel_preview_progress;
      ProgressBar panelPreviewProgress = ViewBindings.findChildViewById(view, id);
      if (panelPreviewProgress == null) {
        break missingId;
      }
      id = R.id.panel_preview_ssl_icon;
      ImageView panelPreviewSslIcon = ViewBindings.findChildViewById(view, id);
      if (panelPreviewSslIcon == null) {
        break missingId;
      }
      id = R.id.panel_preview_translate_icon;
      TranslatorButton panelPreviewTranslateIcon = ViewBindings.findChildViewById(view, id);
      if (panelPreviewTranslateIcon == null) {
        break missingId;
      }
      id = R.id.panel_preview_translate_snack;
      TranslatorSnackBar panelPreviewTranslateSnack = ViewBindings.findChildViewById(view, id);
      if (panelPreviewTranslateSnack == null) {
        break missingId;
      }
      id = R.id.panel_preview_url;
      TextView panelPreviewUrl = ViewBindings.findChildViewById(view, id);
      if (panelPreviewUrl == null) {
        break missingId;
      }
      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(view, id);
      if (retryButton == null) {
        break missingId;
      }
      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(view, id);
      if (subtitle == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }
      // Reached only when all fifteen lookups succeeded; the root cast happens here, after the
      // children are found.
      return new PanelPreviewFragmentBinding((LinearLayout) view, authErrorLayout, errorDebug, errorMessage, logo, panelPreview, panelPreviewAb, panelPreviewContainer, panelPreviewProgress, panelPreviewSslIcon, panelPreviewTranslateIcon, panelPreviewTranslateSnack, panelPreviewUrl, retryButton, subtitle, title);
    }
    // Converts the failing ID to its package-qualified resource name and appends it to the fixed
    // text. The failure surfaces as a NullPointerException, not a resource error.
    String missingId1 = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
  }
}
