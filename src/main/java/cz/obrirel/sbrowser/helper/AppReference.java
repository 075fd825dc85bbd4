package cz.obrirel.sbrowser.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.IntentCreator.StreamAction;
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware;

public enum AppReference {
    SEZNAM_QR_CTECKA("QR čtečka","com.threegvision.products.seznam.Android",null, R.drawable.ic_app_seznam),
    SEZNAM_STREAM("Videos","com.stream.cz.app","https://www.videos.example/",R.drawable.ic_app_stream),
    SEZNAM_MAPY("Maps","cz.obrirel.mapy","https://www.maps.example/",R.drawable.ic_app_mapy),
    SEZNAM_POHADKY("Pohádky","cz.obrirel.streampohadky","https://www.television.example/kanal/pohadky",R.drawable.ic_app_pohadky),
    SEZNAM_FIRMY("Companies","cz.obrirel.firmy","https://www.companies.example/",R.drawable.ic_app_firmy),
    SEZNAM_SPORT("Sports","cz.obrirel.sport","https://www.sports.example/",R.drawable.ic_app_sport),
    SEZNAM_SUPER("Gossip","cz.obrirel.supercz","https://www.gossip.example/",R.drawable.ic_app_super),
    SEZNAM_NOVINKY("Novinky","cz.obrirel.novinky","https://www.news.example/",R.drawable.ic_app_novinky),
    /**
     * This URL is computed once, when the enum is first loaded, so Application.getAppContext()
     * must already return a context at that point and the home page URL is read only at that
     * moment.
     */
    SEZNAM_SBROWSER("Portal","cz.obrirel.sbrowser", SeznamSoftware.getHomePageUrl(Application.getAppContext()),R.drawable.ic_app_seznam),
    SEZNAM_TV_PROGRAM("TV program","cz.obrirel.tv","https://tv.portal.example/",R.drawable.ic_app_tv_program),
    SEZNAM_EMAIL("Mail","cz.obrirel.email","https://mail.portal.example/",R.drawable.ic_app_email),
    GOOGLE_WEBVIEW("Android System WebView","com.google.android.webview","https://play.google.com/store/apps/details?id=com.google.android.webview",R.drawable.ic_app_seznam),
    GOOGLE_PLAY_SERVICES("Služby Google Play","com.google.android.gms","https://play.google.com/store/apps/details?id=com.google.android.gms",R.drawable.ic_app_seznam),
    /**
     * Music for a spoken "play" command. Has no web URL, so gotoWeb sends this one to the Play Store.
     */
    SPOTIFY("Spotify","com.spotify.music",null,R.drawable.ic_app_seznam),
    PUBTRAN("Pubtran","cz.example.pubtran","https://www.portal.example/jizdnirady/",R.drawable.ic_app_pubtran);

    /**
     * Package name used both to look up the launch intent and to build the store link.
     */
    public String namespace;
    public String label;
    public String url;
    public int iconResId;

    /**
     * Fixed ordered subset of ten entries; the others, such as the two system components, are left
     * out.
     */
    public static final AppReference[] SEZNAM_APPS_CIRCLE = new AppReference[]{
            SEZNAM_SBROWSER,
            SEZNAM_MAPY,
            PUBTRAN,
            SEZNAM_STREAM,
            SEZNAM_POHADKY,
            SEZNAM_TV_PROGRAM,
            SEZNAM_SPORT,
            SEZNAM_SUPER,
            SEZNAM_NOVINKY,
            SEZNAM_EMAIL,
    };

    AppReference(String label, String namespace, String url, int iconResId) {
        this.label = label;
        this.namespace = namespace;
        this.url = url;
        this.iconResId = iconResId;
    }

    public static final String ACTION_KEY = "appReferenceAction";
    public static final String EXTRA_TV_URL = "taleExtraTvUrl";

    /**
     * An app counts as installed only if the package manager returns a launch intent, so an
     * installed package without a launchable activity reports false.
     */
    public boolean isInstalled(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(namespace);
        return launchIntent != null;
    }

    public void launch(Context context, Bundle bundle) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(namespace);
        if (launchIntent == null) {
            if(this == SEZNAM_STREAM || this == SEZNAM_POHADKY) {
                // For these two apps the bundle must be non-null and hold a StreamAction value
                // under ACTION_KEY, as createBundleForSeznamTV stores it. A null or unknown one throws.
                String actionStr = bundle.getString(ACTION_KEY,null);
                StreamAction action = null;
                new StringBuilder().append("action: ").append(actionStr).toString();
                action = IntentCreator.streamActionFromValue(actionStr);
                // Tale actions open the POHADKY URL from either video entry, while OPEN does so
                // only for POHADKY; e.g. SEZNAM_STREAM with OPEN matches neither branch and falls
                // through to its own URL.
                if((StreamAction.OPEN == action && this == SEZNAM_POHADKY) || (StreamAction.SEARCH_TALE == action || StreamAction.PLAY_TALE == action)) {
                    Bundle bu = new Bundle();
                    bu.putString(EXTRA_TV_URL,SEZNAM_POHADKY.url);
                    gotoWeb(context,bu);
                    return;
                } else if(StreamAction.PLAY_NEWS == action) {
                    Bundle bu = new Bundle();
                    bu.putString(EXTRA_TV_URL,"https://www.videos.example/news");
                    gotoWeb(context,bu);
                    return;
                }
            }


            // Default fallback: the entry's own URL, or the store page when it has none.
            gotoWeb(context);
        } else {
            try {
                // Needed because the context may be a non-Activity context, which cannot start an
                // activity without a new task.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only these three entries get extra data from the bundle; every other installed
                // app is started with its bare launch intent.
                switch (this) {
                    case SEZNAM_MAPY:
                        IntentCreator.completeMapyIntent(launchIntent,bundle);
                        break;
                    case SEZNAM_STREAM:
                            IntentCreator.completeSeznamTVIntent(launchIntent,bundle);
                        break;
                    case SEZNAM_SBROWSER:
                            IntentCreator.completeSeznamSearchIntent(launchIntent,bundle);
                        break;
                }
                context.startActivity(launchIntent);
            } catch (Exception e) {
                // Any failure while completing or starting the intent, not just a missing
                // activity, falls back to the web URL.
                gotoWeb(context);
            }
        }
    }

    public void gotoGooglePlay(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + namespace));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException anfe) {

        }
    }

    public void gotoWeb(Context context) {
        gotoWeb(context, null);
    }

    public void gotoWeb(Context context, Bundle extras) {
        String url = this.url;
        if(url == null) {
            gotoGooglePlay(context);
            return;
        }
        String tvUrl = null;
        if(extras != null) {
            // An EXTRA_TV_URL value replaces the entry's URL; launch passes the news URL this way
            // for PLAY_NEWS.
            tvUrl = extras.getString(EXTRA_TV_URL,null);
            if (tvUrl != null){
                url = tvUrl;
            }
        }

        // Web fallbacks open inside this app's MainActivity rather than in an external browser.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extras are forwarded only when they carried no URL override, so the EXTRA_TV_URL bundle
        // built by launch never reaches MainActivity.
        if(extras != null && tvUrl == null)
            intent.putExtras(extras);
        context.startActivity(intent);
    }
}
