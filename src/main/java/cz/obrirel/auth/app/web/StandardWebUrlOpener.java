/*
 * Opens a URL in a Custom Tab styled with the library's colors and slide animations when some app
 * that can view it also offers the Custom Tabs service, and otherwise with a plain ACTION_VIEW
 * intent. getCustomTabsPackages does the probing through the PackageManager.
 */
package cz.obrirel.auth.app.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.core.content.ContextCompat;

import cz.obrirel.auth.R;

import java.util.ArrayList;
import java.util.List;

public class StandardWebUrlOpener implements IWebUrlOpener {
    private final Context mContext;

    public StandardWebUrlOpener(Context context) {
        mContext = context;
    }

    @Override
    public void openWebUrl(String url) {
        Uri uri = Uri.parse(url);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.sznauth_color_background));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(mContext, R.color.sznauth_color_primary_dark));
        builder.setStartAnimations(mContext, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(mContext, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        CustomTabsIntent customTabsIntent = builder.build();

        // The tab is built up front but launched only if at least one viewer supports Custom Tabs;
        // launchUrl sets no package, so the system picks the app.
        if (getCustomTabsPackages(mContext, url).size() > 0) {
            customTabsIntent.launchUrl(mContext, uri);
        } else {
            // With no viewer at all, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns every VIEW handler for the URL whose package also resolves a service for
     * ACTION_CUSTOM_TABS_CONNECTION; for example, two browsers where only one exposes that service
     * give a one-element list. A package with several matching activities appears once per
     * activity.
     */
    private static ArrayList<ResolveInfo> getCustomTabsPackages(Context context, String url) {
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        ArrayList<ResolveInfo> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info);
            }
        }

        return packagesSupportingCustomTabs;
    }
}
