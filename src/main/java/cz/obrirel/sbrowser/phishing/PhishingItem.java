/*
 * Blocklist entry deserialized by Gson; after parsing, blockDomain entries have url rewritten into
 * a regex and phishingType is set. isInvalidated is set package-locally by forceLoading.
 */
package cz.obrirel.sbrowser.phishing;

public class PhishingItem {

    public String url;
    public final String type;
    public final String description;
    public final boolean blockDomain;
    public final String source;
    boolean isInvalidated = false;
    public PhishingHelper.PhishingType phishingType;

    public PhishingItem(String url, String type, String description, boolean blockDomain, String source) {
        this.url = url;

        this.type = type;
        this.description = description;
        this.blockDomain = blockDomain;
        this.source = source;
    }

}
