/*
 * Groups thin static wrappers over API-level-specific Android calls: typed Bundle and Intent extra
 * lookups under fixed keys, boring-layout text helpers, an editor bounds builder and
 * back-invocation wiring. Each wrapper passes its arguments through and returns the platform
 * result directly.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.inputmethod.EditorBoundsInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel;
import cz.obrirel.emailclient.emaildetail.data.AttachmentGalleryData;
import cz.obrirel.emailclient.emaildetail.data.MessageHeaderData;
import cz.obrirel.emailclient.faq.viewmodel.FaqModel;
import cz.obrirel.emailclient.inbox.Inbox;
import cz.obrirel.sbrowser.persistance.SearchChangeUtils;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class IntentBundleHelpers {
    /**
     * The typed lookup returns null when the key is absent.
     */
    public static Object getMessageHeaderData(Bundle b) {
        return b.getParcelable("messageHeaderData", MessageHeaderData.class);
    }

    public static Object getFaqModel(Bundle b) {
        return b.getParcelable("faqModel", FaqModel.class);
    }

    public static Object getEpisode(Bundle b) {
        return b.getParcelable("episode", PodcastEpisodeModel.class);
    }

    public static PackageManager.ApplicationInfoFlags getDefaultApplicationFlags() {
        // 128 is PackageManager.GET_META_DATA, so the application info includes its meta-data
        // bundle.
        return PackageManager.ApplicationInfoFlags.of(128L);
    }

    public static BoringLayout.Metrics isBoring(CharSequence text, TextPaint paint, TextDirectionHeuristic direction) {
        // true requests fallback line spacing and the null Metrics makes a new one be allocated;
        // the result is null when the text cannot be laid out as boring.
        return BoringLayout.isBoring(text, paint, direction, true, null);
    }

    public static BoringLayout createBoringLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment align, BoringLayout.Metrics metrics, boolean includepad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        // Uses a spacing multiplier of 1 and extra spacing of 0, with fallback line spacing on as
        // in isBoring.
        return new BoringLayout(text, paint, width, align, 1.0f, 0.0f, metrics, includepad, ellipsize, ellipsizedWidth, true);
    }

    public static EditorBoundsInfo.Builder newEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }

    public static OnBackInvokedCallback toOnBackInvokedCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static Serializable getSuggestionInfo(Intent intent) {
        return intent.getSerializableExtra("extra_suggestion_info", SearchChangeUtils.SeznamSearchInfo.class);
    }

    public static Object getInbox(Bundle b) {
        return b.getParcelable("inbox", Inbox.class);
    }

    public static ArrayList getAttachments(Bundle b) {
        return b.getParcelableArrayList("attachments", AttachmentGalleryData.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackInvokeCallback callback) {
        // Priority 1000000 is PRIORITY_OVERLAY, so this callback is invoked ahead of
        // default-priority callbacks.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
