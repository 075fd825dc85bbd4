/*
 * Intercepts URLs of the map site, directly or through a `redir` query parameter, when the maps
 * app is installed. If the navigation came from a map page, or is passed as a link click, a banner
 * offers to open or install the app, and the browser keeps the page. Otherwise the app is started
 * directly and the visit is recorded in history. Returns true only when the app was launched.
 */
package cz.obrirel.sbrowser.panels.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cz.obrirel.sbrowser.banner.BannerHandler;
import cz.obrirel.sbrowser.helper.AppReference;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.panels.refaktor.handlers.HistoryUpdater;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

public class MapyChecker {


    /**
     * A false return means the browser should go on loading the URL itself.
     */
    public static boolean checkMapyCz(Context context, HistoryUpdater historyUpdater,
                                      BannerHandler bannerHandler, String url, String referrer,
                                      boolean passAsClickOnLink, PersistentConfig persistentConfig) {
        if (TextUtils.isEmpty(url)) {
            bannerHandler.hide(true);
            return false;
        }
        if (isMapyCz(url)) {
            AppReference app = AppReference.SEZNAM_MAPY;
            String packageName = app.namespace;
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // No launch intent for the maps package means the app cannot be opened, so the page
            // stays in the browser with the banner hidden.
            if (intent == null) {
                bannerHandler.hide(true);
                return false;
            }
            // Reuses the app's launcher intent as a VIEW of the URL, so the app opens at the
            // requested place. NEW_TASK allows starting from a non-Activity context.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if ((referrer != null && isMapyCz(referrer)) || passAsClickOnLink) {
                boolean isAlreadyClosedThisSession = false;
                // When the map banner is not enabled in the configuration, this returns false
                // without changing the banner's current visibility.
                if (!persistentConfig.getEnabledBanners().contains("mapy"))
                    return false;
                long closeTime = persistentConfig.getBannerMapyClosedTimestamp();
                long banner_close_duration = persistentConfig.getBannerCloseDuration();
                // The banner stays hidden while the last close is still within the configured
                // close duration.
                if (!Utils.isExpired(closeTime, banner_close_duration))
                    isAlreadyClosedThisSession = true;
                if (!isAlreadyClosedThisSession) {
                    if (Utils.isAppInstalled(context, app.namespace)) {
                        bannerHandler.setOpenIntent(intent);
                    } else {
                        bannerHandler.setInstallPackage(packageName);
                    }
                    bannerHandler.show(true);
                }
                return false;
            }
            try {
                context.startActivity(intent);
                // The history title is the URL's domain with its first letter capitalized.
                if (historyUpdater != null)
                    historyUpdater.updateHistory(url, null,
                        Utils.capitalizeFirstKeepTheRest(Utils.urlToDomain(url, false)));
            } catch (ActivityNotFoundException e) {
                bannerHandler.hide(true);
                return false;
            }
            bannerHandler.hide(true);
            return true;
        }
        bannerHandler.hide(true);
        return false;
    }

    /**
     * Matches four exact hosts. For any other URL it follows a non-empty `redir` parameter
     * recursively, so a tracking link whose `redir` points at the map site counts as a map URL.
     */
    public static boolean isMapyCz(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if ("mapy.cz".equals(host) || "www.mapy.cz".equals(host) ||
                "mapy.com".equals(host) || "www.mapy.com".equals(host)) {
            return true;
        }

        // `getQueryParameter` throws on non-hierarchical URIs such as mailto:, and those are
        // treated as not matching.
        try {
            String redirect = uri.getQueryParameter("redir");
            if (!TextUtils.isEmpty(redirect)) {
                return isMapyCz(redirect);
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

}
