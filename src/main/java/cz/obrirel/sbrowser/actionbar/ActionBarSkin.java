/*
 * Groups the Android resource ids used to style the search bar: four color ids followed by six
 * drawable ids for its icons. NORMAL uses the regular resources and ANONYMOUS their anonymous-mode
 * counterparts, so callers can switch the whole look by swapping one instance.
 */
package cz.obrirel.sbrowser.actionbar;

import cz.obrirel.sbrowser.R;

public class ActionBarSkin {
    /**
     * Arguments are positional and all plain ints, so their order must match the constructor's:
     * text, highlight, hint and background colors, then back, bookmark, clear, microphone, QR
     * reader and refresh icons.
     */
    public static final ActionBarSkin NORMAL = new ActionBarSkin(R.color.primary_1,
            R.color.selected,
            R.color.primary_3,
            R.color.primary_5,
            R.drawable.ic_3_search_arrow_back,
            R.drawable.ic_3_search_bookmark,
            R.drawable.ic_3_search_clear,
            R.drawable.ic_3_search_microphone,
            R.drawable.ic_3_search_qr_reader,
            R.drawable.ic_3_refresh);

    public static final ActionBarSkin ANONYMOUS = new ActionBarSkin(R.color.primary_1_a,
            R.color.selected_a,
            R.color.primary_3_a,
            R.color.primary_5_a,
            R.drawable.ic_3_search_arrow_back_anonym,
            R.drawable.ic_3_search_bookmark_anonym,
            R.drawable.ic_3_search_clear_anonym,
            R.drawable.ic_3_search_microphone_anonym,
            R.drawable.ic_3_search_qr_reader_anonym,
            R.drawable.ic_3_refresh_anonym);

    /**
     * These hold color resource ids, not color values, and must be resolved through resources
     * before use.
     */
    public final int searchTextColor;
    public final int searchTextColorHighlight;
    public final int searchtextColorHint;
    public final int searchBackground;
    /**
     * Drawable resource ids for the search bar icons.
     */
    public final int searchArrowBack;
    public final int searchBookmark;
    public final int searchClear;
    public final int searchMicrophone;
    public final int searchQrReader;
    public final int searchRefresh;

    public ActionBarSkin(int searchTextColor, int searchTextColorHighlight, int searchtextColorHint, int searchBackground, int searchArrowBack, int searchBookmark, int searchClear, int searchMicrophone, int searchQrReader, int searchRefresh) {
        this.searchTextColor = searchTextColor;
        this.searchTextColorHighlight = searchTextColorHighlight;
        this.searchtextColorHint = searchtextColorHint;
        this.searchBackground = searchBackground;
        this.searchArrowBack = searchArrowBack;
        this.searchBookmark = searchBookmark;
        this.searchClear = searchClear;
        this.searchMicrophone = searchMicrophone;
        this.searchQrReader = searchQrReader;
        this.searchRefresh = searchRefresh;
    }
}
