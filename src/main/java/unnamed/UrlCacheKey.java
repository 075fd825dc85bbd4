/*
 * Cache key built from either a URL or a non-empty string plus CacheOptions; the URL constructor
 * always uses the default options. Its identity is the string form: equals, hashCode, toString and
 * the digest all go through getStringUrl. getStringUrl returns the string when present and
 * otherwise converts the URL. The digest bytes, the hash and a percent-encoded URL are each
 * computed on first use and kept in fields.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;
import java.security.MessageDigest;

public final class UrlCacheKey implements CacheKey {
    public final URL url;
    public final String stringUrl;
    public final CacheOptions options;
    /**
     * Volatile, so a written array reference is visible to other threads. Concurrent first calls
     * may each compute and store the bytes, and both derive them from the same string.
     */
    public volatile byte[] cacheKeyBytes;
    public int hashCodeCache;
    public String safeUrl;
    public URL parsedUrl;

    public UrlCacheKey(URL url) {
        DefaultCacheOptions defaults = CacheOptions.DEFAULT;
        ArgumentChecks.checkNotNull(url, "Argument must not be null");
        this.url = url;
        this.stringUrl = null;
        ArgumentChecks.checkNotNull(defaults, "Argument must not be null");
        this.options = defaults;
    }

    public UrlCacheKey(String stringUrl) {
        this(stringUrl, CacheOptions.DEFAULT);
    }
    public UrlCacheKey(String stringUrl, CacheOptions options) {
        this.url = null;
        // Rejects both null and empty strings.
        if (TextUtils.isEmpty(stringUrl)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.stringUrl = stringUrl;
        ArgumentChecks.checkNotNull(options, "Argument must not be null");
        this.options = options;
    }
    @Override
    public final void updateDigest(MessageDigest digest) {
        if (this.cacheKeyBytes == null) {
            this.cacheKeyBytes = getStringUrl().getBytes(CacheKey.CHARSET);
        }
        digest.update(this.cacheKeyBytes);

    }
    public final String getStringUrl() {
        String stringUrl = this.stringUrl;
        if (stringUrl != null) {
            return stringUrl;
        }
        URL url = this.url;
        ArgumentChecks.checkNotNull(url, "Argument must not be null");
        return url.toString();
    }

    public final String getSafeUrl() {
        if (TextUtils.isEmpty(this.safeUrl)) {
            String stringUrl = this.stringUrl;
            if (TextUtils.isEmpty(stringUrl)) {
                URL url = this.url;
                ArgumentChecks.checkNotNull(url, "Argument must not be null");
                stringUrl = url.toString();
            }
            // Encodes with an empty allow set, so every reserved character is escaped; for
            // example, a slash becomes %2F.
            this.safeUrl = Uri.encode(stringUrl, "");
        }
        return this.safeUrl;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof UrlCacheKey) {
            UrlCacheKey other = (UrlCacheKey) o;
            // A key built from a URL equals one built from the same string with default options,
            // since both compare by string form.
            if (getStringUrl().equals(other.getStringUrl()) && this.options.equals(other.options)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Zero doubles as "not yet computed", so a key whose combined hash is 0 recomputes it on
        // every call.
        if (this.hashCodeCache == 0) {
            // For example, a string hash of 5 and an options hash of 2 give 2 + 155 = 157.
            int stringHash = this.hashCodeCache = getStringUrl().hashCode();
            this.hashCodeCache = this.options.hashCode() + 31 * stringHash;
        }
        return this.hashCodeCache;
    }

    @Override
    public final String toString() {
        return getStringUrl();
    }
}
