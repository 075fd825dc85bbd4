/*
 * Data item for one speed navigation tile, holding its title, URL, domain, accent color, pinned
 * flag and a long id. The two constructors differ in how the id is chosen, which fallback color
 * resource they use and whether the item starts pinned. Equality, hashing and ordering all depend
 * on the id, and equality and hashing also depend on title and URL.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.model;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;

import java.util.Random;
import java.util.StringJoiner;

/**
 * Data item with all information about element of Speed Navigation
 **/
public class SpeedNavigationItem implements Comparable<SpeedNavigationItem>, SpeedItem {

    /**
     * Sentinel meaning "no color supplied"; a dominantColor equal to -1 is replaced by a color
     * resource in both constructors.
     */
    public static int DEFAULT_COLOR = -1;

    public final String title;
    public final String url;
    public final String domain;
    public final int dominantColor;
    public boolean isPinned;
    public long id;

    /**
     * Creates a pinned item with a random id and falls back to primary_1 for the default color.
     */
    public SpeedNavigationItem(String title, String url, String domain, int dominantColor) {
        this.title = title;
        this.url = url;
        this.domain = domain;

        if (dominantColor == DEFAULT_COLOR) {
            this.dominantColor = Application.getAppContext().getColor(R.color.primary_1);
        } else {
            this.dominantColor = dominantColor;
        }

        this.isPinned = true;
        this.id = new Random().nextLong();
    }

    /**
     * Id is derived from title and URL, so two items built this way with the same pair get the
     * same id; the default color falls back to primary_2.
     */
    public SpeedNavigationItem(String title, String url, String domain, int dominantColor, boolean isPinned) {
        this.title = title;
        this.url = url;
        this.domain = domain;

        if (dominantColor == DEFAULT_COLOR) {
            this.dominantColor = Application.getAppContext().getColor(R.color.primary_2);
        } else {
            this.dominantColor = dominantColor;
        }

        this.isPinned = isPinned;
        this.id = createHashId(title, url);
    }

    public static SpeedNavigationItem copy(SpeedNavigationItem item) {
        // Uses the four-argument constructor, so the copy is always pinned and gets a random id,
        // which is then overwritten with the source id.
        SpeedNavigationItem copy = new SpeedNavigationItem(item.title, item.url, item.domain, item.dominantColor);
        copy.id = item.id;
        return copy;
    }

    private long createHashId(String title, String url) {
        // Computed in int arithmetic and widened to long only afterwards, so the product may wrap;
        // for example title "a" (hash 97) and URL "b" (hash 98) give 97 * 31 + 98 = 3105.
        return (title.hashCode() * 31) + url.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SpeedNavigationItem)) return false;
        SpeedNavigationItem that = (SpeedNavigationItem) o;
        // Domain, color and pinned flag are ignored; items match only when id, title and URL all
        // match.
        if (id != that.id) return false;
        if (!title.equals(that.title)) return false;
        return url.equals(that.url);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int hashCode() {
        int result = title.hashCode();
        result = 31 * result + url.hashCode();
        // Folds the upper and lower 32 bits of the long id into the int hash.
        result = 31 * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", SpeedNavigationItem.class.getSimpleName() + "[", "]")
                .add("title='" + title + "'")
                .add("url='" + url + "'")
                .toString();
    }

    @Override
    public int compareTo(SpeedNavigationItem o) {
        // Ordering uses the id alone, so items built with random ids sort by that random value.
        return Long.compare(id, o.id);
    }
}
