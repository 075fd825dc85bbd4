/*
 * Keeps the app's partner id, session id (SSID) and remote configuration up to date. The
 * constructor settles the partner id once, and onStart decides whether to fetch. updateConfig
 * follows a chain of config URLs, where each response names the URL it wants and the previous
 * response is kept as a fallback. processConfig then writes the parsed settings into the
 * persistent config, seeds history and speed-dial items, and pins new promo items. The confService
 * and fallback fields are shared between the request callbacks and onDestroy, which cancels an
 * active request.
 */
package cz.obrirel.sbrowser.seznamsoftware;

import android.content.Context;
import android.content.pm.PackageManager;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.BaseDatabase2;
import cz.obrirel.sbrowser.model.History;
import cz.obrirel.sbrowser.model.PromoItem;
import cz.obrirel.sbrowser.model.dao.BasicDAO;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.seznamsoftware.parser.Config;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SharedPrefSpeedNavigationConfigInteractor;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationConfigInteractor;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SeznamSoftware {
    /**
     * 12 hours is 43,200,000 ms, the age the last successful fetch must exceed before onStart
     * fetches again.
     */
    private static final long HOURS_12_MS = 12 * 60 * 60 * 1000L;
    public static final int DEFAULT_PARTNER_ID = 18904;
    /**
     * Same value as the default id, so isSeznamPartnerId also accepts the default.
     */
    public static final int SEZNAM_PARTNER_ID = DEFAULT_PARTNER_ID;
    public static final String DEFAULT_CONFIG_URL = "https://download.portal.example/software/conf/";
    public static final String HOMEPAGE_DOMAIN = "portal.example";
    public static final String HOMEPAGE_DEV_DOMAIN = "dev.portal.example";

    public static final int SEZNAM_PHONE_PARTNER_ID = 43698;
    public static final String PHONE_PACKAGE = "cz.obrirel.phone";

    private static final String PARTNER_FILENAME = ".EBBAA872";

    private static final String HOMEPAGE_URL = "https://www.portal.example/";
    public static final int PRODUCT_ID = 101;

    /**
     * Persistent store for the partner id, SSID, config URL, timestamps and every applied setting.
     */
    private final PersistentConfig config;
    private ConfigService confService = null;
    private final Context context;

    /**
     * Fallback: the last response that pointed to another URL, together with the URL it was
     * fetched from; it is applied if the next hop fails.
     */
    private Config lastValidSsConfig = null;
    private String lastValidSsConfigUrl = null;
    /**
     * Fixed at construction; every request sends it as a decimal string.
     */
    private int partnerId;

    public SeznamSoftware(Context context) {
        this.context = context;
        config = PersistentConfig.getInstance(context);
        partnerId = config.getPartnerId();
        // -1 marks no stored id. Pick one by whether the phone package is installed, and persist
        // it with the time it was chosen so later runs reuse it.
        if (partnerId == -1) {
            if (isTelefonSamsungA40SpecialniEdiceSeznamCz(context)) {
                partnerId = SEZNAM_PHONE_PARTNER_ID;
            } else {
                partnerId = DEFAULT_PARTNER_ID;
            }
            config.setPartnerId(partnerId);
            config.setPartnerIdTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Returns a 50-character id: the fixed prefix plus 48 picks from 36 letters and digits. It
     * stores nothing itself; storeSSID does that.
     */
    public static String generateAndSetSSID() {
        StringBuilder ssid = new StringBuilder("65");
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random rnd = new Random();
        int size = 48;
        for (int i = 0; i < size; i++) {
            ssid.append(String.valueOf(letters.charAt(rnd.nextInt(letters.length()))));
        }
        return ssid.toString();
    }

    public static String getHomePageUrl(Context context) {
        // Without a context the partner id can't be read, so the bare URL is returned. Otherwise,
        // for example, id 18904 gives the URL with ?clid=18904 appended.
        if (context == null) {
            return HOMEPAGE_URL;
        } else {
            int partnerId = getPartnerId(context);
            return HOMEPAGE_URL + "?clid=" + partnerId;
        }
    }

    public static int getPartnerId(Context context) {
        PersistentConfig config = PersistentConfig.getInstance(context);
        int partnerId = config.getPartnerId();
        // Same choice as the constructor but read-only: an unset id is not persisted here.
        if (partnerId == -1) {
            if (isTelefonSamsungA40SpecialniEdiceSeznamCz(context)) {
                return SEZNAM_PHONE_PARTNER_ID;
            } else {
                return DEFAULT_PARTNER_ID;
            }
        }
        return partnerId;
    }

    public static boolean isSeznamPartnerId(int partnerId) {
        return partnerId == SEZNAM_PARTNER_ID || partnerId == SEZNAM_PHONE_PARTNER_ID;
    }

    public static boolean isTelefonSamsungA40SpecialniEdiceSeznamCz(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Installed-package lookup; NameNotFoundException means the package is absent.
        try {
            packageManager.getPackageInfo(PHONE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void processConfig(Config config, String reqUrl) {
        String configUrl = config.getConfigUrl();
        // Persist the URL only when the config names the URL it was fetched from. A fallback
        // config from an earlier hop names a different URL and leaves the stored one unchanged.
        if (reqUrl.equals(configUrl)) { // config valid
            this.config.setConfigUrl(configUrl);
        }
        processDefaultSpeedNavItems(config.getSpeedNavigationItems());
        processPromoItems(config.getPromoItems());
        this.config.setRateSetting(config.getRateMinHist());
        this.config.setSpeedDialExclude(config.getSpeedDialExclude());

        // Besides saving the exclusion list, deletes history entries for each excluded URL.
        for (final String item : config.getSpeedDialExclude()) {
            Utils.deleteHistoryByUrl(context, item);
        }

        this.config.setBannerCloseDuration(config.getBannerCloseDuration());
        this.config.setEnabledBanners(config.getEnabledBanners());
        this.config.setGooglePlayDetailUrl(config.getGooglePlayDetailUrl());
        this.config.setGooglePlayRatingRegex(config.getGooglePlayRatingRegex());
        // Inverted: when the config forces its search engine, the search-change setting is turned
        // off.
        this.config.setSearchChangeMasterEnabled(!config.isForceSeznamSearch());
        this.config.setDisabledHhpVersion(config.getDisabledHhpVersions());
        this.config.setDeprecatedChromiumVersions(config.getDeprecatedChromiumVersions());
    }

    private void processDefaultSpeedNavItems(ArrayList<Config.SpeedNavItem> speedNavItems) {
        // init default speed dial items
        ArrayList<String> defaultSD = new ArrayList<>();
        for (Config.SpeedNavItem speedNavItem : speedNavItems) {
            defaultSD.add(speedNavItem.domain);
        }

        // on the very first config processing, store the items into history
        if (config.isFirstRunForSeznamSoftware()) {
            // Cleared before saving, so an exception below cannot cause a second seeding.
            config.setFirstRunForSeznamSoftware(false);
            long currentTime = Calendar.getInstance().getTimeInMillis();

            int size = speedNavItems.size();
            for (int i = 0; i < size; i++) {
                Config.SpeedNavItem speedNavItem = speedNavItems.get(i);

                History history = new History("https://" + speedNavItem.domain, null, 1, -1, 1);
                // Each item is 1 ms older than the one before it, so item 0 is newest; for
                // example, three items at time T get T, T-1 and T-2.
                history.setLastVisit(new Date(currentTime - i));

                // Only the last item is saved with the flag false; all earlier ones pass true.
                boolean isLastElement = i == (size - 1);
                boolean isHiddenElementToRV = !isLastElement;
                BaseDatabase2.getInstance().historyDAO().save(history, isHiddenElementToRV);
            }
        }
        // The domain list is stored on every run, not only the first.
        config.setDefaultRVItems(defaultSD);
    }

    private void processPromoItems(ArrayList<PromoItem> promoItems) {
        BasicDAO promoItemDAO = BaseDatabase.getInstance().promoItemDAO();
        // Read before deleteAll so incoming items can be compared with the old ones.
        List<PromoItem> previousSavedItems = promoItemDAO.getAllObjects();
        promoItemDAO.deleteAll();

        ArrayList<PromoItem> orderedNewPromoItems = new ArrayList<>();
        boolean isNewPromoItem;
        for (PromoItem newPromoItem : promoItems) {
            // Every incoming item is saved, but only items equal to no previous item are collected
            // for pinning.
            promoItemDAO.save(newPromoItem);

            isNewPromoItem = true;
            for (PromoItem promoItem : previousSavedItems) {
                if (newPromoItem.equals(promoItem)) {
                    isNewPromoItem = false;
                    break;
                }
            }
            if (isNewPromoItem) {
                orderedNewPromoItems.add(newPromoItem);
            }
        }

        // Sorted by PromoItem's own ordering, which sets the order they are pinned in.
        Collections.sort(orderedNewPromoItems);

        SpeedNavigationConfigInteractor speedNavigationConfigInteractor = new SharedPrefSpeedNavigationConfigInteractor(Application.getAppContext(), Application.getGson(), false);
        for (PromoItem promoItem : orderedNewPromoItems) {
            SpeedNavigationItem speedNavigationItem = new SpeedNavigationItem(promoItem.getDomain(), promoItem.getDomain(), promoItem.getDomain(), SpeedNavigationItem.DEFAULT_COLOR);
            // Config positions are treated as 1-based: position 1 pins at index 0.
            speedNavigationConfigInteractor.pinItem(speedNavigationItem, promoItem.getPosition() - 1);
        }
    }

    private void storeSSID(String ssid) {
        config.setSSID(ssid);
    }

    private void updateConfig(boolean newSSID) {
        // Refreshes from the stored config URL.
        updateConfig(newSSID, config.getConfigUrl());
    }

    public void onDestroy() {
        if (confService != null) {
            // Cancels only a request still in flight; both callbacks null the field once a
            // response arrives.
            confService.cancel();
        }
    }

    public void onStart() {
        String ssid = config.getSSID();
        // No SSID yet: fetch now, and create the SSID once a config is applied.
        if (ssid.isEmpty()) {
            updateConfig(true);
        } else {
            long timestamp = config.getLastConfigTimestamp();
            long now = Calendar.getInstance().getTimeInMillis();
            // With an SSID, refetch only when the last successful fetch is over 12 hours old; for
            // example, 13 hours gives 46,800,000 > 43,200,000. Failed fetches leave the timestamp
            // as it was, so the next onStart tries again.
            if (now - timestamp > HOURS_12_MS) {
                updateConfig(false);
            }
        }
    }

    private void updateConfig(final boolean newSSID, final String configUrl) {
        String ssid = config.getSSID();
        final String partnerStr = String.valueOf(this.partnerId);
        // Kept in the field so onDestroy can cancel it.
        confService = new ConfigService();
        confService.setListener(new ConfigServiceListener() {
            @Override
            public void onConfSuccess(String jsonConfig, String updateJson) {
                confService = null;
                final long timestamp = Calendar.getInstance().getTimeInMillis();
                // Recorded for every successful response, including intermediate hops.
                config.setLastConfigTimestamp(timestamp);
                Config configObj = Config.parse(jsonConfig);
                // The update JSON, when present, is merged into the parsed config.
                if (updateJson != null) {
                    Config.update(updateJson, configObj);
                }
                String _configUrl = configObj.getConfigUrl();
                // The response points elsewhere: keep it as the fallback with the URL it came
                // from, and fetch again from the URL it names.
                if (!configUrl.equals(_configUrl)) {
                    lastValidSsConfig = configObj;
                    lastValidSsConfigUrl = configUrl;
                    updateConfig(newSSID, _configUrl);
                } else {
                    // Settled: the response confirms its own URL, so any fallback is dropped and
                    // this config is applied.
                    lastValidSsConfig = null;
                    lastValidSsConfigUrl = null;
                    processConfig(configObj, configUrl);
                    // A new SSID is generated only after a config is applied. If the first run
                    // fails with no fallback, the SSID stays empty and onStart again fetches with
                    // newSSID true.
                    if (newSSID) {
                        storeSSID(generateAndSetSSID());
                    }
                }
            }

            @Override
            public void onConfError() {
                confService = null;
                // With no fallback the failure is silent. With one, the earlier hop's config is
                // applied under the URL it was fetched from, and an SSID is created if this run
                // needed one.
                if (lastValidSsConfig != null) {
                    processConfig(lastValidSsConfig, lastValidSsConfigUrl);
                    lastValidSsConfig = null;
                    lastValidSsConfigUrl = null;
                    if (newSSID) {
                        storeSSID(generateAndSetSSID());
                    }
                }
            }
        });
        // Arguments go to ConfigService in this order: URL, SSID, partner id.
        confService.execute(configUrl, ssid, partnerStr);
    }
}
