package cz.obrirel.sbrowser.common.image;

import android.text.TextUtils;

import cz.obrirel.sbrowser.helper.Utils;

import java.util.Calendar;

/**
 * What the icon cache knows of one site's icon: the key it is stored under (the page's domain),
 * the icon's URL, the status it was found with, when it was stored and whether an icon was found.
 * Stored as JSON by {@link IconatorMetadataCacheImpl}; two records are equal when their keys are.
 */
public class IconatorMetadata {

    /** How long a found icon stays valid. */
    private static final long ICON_VALIDITY = 14 * Utils.MS_DAY;
    /** How long a failed search is kept before it is tried again. */
    private static final long NO_ICON_VALIDITY = Utils.MS_DAY;

    public final String key;
    public final String url;
    public final int statusCode;
    public final long creationTime;
    public final boolean hasIcon;

    public IconatorMetadata(String pageUrl, int statusCode, String iconUrl, boolean hasIcon) {
        this.key = getKeyFromUrl(pageUrl);
        this.url = iconUrl;
        this.statusCode = statusCode;
        this.hasIcon = hasIcon;
        this.creationTime = Calendar.getInstance().getTimeInMillis();
    }

    /** The page's domain; pages of one site share their icon. */
    public static String getKeyFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Utils.urlToDomain(url, false);
    }

    public long getExpirationLimit() {
        return hasIcon ? ICON_VALIDITY : NO_ICON_VALIDITY;
    }

    public long getValidTo() {
        return creationTime + getExpirationLimit();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IconatorMetadata)) {
            return false;
        }
        return TextUtils.equals(key, ((IconatorMetadata) o).key);
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
