/*
 * Implements the WebView `DownloadListener`. On a download it closes the panel if it is an empty
 * popup. It then resolves the file name on an io thread, falling back to the name `URLUtil`
 * guesses. After that it shows a confirmation dialog on the main thread, whose OK button starts
 * `Downloader.download` with the current page URL as referer. Pending lookups are kept in a
 * `CompositeDisposable`. `onDestroy` clears them and drops the callback, so later download events
 * are ignored.
 */
package cz.obrirel.sbrowser.panels.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.download.Downloader;
import cz.obrirel.sbrowser.helper.IntentUtils;
import cz.obrirel.sbrowser.runtimepermissions.callbacks.IRuntimePermissionCallback;
import cz.obrirel.sbrowser.runtimepermissions.delegates.WriteExternalStoragePermissionDelegate;

import java.util.List;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class PanelDownloadListener implements DownloadListener {

    public static final String TAG = "cz.obrirel.sbrowser.panels.fragment.PanelDownloadListener";

    /**
     * Supplies the host Activity. It also lets the listener close a popup panel that was opened
     * only to trigger a download and has no content.
     */
    public interface PanelDownloadCallback {

        Activity getActivity();

        boolean isEmptyPopupPanel();

        void closeCurrentPanel();
    }

    /**
     * Source of the referer, and passed through to the downloader.
     */
    private WebView webView;

    private PanelDownloadCallback callback;

    /**
     * Holds file-name lookups so `onDestroy` can cancel them before a dialog appears on a dead
     * Activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public PanelDownloadListener(final WebView webView, PanelDownloadCallback callback) {
        this.webView = webView;
        this.callback =callback;
    }


    /**
     * Offers a jump to the app settings after storage permission was refused permanently. Does
     * nothing once the callback or its Activity is gone.
     */
    private void createWriteExternalStorageDeniedForeverDialog() {
        Activity activity = callback == null ? null : callback.getActivity();
        if (activity == null) return;
        new MaterialAlertDialogBuilder(activity, 0)
            .setMessage(R.string.permission_write_external_storage_never_try_again)
            .setPositiveButton(R.string.settings, (dialog, which) -> {
                // Open the app's settings so the permission can be granted by hand
                activity.startActivity(IntentUtils.generateOpenApplicationSettingsIntent(activity));
            }).show();
    }

    /**
     * Prefers the name from the URL lookup and falls back to the guessed one when the lookup
     * yields an empty string, for example an empty lookup with a guessed "file.pdf" gives
     * "file.pdf".
     */
    private String getFileName(String defaultValue, String fileNameFromUrl) {
        if (TextUtils.isEmpty(fileNameFromUrl)) return defaultValue;
        else return fileNameFromUrl;
    }

    /**
     * Permission callback that captures all download parameters. When access is allowed it starts
     * the download. When access is refused it shows the settings dialog only if the refusal is
     * permanent.
     */
    private class DownloadAllowedListener implements IRuntimePermissionCallback {

        private Activity activity;
        private String url;
        private String referer;
        private String userAgent;
        private String contentDisposition;
        private String mimeType;

        public DownloadAllowedListener(Activity activity, String url, String referer,
                                       String userAgent, String contentDisposition,
                                       String mimeType) {
            this.activity = activity;
            this.url = url;
            this.referer = referer;
            this.userAgent = userAgent;
            this.contentDisposition = contentDisposition;
            this.mimeType = mimeType;
        }

        @Override
        public void show() {

        }

        @Override
        public void doOnAllowed(List<String> allowed, boolean silent) {
            Downloader.download(activity, webView, url, referer,
                contentDisposition, mimeType, userAgent, 0);
        }

        @Override
        public void doOnDenied(boolean onceForever) {
            if (!onceForever) return;
            createWriteExternalStorageDeniedForeverDialog();
        }

    }


    private void showDownloadDialog(final Activity activity, final String url,
                                    final String referer, final String userAgent, final String contentDisposition,
                                    final String mimeType, String fileName) {

        String fileNamePattern = activity.getString(R.string.download_dialog_msg);
        // The resource pattern must contain exactly one format slot for the file name.
        String message = String.format(fileNamePattern, fileName);

        DownloadAllowedListener downloadWriteExternalStorageAllowed =
            new DownloadAllowedListener(activity, url, referer, userAgent, contentDisposition,
            mimeType);

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity, 0);
        dialogBuilder.setTitle(R.string.download_dialog_title);
        // Sets the dialog message.
        dialogBuilder.setMessage(message);
        dialogBuilder
            .setPositiveButton(R.string.ok, (dialog, which) -> {
                new WriteExternalStoragePermissionDelegate();
                // Uses the same parameters as the permission callback path, with the file name
                // left to the downloader.
                Downloader.download(activity, webView, url, referer, contentDisposition,
                    mimeType, userAgent, 0);
            })
            .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Call when the panel is torn down. Afterwards `onDownloadStart` does nothing, because the
     * callback is null.
     */
    public void onDestroy() {
        disposables.clear();
        this.callback = null;
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent,
                                final String contentDisposition, final String mimeType,
                                final long contentLength) {
        if (!TextUtils.isEmpty(url)) {
            Activity activity = this.callback != null ? this.callback.getActivity() : null;
            // A finishing Activity cannot host the dialog, so the download is dropped.
            if (activity != null && !activity.isFinishing()) {
                if (callback.isEmptyPopupPanel()) {
                    callback.closeCurrentPanel();
                }
                // The referer and the guessed name are read here, before the chain starts, because
                // its map step runs on an io thread and only sees these captured values.
                String referer = webView.getUrl();
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                // Looks up the file name for the url, falls back to the guessed one, then shows the dialog.
                disposables.add(Downloader.getFileNameFromUrl(url)
                    .map(v -> getFileName(fileName, v))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(name -> showDownloadDialog(activity, url, referer, userAgent,
                        contentDisposition, mimeType, name)));
            }
        }
    }

}
