/*
 * Queues a web download with the system DownloadManager after filling in what the page did not
 * supply. The public download entry settles the user agent and MIME type, and falls back to a HEAD
 * request on an IO thread when no type is known. downloadInternal then reads the cookies and, only
 * for domains with cached HTTP credentials, probes the URL for a Basic realm to build an
 * Authorization header. The final private download checks the service and external storage, hands
 * URLs that BlobInterface accepts to BlobDownloader, and otherwise enqueues a request into the
 * public Downloads directory. Lookup failures become null or empty values so the download still
 * goes ahead, while failures in queuing are logged and shown as a toast.
 */
package cz.obrirel.sbrowser.download;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.keychain.http.HttpAuthCache;
import cz.obrirel.sbrowser.model.Pwd;
import cz.obrirel.sbrowser.panels.fragment.BlobInterface;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Has only static methods and no fields, so all state for a download travels through parameters
 * and listener callbacks.
 */
public class Downloader {
    /**
     * An empty userAgent falls back to the configured one. An empty mimeType is guessed from the
     * content resolver; otherwise a generic type may be refined from contentDisposition. If the
     * type is still empty, a HEAD request runs before queuing; its failure leaves the type empty
     * and the download is still queued.
     */
    public static void download(Context context, WebView webView, String url, String linkUrl,
                                String contentDisposition, String mimeType, String userAgent,
                                final int downloadEntryPoint) {
        // The user agent is settled first because both the credential probe and the queued request
        // send it.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = PersistentConfig.getInstance(context).getUserAgent();
        }

        String mimeTypeGuess;
        // guessMimeTypeFromUrl may return null, which the isEmpty check below treats like an empty
        // string.
        if (TextUtils.isEmpty(mimeType)) {
            mimeTypeGuess = guessMimeTypeFromUrl(context, url);
        } else {
            mimeTypeGuess = getMimeType(mimeType, contentDisposition);
        }
        // Applied after both guesses, so it wins over them and also skips the header lookup below.
        if (downloadEntryPoint == 5) {
            // this entry point always saves the file as a JPEG image
            mimeTypeGuess = "image/jpeg";
        }

        // Both locals are reassigned above, so final copies are needed before the lambdas can
        // capture them.
        final String _mimeType = mimeTypeGuess;
        final String _userAgent = userAgent;

        if (TextUtils.isEmpty(_mimeType)) {
            // resolve the MIME type from the response headers off the main thread
            Single<String> mimeTypeSingle = Single.just(url)
                    .map(Downloader::getMimeTypeFromHeaders)
                    .onErrorReturnItem("")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // onErrorReturnItem turns any lookup failure into "", so this still runs and queues
            // the download with an empty type; observeOn makes it run on the main thread, where
            // the toasts and dialog are shown.
            Consumer<String> onSuccess = headerMimeType ->
                    downloadInternal(
                            context,
                            webView,
                            url,
                            linkUrl,
                            contentDisposition,
                            headerMimeType,
                            _userAgent);
            Consumer<Throwable> onError = error -> showDownloadErrorToast(context, error);
            // The returned Disposable is not kept, so nothing cancels the lookup once it has
            // started.
            mimeTypeSingle.subscribe(onSuccess, onError);
        } else {
            downloadInternal(
                    context,
                    webView,
                    url,
                    linkUrl,
                    contentDisposition,
                    _mimeType,
                    _userAgent);
        }
    }

    /**
     * Reads the cookies once and passes the same string to both the credential probe and the final
     * request.
     */
    private static void downloadInternal(
            Context context,
            WebView webView,
            String url,
            String linkUrl,
            String contentDisposition,
            String mimeType,
            String userAgent) {
        String cookies = Utils.getCookies(url);
        getHttpBasicAuth(
                url,
                userAgent,
                cookies,
                new ReturnListener<String>() {
                    @Override
                    public void onError(Exception error) {
                        // A failed credential lookup is treated as "no credentials", so it never
                        // stops the download.
                        onReturn(null);
                    }

                    @Override
                    public void onReturn(String authData) {
                        // Resolves to the nine-argument private overload, not the public entry
                        // point, so there is no recursion here.
                        download(
                                context,
                                webView,
                                url,
                                linkUrl,
                                contentDisposition,
                                mimeType,
                                userAgent,
                                cookies,
                                authData);
                    }
                });
    }

    /**
     * NO_WRAP keeps the value on one line, as a header needs; for example "ann" and "pw" give
     * "ann:pw" and then "Basic YW5uOnB3". An encoding failure returns "", which download treats as
     * no Authorization header.
     */
    private static String buildHttpBasicAuthString(String login, String password) {
        String str = login + ":" + password;
        try {
            byte[] b = Base64.encode(str.getBytes("UTF-8"), Base64.NO_WRAP);
            return "Basic " + new String(b);
        } catch (UnsupportedEncodingException e) {
            Analytics.logNonFatalExceptionShort(e);
            return "";
        }
    }

    /**
     * Replies null when the domain can't be parsed, has no cached credentials, has no Basic realm,
     * or has no entry for that realm; only a match with all four yields a header value.
     */
    private static void getHttpBasicAuth(
            String url,
            String userAgent,
            String cookies,
            final ReturnListener<String> returnListener) {
        String domain;
        try {
            domain = Utils.urlToDomainOrThrow(url, false);
        } catch (Exception e) {
            Analytics.logNonFatalExceptionShort(e);
            returnListener.onReturn(null);
            return;
        }

        // Skips the network probe entirely for domains with no stored credentials.
        if (!HttpAuthCache.containsDomain(domain)) {
            returnListener.onReturn(null);
            return;
        }

        // The blocking HEAD probe goes through Async.runAsync, and its realm arrives in the
        // listener below.
        Async.runAsync(
                new ThrowingFunction<String>() {
                    @Override
                    public String invokeOrThrow() {
                        return checkHttpBasicAuth(url, userAgent, cookies);
                    }
                },
                new ReturnListener<String>() {
                    @Override
                    public void onError(Exception error) {
                        onReturn(null);
                    }

                    @Override
                    public void onReturn(String realm) {
                        // A null or empty realm means the server gave no 401 with a Basic
                        // challenge, so no credentials are sent.
                        if (TextUtils.isEmpty(realm)) {
                            returnListener.onReturn(null);
                            return;
                        }

                        // The realm picks which stored login for this domain is used.
                        Pwd pwd = HttpAuthCache.get(domain, realm);

                        if (pwd == null) {
                            returnListener.onReturn(null);
                            return;
                        }
                        returnListener.onReturn(
                                buildHttpBasicAuthString(pwd.getUsername(), pwd.getPassword()));
                    }
                });
    }

    /**
     * Returns the realm only when the URL answers 401 with a Basic challenge; any other status,
     * and any exception, gives null.
     */
    public static String checkHttpBasicAuth(String url, String userAgent, String cookie) {
        HttpURLConnection connection = null;
        try {
            URL url2 = new URL(url);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url2.openConnection());
            connection.setRequestMethod("HEAD");
            connection.setDoOutput(false);
            connection.setDoInput(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (!TextUtils.isEmpty(userAgent)) {
                connection.addRequestProperty("User-Agent", userAgent);
            }

            connection.setRequestProperty("Accept-Encoding", "");
            // Redirects are not followed, so the status and header come from this URL rather than
            // the target of a redirect.
            connection.setInstanceFollowRedirects(false);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                String headerField = connection.getHeaderField("WWW-Authenticate");
                Pattern pattern =
                        Pattern.compile("Basic\\s+realm=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
                // A 401 without this header gives null here; matcher then throws and the catch
                // below returns null.
                Matcher matcher = pattern.matcher(headerField);
                // find() looks for the challenge anywhere in the header value. `Basic realm="Intranet"` gives
                // "Intranet", and the case-insensitive flag also accepts `basic REALM="Intranet"`.
                if (matcher.find()) {
                    return matcher.group(1);
                }
                return null;
            }

            return null;
        } catch (Exception exception) {
            return null;
        } finally {
            // Runs on every path, including exceptions; connection stays null when the URL or
            // openConnection failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Splits on the exact, case-sensitive prefix: `attachment; filename="a.pdf"` gives `"a.pdf"`
     * with its quotes kept, while `inline; filename=a.pdf` has no match and gives null.
     */
    public static String getFileName(String contentDispositionHeader) {
        String key = "attachment; filename=";
        final String[] contentDisp = contentDispositionHeader.split(key);
        if (contentDisp.length < 2) {
            return null;
        }
        return contentDisp[1];
    }

    /**
     * Returns the text after the last dot: "report.pdf" gives "pdf", "report" with no dot gives
     * "report", and "..." splits to an empty array and gives null.
     */
    private static String getFileNameExtention(String fileName) {
        final String[] fileNameDecomposed = fileName.split("\\.");
        if (fileNameDecomposed.length == 0) {
            return null;
        }
        return fileNameDecomposed[fileNameDecomposed.length - 1];
    }

    /**
     * The 500 ms timeouts keep the probe short; a connection failure throws IOException to the
     * caller, and a missing or unmatched header gives "".
     */
    private static String getFileNameFromHeaders(String downloadLink) throws IOException {
        URL url = new URL(downloadLink);
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
                url.openConnection());
        connection.setConnectTimeout(500);
        connection.setReadTimeout(500);
        connection.setRequestMethod("HEAD");
        connection.connect();
        String contentDisp = connection.getHeaderField("Content-Disposition");
        connection.disconnect();
        if (TextUtils.isEmpty(contentDisp)) {
            return "";
        }
        String name = getFileName(contentDisp);
        if (name == null) {
            return "";
        }
        return name;
    }

    /**
     * There is no subscribeOn here, so the HEAD request runs on whichever thread subscribes; any
     * error becomes "".
     */
    public static Single<String> getFileNameFromUrl(String downloadLink) {
        return Single.just(downloadLink).map(Downloader::getFileNameFromHeaders).onErrorReturnItem("");
    }

    /**
     * Only a generic octet-stream type with a disposition is refined: `attachment;
     * filename="report.pdf"` loses its quotes, splits on dots to "pdf", and the MimeType entry for
     * "pdf" replaces the type when one exists; otherwise the type is returned unchanged.
     */
    private static String getMimeType(String mimeType, String contentDisposition) {
        if (mimeType != null && mimeType.equals("application/octet-stream") && contentDisposition != null) {
            String fileNameExt = getFileNameExtention(contentDisposition.replace("\"", ""));
            if (fileNameExt != null) {
                MimeType typeApplicationOctetStream = MimeType.getMimeType(fileNameExt);
                if (typeApplicationOctetStream != null) {
                    mimeType = typeApplicationOctetStream.mimeType;
                }
            }
        }
        return mimeType;
    }

    /**
     * Only a 3-second connect timeout is set here. A missing Content-Type goes through getMimeType
     * as null and comes back as "", and a value with parameters such as a charset is returned as
     * it stands.
     */
    private static String getMimeTypeFromHeaders(String downloadLink) throws IOException {
        URL url = new URL(downloadLink);
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
                url.openConnection());
        connection.setConnectTimeout(3000);
        connection.setRequestMethod("HEAD");
        connection.connect();
        String contentType = connection.getHeaderField("Content-Type");
        String contentDisp = connection.getHeaderField("Content-Disposition");
        connection.disconnect();
        contentType = getMimeType(contentType, contentDisp);
        if (contentType == null) {
            return "";
        }

        return contentType;
    }

    /**
     * ContentResolver.getType may return null for a URL it can't resolve, which the caller treats
     * as no type.
     */
    private static String guessMimeTypeFromUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri filepath = Uri.parse(url);
        ContentResolver contentResolver = context.getContentResolver();
        MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(filepath));
        return contentResolver.getType(filepath);
    }

    private static void showDownloadErrorToast(
            Context context,
            Throwable throwable) {

        Toast.makeText(context, R.string.download_failed_msg, Toast.LENGTH_LONG)
                .show();

        // getMessage may be null, in which case the logged text ends in "null".
        String extra = throwable.getMessage();
        Analytics.logNonFatalException(new Exception("File can't be downloaded " + extra));
    }

    /**
     * The checks run in order: service, storage, blob URL, then the DownloadManager request;
     * linkUrl and webView are only used on the blob path.
     */
    private static void download(
            Context context,
            WebView webView,
            String url,
            String linkUrl,
            String contentDisposition,
            String mimeType,
            String userAgent,
            String cookies,
            String authData) {
        try {
            DownloadManager service = (DownloadManager) context.getSystemService(
                    Context.DOWNLOAD_SERVICE);
            if (service == null) {
                // Thrown so the catch below logs it and shows the failure toast.
                throw new Exception("Could not get DownloadManager.");
            }

            String storageState = Environment.getExternalStorageState();
            // A shared card gets the busy message and any other state gets the no-card message;
            // this path shows a dialog and returns without the toast.
            if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
                String errMsg = Environment.MEDIA_SHARED.equals(storageState) ? context.getString(
                        R.string.download_busy_card) : context.getString(
                        R.string.download_no_card);
                // error dialog telling that the storage is unavailable
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
                builder.setTitle(R.string.download_failed_title);
                builder.setMessage(errMsg);
                builder.setPositiveButton(R.string.ok, null).show();
                return;
            }

            // Blob URLs are handed to BlobDownloader before any request is built.
            if (BlobInterface.canHandleUrl(url, true)) {
                BlobDownloader blobDownloader = new BlobDownloader(context);
                blobDownloader.download(webView, url, linkUrl);
                return;
            }

            Uri uri = Uri.parse(url);
            DownloadManager.Request req = new DownloadManager.Request(uri);
            // URLUtil.guessFileName combines the URL, the disposition and the MIME type; the app's
            // default name is used only when it yields nothing.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            if (TextUtils.isEmpty(fileName)) {
                fileName = context.getString(R.string.download_default_filename);
            }

            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            req.setTitle(fileName);
            // A null type is left unset, but an empty type from a failed header lookup is still
            // passed on.
            if (mimeType != null) {
                req.setMimeType(mimeType);
            }
            if (userAgent != null) {
                req.addRequestHeader("User-Agent", userAgent);
            }
            if (contentDisposition != null) {
                req.addRequestHeader("Content-Disposition", contentDisposition);
            }
            if (!TextUtils.isEmpty(cookies)) {
                req.addRequestHeader("Cookie", cookies);
            }
            if (!TextUtils.isEmpty(url)) {
                // The Referer is the download URL itself.
                req.addRequestHeader("Referer", url);
            }
            if (!TextUtils.isEmpty(authData)) {
                req.addRequestHeader("Authorization", authData);
            }

            // Roaming, metered, Wi-Fi and mobile networks are all allowed, and the notification
            // stays visible after completion.
            req.setAllowedOverRoaming(true);
            req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            req.setVisibleInDownloadsUi(true);
            req.setAllowedOverMetered(true);
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            req.allowScanningByMediaScanner();
            service.enqueue(req);
            Toast.makeText(context, R.string.downloads, Toast.LENGTH_LONG).show();
        } catch (Exception exception) {
            Analytics.logNonFatalExceptionShort(exception);
            Toast.makeText(context, R.string.download_failed_msg, Toast.LENGTH_LONG).show();
        }
    }
}
