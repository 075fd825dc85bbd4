/*
 * Immutable holder for one parsed breaking-news push; the constructor appends a fixed UTM fragment
 * to the article URL, so url never holds the raw payload value.
 */
package cz.obrirel.sbrowser.push.breakingNews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


public class BreakingNews {
    private static final String UTM = "#utm_source=seznam_android_prohlizec&utm_medium=notifikace&utm_campaign=mimoradna_udalost";

    public final String title;
    public final String text;
    public final String url;
    public final String imageUrl;
    public final String id;

    public BreakingNews(final String title, final String text, @NonNull final String url,
            @Nullable final String imageUrl, @Nullable final String id)
    {
        this.title = title;
        this.text = text;
        this.url = url + UTM;
        this.imageUrl = imageUrl;
        this.id = id;
    }
}
