/*
 * Immutable value object for one entry in a suggestion list. Instances come only from the static
 * factories, which fix the type code and leave the fields that type does not use as null. Each
 * highlight array is a flat list of start/end character offset pairs into the title or subtitle;
 * for example, {0, 3, 8, 11} marks two ranges. SuggestionsAdapter switches on the type to choose
 * layout and icon, and reads the pairs to bold text.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion;

public class Suggestion {

	/**
	 * Private, so every instance goes through a factory that ties the type code to the fields that
	 * type fills.
	 */
	private Suggestion(int type, String id, String title, String subtitle, int[] titleHighlight, int[] subTitleHighlight, String url, String iconUrl) {
		this.type = type;
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.titleHighlight = titleHighlight;
		this.subTitleHighlight = subTitleHighlight;
		this.url = url;
		this.iconUrl = iconUrl;
	}

	public static final int TYPE_HISTORY = 0;
	public static final int TYPE_FAVORITE = 1;
	public static final int TYPE_SEZNAM = 2;
	public static final int TYPE_MOST_FREQUENT = 3;
	public static final int TYPE_SPEECH = 5;
	public static final int TYPE_ANONYMOUS_PANEL = 6;
	public static final int TYPE_WIDGET = 7;
	public static final int TYPE_SEARCH_HISTORY = 8;
	public static final int TYPE_TRENDING_TOPICS = 9;
	/**
	 * The adapter tells types apart with switch statements on these codes, so each value must stay
	 * distinct; 4 is not assigned here.
	 */
	public static final int TYPE_HISTORY_AGR = 10;

	public static final String EXTRA_SUGGESTION_TYPE = "extra_suggestion_type";

	public final int type;
	public final String id;
	public final String title;

	/**
	 * url for history and favorite items
	 */
	public final String subtitle;
	/**
	 * Flat start/end offset pairs into title; null means nothing is highlighted.
	 */
	public final int[] titleHighlight;
	public final int[] subTitleHighlight;
	public final String url;
	public final String iconUrl;

	public static Suggestion newFavorite(String title, String subtitle, int[] titleHighlight, int[] subTitleHighlight, String url) {
		return new Suggestion(TYPE_FAVORITE, null, title, subtitle, titleHighlight, subTitleHighlight, url, null);
	}

	/**
	 * One factory serves two type codes: fromHistoryAgr selects TYPE_HISTORY_AGR instead of
	 * TYPE_HISTORY, and the adapter renders both the same way.
	 */
	public static Suggestion newHistory(String id, String title, String subtitle, int[] titleHighlight, int[] subTitleHighlight, String url, boolean fromHistoryAgr) {
		return new Suggestion(fromHistoryAgr ? TYPE_HISTORY_AGR : TYPE_HISTORY, id, title, subtitle, titleHighlight, subTitleHighlight, url, null);
	}

	public static Suggestion newMostFrequent(String title, String subtitle, int[] titleHighlight, int[] subTitleHighlight, String url) {
		return new Suggestion(TYPE_MOST_FREQUENT, null, title, subtitle, titleHighlight, subTitleHighlight, url, null);
	}

	/**
	 * Search-history and trending entries carry the query as title and have no subtitle or
	 * highlights.
	 */
	public static Suggestion newSearchHistory(String id, String query, String url) {
		return new Suggestion(TYPE_SEARCH_HISTORY, id, query, null, null, null, url, null);
	}

	/**
	 * The only factory that sets iconUrl.
	 */
	public static Suggestion newSeznam(String id, String query, int[] titleHighlight, String url, String iconUrl) {
		return new Suggestion(TYPE_SEZNAM, id, query, null, titleHighlight, null, url, iconUrl);
	}

	public static Suggestion newTrendingTopics(String id, String query, String url) {
		return new Suggestion(TYPE_TRENDING_TOPICS, id, query, null, null, null, url, null);
	}

	@Override
	public String toString() {
		// Anything that turns a suggestion into a string shows its title.
		return title;
	}
}
