package cz.obrirel.sbrowser.panels.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExternalLinkChecker {

    /**
     * Used for every PackageManager query; it must be valid for as long as this checker is used.
     */
    private Context context;

    public ExternalLinkChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns true when the package can also view a fixed https address. Such a package, a browser
     * for example, is a generic web handler and does not count as a dedicated app for a link. A
     * new package query runs on each call, so the caller's loop queries once per candidate.
     */
    private boolean isIgnoredActivity(String packageName) {
        Intent seznamIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://obrirel.cz"));

        for (ResolveInfo info : context.getPackageManager()
                .queryIntentActivities(seznamIntent, PackageManager.MATCH_ALL)) {
            if (info.activityInfo.packageName.equals(packageName)) return true;
        }
        return false;
    }

    /**
     * Returns null for an empty URL. For web-style URLs it also returns null when `dontCheck` is
     * set, when only ignored handlers exist, or when parsing fails. In the other branches a
     * failure still returns a result with no intent and no fallback, so
     * `shouldShowAppNotAvailableMsg` reports true.
     */
    public LinkResult checkExternalLink(String url, boolean dontCheck) {
        if (TextUtils.isEmpty(url)) return null;
        LinkResult result = new LinkResult();
        // Special case "intent:*".
        if (url.startsWith("intent://")) {
            try {
                result.intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (result.intent != null) {
                    // Stripping the component and requiring BROWSABLE comes before the fallback is
                    // read and resolution is checked, so a page cannot aim the intent at an
                    // arbitrary non-browsable activity.
                    restrictToBrowsable(result.intent);
                    // If the intent carries no fallback extra this stays null. If the intent also
                    // fails to resolve, the app-not-available message applies.
                    result.intentFallbackUrl = result.intent.getStringExtra("browser_fallback_url");
                    result.checkResult(result, context, true);
                }
                return result;
            } catch (Exception e) {
                Analytics.logNonFatalException(e);
                return result;
            }
        } else if (url.startsWith("market://")) {
            try {
                Uri uri = Uri.parse(url);
                result.intent = new Intent(Intent.ACTION_VIEW);
                result.intent.setData(uri);
                String id = uri.getQueryParameter("id");
                result.intentFallbackUrl = "https://play.google.com";
                // For a link with id=com.example.app, the fallback becomes the store web root plus
                // the details path and that id. Without an id, only the store root is used.
                if (id != null) result.intentFallbackUrl += "/store/apps/details?id=" + id;
                result.checkResult(result, context, false);
                return result;
            } catch (Exception e) {
                Analytics.logNonFatalException(e);
                return result;
            }
        } else if (url.startsWith("http://") || url.startsWith("https://")
            || url.startsWith("about:") || Utils.isHtmlFile(url)) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String path = uri.getPath();

                // For google play store pages, determine if they are native market pages and rewrite the intent for those.
                if ("play.google.com".equals(host) && "/store/apps/details".equals(path)) {
                    String id = uri.getQueryParameter("id");
                    if (id != null) {
                        result.intent = new Intent(Intent.ACTION_VIEW);
                        result.intent.setData(Uri.parse("market://details?id=" + id));
                        result.intentFallbackUrl = url;
                        result.checkResult(result, context, false);
                        return result;
                    }
                }

                if (!dontCheck) {

                    PackageManager packageManager = context.getPackageManager();
                    Intent browserIntent =
                        new Intent(Intent.ACTION_VIEW, uri);
                    List<ResolveInfo> list =
                        packageManager.queryIntentActivities(browserIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                    ArrayList<ResolveInfo> usableInfos = new ArrayList<>();
                    for (ResolveInfo info : list) {

                        if (!isIgnoredActivity(info.activityInfo.packageName)) {
                            usableInfos.add(info);
                        }
                    }

                    // Only a non-ignored handler makes the web URL external. If every handler is a
                    // generic web viewer, control reaches the final return null and the browser
                    // keeps the page.
                    if (!usableInfos.isEmpty()) {
                        result.intent = browserIntent;
                        result.intentFallbackUrl = url;
                        result.checkResult(result, context, false);
                        return result;
                    }
                }
            } catch (Exception e) {
                Analytics.logNonFatalException(e);
            }
        } else {
            try {
                result.intent = restrictToBrowsable(Intent.parseUri(url, 0));
                result.intentFallbackUrl = url;
                result.checkResult(result, context, false);
                return result;
            } catch (Exception e) {
                Analytics.logNonFatalException(e);
                return result;
            }
        }
        return null;
    }

    /**
     * Mutates the intent in place and returns the same object. The selector is treated the same
     * way, because when a selector is present it takes part in resolving the intent.
     */
    private static Intent restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        Intent selector = intent.getSelector();
        if (selector != null) {
            selector.addCategory(Intent.CATEGORY_BROWSABLE);
            selector.setComponent(null);
        }
        return intent;
    }

    /**
     * Tries the URL host as a package name first. Otherwise it scans installed apps for a label
     * that matches the host after normalization. Returns null for an empty URL, a URL without a
     * host, or no match.
     */
    public Intent getLaunchIntent(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) return null;
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(host);
        if (launchIntent != null) return launchIntent;
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo: packageInfos) {
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                String appName = packageManager.getApplicationLabel(appInfo).toString();
                // Only the label has diacritics removed. Both sides are lowercased and lose spaces
                // and hyphens, so a label "My-App Name" becomes "myappname" and matches a host
                // "myappname".
                appName = Utils.removeDiacritics(appName).toLowerCase().replace(" ", "").replace("-", "");
                if (host.toLowerCase().replace(" ", "").replace("-", "").equals(appName)) {
                    // The first matching label wins, even if its package has no launch intent, in
                    // which case null is returned.
                    launchIntent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
                    return launchIntent;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Analytics.logNonFatalException(e);
            }
        }
        return null;
    }

    /**
     * Holds the resolution outcome. `intent` is what to start, if anything, and
     * `intentFallbackUrl` is a URL to load when no app handles it.
     */
    public static class LinkResult {
        public Intent intent = null;
        public String intentFallbackUrl = null;

        /**
         * Operates only on the passed result, so callers pass the same object they are filling.
         */
        public static void checkResult(LinkResult result, Context context, boolean preferPlayStore) {
            result.checkIntent(context, preferPlayStore);
        }

        /**
         * Builds a Play Store details intent for the package of the current intent,
         * or returns null when no activity can handle it.
         */
        private Intent buildPlayStoreIntentIfAvailable(PackageManager packageManager) {
            try {
                // Besides the case in the existing comment, this also returns null when the intent
                // names no package, and on any exception.
                if (intent.getPackage() == null) return null;
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                playStoreIntent.setData(Uri
                    .parse("https://play.google.com/store/apps/details")
                    .buildUpon()
                    .appendQueryParameter("id", intent.getPackage())
                    .appendQueryParameter("launch", "true")
                    .build()
                );

                ResolveInfo playStoreActivity = packageManager.resolveActivity(playStoreIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);

                return playStoreActivity != null ? playStoreIntent : null;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * An intent that resolves is kept unchanged. An unresolvable one becomes the Play Store
         * intent when `preferPlayStore` is set and the store resolves it, and null otherwise. The
         * fallback URL is never touched here.
         */
        private void checkIntent(Context context, boolean preferPlayStore) {
            if (intent == null) return;
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo launcherIntent = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (launcherIntent == null) {
                intent = preferPlayStore ? buildPlayStoreIntentIfAvailable(packageManager) : null;
            }
        }

        /**
         * True only when nothing can be launched and there is no URL to fall back to.
         */
        public boolean shouldShowAppNotAvailableMsg() {
            return intent == null && TextUtils.isEmpty(intentFallbackUrl);
        }
    }

}
