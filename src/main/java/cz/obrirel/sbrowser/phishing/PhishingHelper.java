/*
 * Keeps an in-memory blocklist of dangerous sites and answers whether a URL is on it.
 * refreshPhishingList first reads the last saved list JSON on an io thread and parses it into
 * phishingLinkedList. It then asks the given obtainer for a fresh list on the main thread, passing
 * the stored ETag. A non-null result is saved to the file, parsed, swapped into the same list
 * under lock, and its ETag is stored. Parsing turns each item's type string into a PhishingType
 * and turns blockDomain URLs into regexes. getPhishingType and isUrlPhishingSite skip whitelisted
 * domains, then return the first matching item's type. forceLoading marks the matched item so
 * later queries report UNKNOWN for it.
 */
package cz.obrirel.sbrowser.phishing;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.FileUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PhishingHelper {

    /**
     * Each entry is used as a regex against the URL's whole domain, so an unlisted subdomain such
     * as "m.portal.example" is not exempt, and an unescaped dot matches any character.
     */
    private static final List<String> WHITE_LISTED_DOMAINS = Arrays.asList(
            "portal.example",
            "forum.portal.example",
            "headlines.example",
            "dailynews.example",
            "athletics.example",
            "celebrity.example",
            "lifestyle.example",
            "videos.example",
            "audio.portal.example",
            "motoring.example",
            "blogs.portal.example",
            "directory.example",
            "atlas.example",
            "atlas-global.example",
            "homes.example",
            "classifieds.example",
            "cars.example",
            "weather.portal.example",
            "lookup.portal.example",
            "inbox.portal.example",
            "holidays.example",
            "broadcast.portal.example",
            "astrology.example",
            "pricecompare.example",
            "deals.example",
            "dictionary.portal.example",
            "games.portal.example"
    );

    /**
     * File name under which FileUtils keeps the last downloaded raw list JSON, read back on each
     * refreshPhishingList.
     */
    public static final String PHISHING_LIST_FILENAME = "phishing_list";

    /**
     * Values of an item's type field; only TYPE_COI and TYPE_DISINFORMATION get their own
     * PhishingType, and every other string, these two included, maps to PHISHING.
     */
    public static final String TYPE_UNKNOWN = "unknown";
    public static final String TYPE_PHISHING = "phishing";
    public static final String TYPE_COI = "dangerous_eshop";
    public static final String TYPE_DISINFORMATION = "disinformation";


    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PhishingHelper INSTANCE = null;

    /**
     * Replaced wholesale by obtainPhishingList and cleared and refilled in place by a network
     * refresh; matching iterates it.
     */
    public LinkedList<PhishingItem> phishingLinkedList = new LinkedList<>();
    /**
     * Guards iteration in matchUrlWithPhishingItem against the clear/addAll of a network refresh.
     */
    private final Object lock = new Object();

    private PhishingHelper() {

    }

    public static PhishingHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PhishingHelper();
        }
        return INSTANCE;
    }

    /**
     * The Boolean is ignored; it only lets this method fit the Single's doOnSuccess lambda.
     */
    private void obtainPhishingListAsync(final Context context, Boolean value) {
        obtainPhishingList(context);
    }

    /**
     * Runs on the io scheduler; a missing or empty file parses to an empty list.
     */
    private void obtainPhishingList(Context context) {
        final String phishingListFileStored = FileUtils.loadFileToString(PHISHING_LIST_FILENAME, context);
        // obnovi seznam stranek
        phishingLinkedList = new LinkedList<>(parseResponse(phishingListFileStored));
    }

    /**
     * Matches given url to list of phishingItems.
     * Urls on whitelisted domains never match.
     */
    private PhishingItem matchUrlWithPhishingItem(final String url) {
        // Held for the whole scan so a concurrent refresh cannot clear the list mid-iteration.
        synchronized (lock) {
            for (String whiteListed : WHITE_LISTED_DOMAINS) {
                if (Utils.getDomainFromUrl(url).matches(whiteListed)) {
                    return null;
                }
            }

            final String normalizedUrl = PhishingListUtils.normalizeUrlForPhishingList(url);
            for (final PhishingItem phishingItem : phishingLinkedList) {
                // blockDomain items hold a regex built by updatePhishingItemForBetterComparison,
                // which must match the entire normalized URL.
                if (phishingItem.blockDomain) {
                    if (normalizedUrl.matches(phishingItem.url)) {
                        return phishingItem;
                    }
                } else {
                    // Other items match on exact equality with the normalized URL or when the
                    // URL's clean domain with path starts with the item's. For example, item
                    // "site.example/phish" also catches "site.example/phish/page".
                    String domainWithPath = Utils.getCleanDomainWithPathFromUrl(url);
                    String itemDomainWithPath = Utils.getCleanDomainWithPathFromUrl(phishingItem.url);
                    // Items are tested in list order and the first match wins.
                    if (phishingItem.url.equals(normalizedUrl) || domainWithPath.startsWith(itemDomainWithPath)) {
                        return phishingItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Called on the main thread after the stored list has loaded; the Boolean is ignored.
     */
    private void refreshPhishingListAsync(final Context context, final PhishingListObtainer phishingListObtainer, Boolean value) {
        refreshPhishingListInternal(context, phishingListObtainer);
    }

    private void refreshPhishingListInternal(final Context context, final PhishingListObtainer phishingListObtainer) {
        // The ETag is stored under the feed URL, so each refresh sends the one from the last
        // successful download.
        final PersistentConfig config = PersistentConfig.getInstance(context);
        phishingListObtainer.obtainAsync(config.getETag("https://feeds.example/blocklist/latest"), new PhishingListObtainer.PhishingListObtainerListener() {

            @Override
            public void onPhishingListObtained(final ETagResponseWrapper eTagResponseWrapper) {
                // A null wrapper leaves the list, the saved file and the stored ETag unchanged.
                if (eTagResponseWrapper != null) {
                    // zapise stringovou response do file
                    FileUtils.saveStringToFile(eTagResponseWrapper.response, PHISHING_LIST_FILENAME, context);
                    // obnovi seznam stranek
                    final List<PhishingItem> parsedResponse = parseResponse(eTagResponseWrapper.response);
                    // Parsing happens before taking the lock, so the lock is held only for the
                    // swap and matching never sees a half-filled list.
                    synchronized (lock) {
                        phishingLinkedList.clear();
                        phishingLinkedList.addAll(parsedResponse);
                    }

                    // set etag
                    final String firstETag = eTagResponseWrapper.eTag;
                    // A null ETag keeps the previously stored one.
                    if(firstETag != null) {
                        config.setETag("https://feeds.example/blocklist/latest", firstETag);
                    }
                }
            }
        });
    }

    /**
     * Mutates the item in place and is meant to run once per parsed item; a second call would wrap
     * the regex again.
     */
    private void updatePhishingItemForBetterComparison(PhishingItem item) {
        // For blockDomain items, the URL becomes a domain-only regex. For example,
        // "evil.example/x" becomes ([a-zA-Z0-9-]+\.)*evil\.example([\/#?].*)*, which matches
        // "evil.example" and "a.evil.example/login" but not "notevil.example".
        if (item.blockDomain) {
            // normalize url
            item.url = PhishingListUtils.normalizeUrlForPhishingList(item.url);

            // remove path
            if (item.url.contains("/")) {
                // Keeps only the part before the first slash, so any path is dropped and the whole
                // domain is blocked.
                item.url = item.url.substring(0, item.url.indexOf("/"));
            }

            // paths can contain ?, / and # after site url.
            item.url = "([a-zA-Z0-9-]+\\.)*" + item.url.replaceAll("\\.", "\\\\.") + "([\\/#?].*)*"; //starts with anything then replaces dots by escaped dots and can end with /#? and any sequence of characters.
        }

        // Any type other than the two named constants, including "unknown", becomes PHISHING.
        switch (item.type){
            case TYPE_DISINFORMATION:
                item.phishingType = PhishingType.DISINFORMATION;
                break;
            case TYPE_COI:
                item.phishingType = PhishingType.COI;
                break;
            default:
                item.phishingType = PhishingType.PHISHING;
        }
    }

    /**
     * forces loading of given url
     * @param url url to force loading
     */
    public void forceLoading(String url){
        // The flag is set on the shared item, so every URL matching that item reports UNKNOWN
        // until a refresh replaces the items with new objects.
        final PhishingItem item = matchUrlWithPhishingItem(url);
        if(item != null){
            item.isInvalidated = true;
        } else {
            // No match means the caller asked to bypass a URL that is not blocked; this is logged
            // as a non-fatal exception.
            Analytics.logNonFatalException(new IllegalStateException("PhishingItem by nemel byt null."));
        }

    }

    /**
     * Also returns items that forceLoading has invalidated.
     */
    public PhishingItem getPhishingItem(String url) {
        final PhishingItem matchedPhishingItem = matchUrlWithPhishingItem(url);
        return matchedPhishingItem;
    }

    public PhishingType getPhishingType(String url){
        final PhishingItem matchedPhishingItem = getPhishingItem(url);
        // An invalidated item is treated as if nothing matched.
        if(matchedPhishingItem != null && !matchedPhishingItem.isInvalidated){
            return matchedPhishingItem.phishingType;
        }
        return PhishingType.UNKNOWN;
    }

    public boolean isUrlPhishingSite(final String url) {
        // True for PHISHING, COI and DISINFORMATION.
        return getPhishingType(url) != PhishingType.UNKNOWN;
    }


    public List<PhishingItem> parseResponse(String stringResponse) {
        // Null or empty input returns an immutable empty list without touching the stored ETag.
        if (TextUtils.isEmpty(stringResponse)) {
            return Collections.emptyList();
        }
        Gson phishingGson = new Gson();
        try {
            // Arrays.asList gives a fixed-size list backed by the parsed array; callers copy it
            // rather than add to it.
            List<PhishingItem> phishingItemList = Arrays.asList(phishingGson.fromJson(stringResponse, PhishingItem[].class));
            for (final PhishingItem phishingItem : phishingItemList) {
                updatePhishingItemForBetterComparison(phishingItem);
            }
            return phishingItemList;
        } catch (JsonSyntaxException e) {
            // On malformed JSON, the stored ETag is cleared to "", so the next refresh sends an
            // empty ETag, and an empty mutable list is returned.
            Timber.e(stringResponse, e);
            PersistentConfig.getInstance(Application.getAppContext()).setETag("https://feeds.example/blocklist/latest", "");
        }

        return new ArrayList<PhishingItem>();
    }

    public void refreshPhishingList(final Context context, final PhishingListObtainer phishingListObtainer) {
        // The stored file loads on the io thread, then the network refresh starts on the main
        // thread. If the local load throws, the error consumer swallows it and the network refresh
        // is skipped for this call.
        Single.just(Boolean.TRUE)
                .doOnSuccess(value -> obtainPhishingListAsync(context, value))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        value -> refreshPhishingListAsync(context, phishingListObtainer, value),
                        error -> { });
    }


    /**
     * Resource IDs for the warning UI of each category.
     */
    public enum PhishingType {
        // cokoliv, co nepatri mezi DISINFORMATION a COI, je PHISHING
        PHISHING(
                R.string.panel_error_phishing,
                R.string.phishing_page_error_text_1,
                R.string.phishing_page_error_text_2,
                R.drawable.ic_phishing_coi_warning,
                R.string.phishing_page_error_proceed,
                R.string.phishing_page_error_go_back),
        COI(
                R.string.panel_error_dangerous_eshop,
                R.string.phishing_page_coi_error_text_1,
                R.string.phishing_page_coi_error_text_2,
                R.drawable.ic_phishing_coi_warning,
                R.string.phishing_page_error_proceed,
                R.string.phishing_page_error_go_back),
        DISINFORMATION(
                R.string.panel_error_disinformation,
                R.string.phishing_page_disinformation_text_1,
                R.string.phishing_page_disinformation_text_2,
                R.drawable.ic_phishing_coi_warning,
                R.string.phishing_page_disinformation_proceed,
                R.string.more_info),
        /**
         * UNKNOWN has only a title; -1 marks the resources it lacks.
         */
        UNKNOWN(R.string.panel_error_unknown, -1, -1, -1, -1, -1);

        public final int titleResId;
        public final int textResId;
        public final int dynamicDefaultTextResId;
        public final int imageResId;
        public final int proceedResId;
        public final int goBackResId;

        PhishingType(int titleResId, int textResId, int dynamicDefaultTextResId, int imageResId, int proceedResId, int goBackResId) {
            this.titleResId = titleResId;
            this.textResId = textResId;
            this.dynamicDefaultTextResId = dynamicDefaultTextResId;
            this.imageResId = imageResId;
            this.proceedResId = proceedResId;
            this.goBackResId = goBackResId;
        }
    }
}
