/*
 * Bridges WebView chrome events to the owning PanelFragment. It writes the fragment's fields
 * directly (fullscreen flag, title, icon, colour, upload callbacks) and forwards events to the
 * fragment's listener after a null check. Fullscreen video works as a pair: onShowCustomView puts
 * the page's view into fullscreenContent and sets the window fullscreen flag, onHideCustomView
 * reverses both, and isFullscreenPlayback keeps each side from running twice in a row. Geolocation
 * prompts pass through a stored per-origin choice, then a three-button dialog, then the runtime
 * location permission. File pickers from the legacy and current APIs launch an activity with the
 * same request code and park their callback on the fragment.
 */
package cz.obrirel.sbrowser.panels.fragment;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.browser.BrowserSettings;
import cz.obrirel.sbrowser.favorites.FavoritesUtils;
import cz.obrirel.sbrowser.helper.ImageAnalyzer;
import cz.obrirel.sbrowser.helper.IntentUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.WebPermissionRequest;
import cz.obrirel.sbrowser.runtimepermissions.callbacks.OnResolvedRuntimePermissionCallback;
import cz.obrirel.sbrowser.runtimepermissions.delegates.AccessFineLocationPermissionDelegate;
import cz.obrirel.sbrowser.synchro.email.InstantEmailIndicator;
import cz.obrirel.sbrowser.view.BrowserDialog;
import cz.obrirel.sbrowser.view.BrowserSnackbar;

import java.util.Arrays;
import java.util.List;

/**
 * Basic implementation of the {@link WebChromeClient}
 */
public class PanelChromeClient extends WebChromeClient {

    private PanelFragment panelFragment;

    /**
     * The view and callback from the current onShowCustomView, kept so onHideCustomView can remove
     * the view and notify the WebView. Both are null outside fullscreen.
     */
    private View customView = null;
    private CustomViewCallback customViewCallback = null;
    /**
     * Inflated on the first request and reused afterwards.
     */
    private View videoProgressView = null;

    public PanelChromeClient(PanelFragment panelFragment) {
        this.panelFragment = panelFragment;
    }

    /**
     * Callback method called when the {@link WebView} shows custom view (for example a video)
     *
     * @param view               custom {@link View}
     * @param customViewCallback custom {@link CustomViewCallback}
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        // A second show while already fullscreen is ignored, so the first view and callback stay
        // in place.
        if (panelFragment.isFullscreenPlayback) {
            return;
        }

        panelFragment.isFullscreenPlayback = true;
        try {
            // Empties the container so only the new view is shown in it.
            panelFragment.fullscreenContent.removeAllViews();
        } catch (RuntimeException e) {
            // Did not found child view to remove, it is already removed
        }
        panelFragment.fullscreenContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panelFragment.fullscreenContent.setVisibility(View.VISIBLE);

        customView = view;
        this.customViewCallback = customViewCallback;

        panelFragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // Set fullscreen because of the video
        super.onShowCustomView(view, customViewCallback);

        // The listener is told by panel id, after the window flag has been set.
        if (panelFragment.panelFragmentListener != null) {
            panelFragment.panelFragmentListener.onFullscreenVideo(panelFragment.panelId, true);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @deprecated
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback customViewCallback) {
        // The requested orientation is dropped, so this overload behaves like the two-argument
        // one.
        onShowCustomView(view, customViewCallback);
    }

    /**
     * Callback method called when the {@link WebView} is hidding custom view (for example leaving a video)
     */
    @Override
    public void onHideCustomView() {
        // Does nothing unless a custom view is showing, so repeated hide calls have no effect.
        if (!panelFragment.isFullscreenPlayback) {
            return;
        }

        panelFragment.isFullscreenPlayback = false;
        try {
            panelFragment.fullscreenContent.removeView(customView);
        } catch (RuntimeException e) {
            // Did not found child view to remove, it is already removed
        }
        // INVISIBLE rather than GONE keeps the container's layout space.
        panelFragment.fullscreenContent.setVisibility(View.INVISIBLE);

        try {
            // onCustomViewHidden tells the WebView the view was dismissed. It runs before the
            // references are dropped.
            if (customViewCallback != null) customViewCallback.onCustomViewHidden();
        } catch (NullPointerException npe) {
            // ignored, the custom view is being hidden anyway
        }

        customView = null;
        customViewCallback = null;

        panelFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // Deactivate fullscreen
        super.onHideCustomView();

        if (panelFragment.panelFragmentListener != null) {
            panelFragment.panelFragmentListener.onFullscreenVideo(panelFragment.panelId, false);
        }

    }

    /**
     * Callback method called when generating video progress {@link View}
     *
     * @return generated video progress {@link View}
     */
    @Override
    public View getVideoLoadingProgressView() {
        if (videoProgressView == null) {
            videoProgressView = LayoutInflater.from(panelFragment.context).inflate(R.layout.video_loading_progress, null);
        }

        return videoProgressView;
    }

    /**
     * Callback method called when {@link WebView}'s loading progress has changed
     *
     * @param view        {@link WebView}
     * @param newProgress new loading progress
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress is reported against the fragment's current URL and its error flag, not the
        // WebView's own URL.
        panelFragment.updateLoadingProgress(panelFragment.actualUrl, newProgress, panelFragment.wasLoadingError());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Only a stored allow skips the dialog. A stored denial, or no record at all, shows the
        // dialog again.
        WebPermissionRequest webPermissionRequest = WebPermissionRequest.getByOrigin(origin);
        if (webPermissionRequest != null && webPermissionRequest.isAllowed) {
            // Even with a stored allow, the Android location permission is checked before the page
            // is granted access.
            allowGeolocationPermissionToWebPage(callback, origin);
            return;
        }

        try {
            // The dialog is skipped while the activity is finishing.
            if(!panelFragment.getActivity().isFinishing()) {
                String message = String.format(panelFragment.context.getString(R.string.geo_api_allow_msg), origin);

                Analytics.logEvent(AnalyticsEvent.WEB_PERMISSION_REQUEST_LOCATION_SHOW.addParam("domain", origin));
                new BrowserDialog.Builder(panelFragment.context)
                        .title(R.string.geo_api_allow_title)
                        .content(message)
                        .positiveText(R.string.geo_api_allow_label)
                        .negativeText(R.string.geo_api_not_allow_label)
                        .neutralText(R.string.geo_api_not_now_label)
                        .callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Allow goes through the runtime permission first, and only then
                                // stores the choice and grants access.
                                allowGeolocationPermissionToWebPage(callback, origin);
                                Analytics.logEvent(AnalyticsEvent.WEB_PERMISSION_REQUEST_LOCATION_ALLOW.addParam("domain", origin));
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                // Deny stores the refusal and passes retain as true, so the
                                // WebView keeps the denial for this origin.
                                WebPermissionRequest.insert(origin, false);
                                callback.invoke(origin, false, true);
                                Analytics.logEvent(AnalyticsEvent.WEB_PERMISSION_REQUEST_LOCATION_DENY.addParam("domain", origin));
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                                // Not now grants nothing and stores nothing, with retain false, so
                                // the page may ask again.
                                callback.invoke(origin, false, false);
                                Analytics.logEvent(AnalyticsEvent.WEB_PERMISSION_REQUEST_LOCATION_NOT_NOW.addParam("domain", origin));
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        } catch (WindowManager.BadTokenException wme) {
            // When the window token is gone the dialog cannot be shown, so the page is answered
            // with a denial that is not retained.
            callback.invoke(origin, false, false);
        }
    }

    /**
     * Requests the fine location permission. Only when it resolves as granted is the origin stored
     * as allowed and the page granted. On denial, a snackbar with a settings action appears if the
     * fragment still has a view.
     */
    private void allowGeolocationPermissionToWebPage(final GeolocationPermissions.Callback callback, final String origin) {
        new AccessFineLocationPermissionDelegate().doWithNeededPermission(
                panelFragment.getActivity(),
                new OnResolvedRuntimePermissionCallback() {

                    @Override
                    protected void doOnResolved() {
                        // The choice is stored before invoking the callback, so later prompts from
                        // this origin skip the dialog.
                        WebPermissionRequest.insert(origin, true);
                        callback.invoke(origin, true, false);
                    }

                    @Override
                    public void doOnDenied(boolean isDontAskAgain) {
                        super.doOnDenied(isDontAskAgain);
                        if (panelFragment.getView() != null) {
                            BrowserSnackbar.make(panelFragment.getView(), R.string.permission_access_fine_location_webview_rational, 5000)
                                    .setAction(R.string.help_settings, view -> view.getContext().startActivity(IntentUtils.generateOpenApplicationSettingsIntent(view.getContext())))
                                    .show();
                        }

                        Analytics.logEvent(AnalyticsEvent.EVENT_LOCATION_SYSTEM_DENY.addParam("source", "web"));
                    }

                    @Override
                    public void doOnAllowed(List<String> grantedPermissions, boolean isDontAskAgain) {
                        super.doOnAllowed(grantedPermissions, isDontAskAgain);
                        // The allow event is logged only when isDontAskAgain is false.
                        if (!isDontAskAgain) {
                            Analytics.logEvent(AnalyticsEvent.EVENT_LOCATION_SYSTEM_ALLOW_WHILE_IN_USE.addParam("source", "web"));
                        }
                    }

                    @Override
                    public void show() {
                        Analytics.logEvent(AnalyticsEvent.EVENT_LOCATION_SYSTEM_SHOW.addParam("source", "web"));
                    }

                });

    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Decodes the transparent drawable on every call, so the video poster shows nothing.
        return BitmapFactory.decodeResource(Application.getAppContext().getResources(), R.drawable.transparent);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // super is called first, and its result is ignored.
        super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);

        // Before Chrome 72, popups without a user gesture are not opened
        if (BrowserSettings.getChromeVersion(panelFragment.context) < 72 && !isUserGesture) {
            return false;
        }

        if (panelFragment.panelFragmentListener != null) {
            // The opener WebView's hit-test extra (or null) goes to the listener together with
            // resultMsg, through which the new WebView is handed back.
            WebView.HitTestResult result = view.getHitTestResult();
            String data = (result == null) ? null : result.getExtra();

            panelFragment.panelFragmentListener.addPopupPanel(
                    panelFragment.panelId,
                    panelFragment.isAnonymous(),
                    resultMsg,
                    data
            );
        }

        return true;
    }

    @Override
    public void onCloseWindow(WebView view) {
        // Only a close request from this fragment's own WebView closes the panel.
        if (view != panelFragment.getWebView()) {
            return;
        }

        if (panelFragment.panelFragmentListener != null) {
            panelFragment.panelFragmentListener.closePanel(panelFragment.panelId);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Title consumers run in order, and each can stop the rest: the auth handler, then the
        // voice-search marker, then the email indicator. Only a title that none of them takes
        // reaches the fragment.
        if (panelFragment.webAuthHandler != null) {
            boolean processed = panelFragment.webAuthHandler.processTitle(title, view.getUrl());
            if (processed) {
                return;
            }
        }

        String host = Utils.urlToDomain(panelFragment.getUrl(), false);
        // The host comes from the fragment's URL. The marker title is honoured only on these two
        // hosts, where it triggers a speech-to-text request instead of a title change.
        if (("obrirel.cz".equals(host) || "search.obrirel.cz".equals(host)) && "sbrowser:voice_search".equals(title)) {
            if (panelFragment.panelFragmentListener != null) {
                panelFragment.panelFragmentListener.onSTTRequest(panelFragment.panelId);
            }
            return;
        }

        if (InstantEmailIndicator.processTitle(panelFragment.context, title)) {
            return;
        }

        // A null title becomes an empty string, so listeners never receive null.
        String safeTitle = (title == null) ? "" : title;

        // Titles that arrive after a loading error are dropped, and the previous title stays.
        if (!panelFragment.wasLoadingError()) {
            panelFragment.actualTitle = safeTitle;
            if (panelFragment.panelFragmentListener != null) {
                panelFragment.panelFragmentListener.onTitleChanged(panelFragment.panelId, safeTitle);
            }
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        // A missing icon resets the colour to white, but the listener receives a null icon with
        // grey 0xFFAAAAAA.
        if (view == null || icon == null) {
            panelFragment.actualColor = Color.WHITE;
            if (panelFragment.panelFragmentListener != null) {
                panelFragment.panelFragmentListener.onIconChanged(
                        panelFragment.panelId,
                        null,
                        0xFFAAAAAA
                );
            }

            return;
        }

        if (!panelFragment.wasLoadingError()) {
            // FaviconChecker decides whether the new bitmap replaces the current one. If it does
            // not, nothing is updated and isInvalidatedIcon keeps its value.
            if (FaviconChecker.useNewFavicon(panelFragment.currentIcon, icon)) {
                panelFragment.currentIcon = icon;
                // The dominant colour, with white passed as the fallback, is saved for the URL's
                // favorite entry and sent along with the icon.
                panelFragment.actualColor = ImageAnalyzer.getDominantColor(icon, Color.WHITE);

                FavoritesUtils.updateColorAsync(panelFragment.getUrl(), panelFragment.actualColor);

                if (panelFragment.panelFragmentListener != null) {
                    panelFragment.panelFragmentListener.onIconChanged(
                            panelFragment.panelId,
                            panelFragment.currentIcon,
                            panelFragment.actualColor
                    );
                }

                panelFragment.isInvalidatedIcon = false;
            }
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooserForReal(uploadMsg);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        openFileChooserForReal(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooserForReal(uploadMsg);
    }

    public void openFileChooserForReal(ValueCallback<Uri> uploadMsg) {
        // Only one of the two upload callbacks is set at a time: the single-Uri one here, and the
        // Uri[] one in onShowFileChooser.
        panelFragment.mUploadMessage = uploadMsg;
        panelFragment.mUploadMessages = null;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            // Request code 658 is shared with onShowFileChooser.
            panelFragment.startActivityForResult(Intent.createChooser(intent, panelFragment.context.getString(R.string.choose_file_intent_chooser_title)), 658);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(panelFragment.context, panelFragment.context.getString(R.string.activity_not_found_filepicker_msg), Toast.LENGTH_LONG).show();
            // With no picker app, the callback gets null at once and both fields are cleared, so
            // the page is not left waiting for a file.
            uploadMsg.onReceiveValue(null);
            panelFragment.mUploadMessage = null;
            panelFragment.mUploadMessages = null;
        }
    }

    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Without params or a callback, the request is declined by returning false.
        if (fileChooserParams == null || filePathCallback == null) {
            return false;
        }

        panelFragment.mUploadMessage = null;
        panelFragment.mUploadMessages = filePathCallback;
        // Capture mode is stored on the fragment alongside the callback.
        panelFragment.isUploadMediaCapture = fileChooserParams.isCaptureEnabled();
        Intent intent = fileChooserParams.createIntent();
        try {
            panelFragment.startActivityForResult(intent, 658);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(panelFragment.context, panelFragment.context.getString(R.string.activity_not_found_filepicker_msg), Toast.LENGTH_LONG).show();
            filePathCallback.onReceiveValue(null);
            panelFragment.mUploadMessage = null;
            panelFragment.mUploadMessages = null;
        }

        // Returns true even after the failure branch, because the callback has already been
        // answered with null.
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The host and the requested resources are logged before the request is passed to
        // PermissionRequestDialog.
        Analytics.logEvent(AnalyticsEvent.WEB_PERMISSION_REQUEST
                .addParam("domain", request.getOrigin().getHost())
                .addParam("resources", Arrays.toString(request.getResources()))
        );

        PermissionRequestDialog.show(panelFragment.context, request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        // TODO No support on this yet
    }

}
