package cz.obrirel.sbrowser.panels.fragment

import android.webkit.JavascriptInterface
import android.webkit.WebView

import java.io.IOException

import org.json.JSONObject

/**
 * Interface handling conversion of blob URLs in given webView
 */
open class BlobInterface(private val view: WebView) {

    /**
     * Receiver of base64 extracted data called from JavaScript, loads it into the view
     */
    @JavascriptInterface
    @Throws(IOException::class)
    open fun getBase64FromBlobData(base64Blob: String) {
        if (!base64Blob.regionMatches(0, "data:", 0, 5, ignoreCase = true)) {
            return
        }
        view.handler.post { view.loadUrl(base64Blob) }
    }

    companion object {
        const val INTERFACE_NAME = "sbrowser_blob"

        /**
         * Returns JavaScript overriding URL.createObjectURL and URL.revokeObjectURL and defining window.extractBlob
         */
        @JvmStatic
        fun getInjectionScript(): String {
            return """(function() {
    const realCreate = URL.createObjectURL;
    const realRevoke = URL.revokeObjectURL;
    window._blobs = window._blobs || {};

    URL.createObjectURL = function(blob) {
        const url = realCreate(blob);
        window._blobs[url] = blob; 
        return url;
    };

    URL.revokeObjectURL = function(url) {
        // Delay the actual revocation by 5 seconds.
        // This gives the Android bridge enough time to trigger the download
        // while still eventually freeing up the memory.
        setTimeout(() => {
            delete window._blobs[url];
            realRevoke(url);
        }, 5000); 
    };

    window.extractBlob = function(url) {
        const blob = window._blobs[url];
        if (!blob) {
            // Fallback to fetch if the blob wasn't captured or was already cleaned
            fetch(url).then(r => r.blob()).then(b => {
                const reader = new FileReader();
                reader.onloadend = () => window.$INTERFACE_NAME.getBase64FromBlobData(reader.result);
                reader.readAsDataURL(b);
            }).catch(e => {
                // Fail silently to avoid interrupting site logic
                console.error("Blob extraction failed", e);
            });
            return;
        }
        const reader = new FileReader();
        reader.onloadend = () => {
            window.$INTERFACE_NAME.getBase64FromBlobData(reader.result);
            // Clean up manually once extracted
            delete window._blobs[url];
            realRevoke(url);
        };
        reader.readAsDataURL(blob);
    };
})();"""
        }

        /**
         * Checks whether given URL is a blob URL (or a base64 URL when [treatBase64AsBlob] is set)
         */
        @JvmStatic
        fun canHandleUrl(url: String, treatBase64AsBlob: Boolean = true): Boolean {
            return url.startsWith("blob:") || (url.contains(";base64") && treatBase64AsBlob);
        }

        /**
         * The http/https downloader cannot download blob urls. This method handles the blob downloading by
         * calling window.extractBlob in JavaScript, which gives the data back via the
         * [BlobInterface.getBase64FromBlobData] callback.
         *
         * @return whether the blob code path has been chosen (if false, the http/https downloader has to be
         * chosen by the caller.)
         */
        @JvmStatic
        fun downloadBlobUrl(url: String, view: WebView, treatBase64AsBlob: Boolean = true): Boolean {
            if (canHandleUrl(url, treatBase64AsBlob)) {
                view.post { view.evaluateJavascript("window.extractBlob(${JSONObject.quote(url)});", null) }
                return true
            }
            return false
        }
    }
}
