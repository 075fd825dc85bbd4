/*
 * Builds web search URLs for the configured provider. The provider comes from the stored id in
 * PersistentConfig when both search-change flags are on and the id matches a SearchProvider;
 * otherwise a default is chosen from the app language and partner id. The SEZNAM and SEZNAM_SK
 * providers get a sourceId_partnerId prefix and, with a SeznamSearchInfo, extra query parameters
 * from its toString; other providers only get the encoded phrase appended to their base URL.
 */
package cz.obrirel.sbrowser.persistance;

import android.content.Context;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware;
import cz.obrirel.stats.SznStats;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class SearchChangeUtils {

	public static final String EXTRA_SUGGESTION_INFO = "extra_suggestion_info";
	public static final String SEARCH_SOURCE_ID_WIDGET = "Widget";
	public static final String SEARCH_SOURCE_ID_CHOICE_SCREEN_WIDGET = "ChoiceScreenWidget";
	public static final String SEARCH_SOURCE_ID_SPEED_DIAL = "Speeddial";

	/**
	 * id is the value persisted in config and matched on lookup, so ids must stay unique and
	 * stable; labelResId gives the display name.
	 */
	public enum SearchProvider {
		SEZNAM(0, "https://search.obrirel.cz/?sourceid=", R.string.web_browser_seznam_cz), GOOGLE(1, "https://www.google.cz/search?q=", R.string.web_browser_google), BING(2, "https://www.bing.com/search?q=", R.string.web_browser_bing), SEZNAM_SK(3, "https://search.seznam.sk/?sourceid=", R.string.web_browser_seznam_sk), DUCKDUCKGO(4, "https://duckduckgo.com/?q=", R.string.web_browser_duckduckgo);

		public final int id;
		public final String baseUrl;
		public final int labelResId;

		SearchProvider(int id, String baseUrl, int labelResId) {
			this.id = id;
			this.baseUrl = baseUrl;
			this.labelResId = labelResId;
		}

		public String getProviderName(final Context context) {
			return context.getString(labelResId);
		}
	}

	public static class SeznamSearchInfo implements Serializable {
		public enum Thru {
			NONE(""), SUG("sug"), PROMO("search-promo"), WIDGET("widget_va_andr"), VOICE("voice_va_andr");
			private final String value;

			Thru(String value) {
				this.value = value;
			}

			public static String getValue(Thru t) {
				return t.value;
			}
		}

		public enum Su {
			E("e"), B("b"), D("d");
			private final String value;

			Su(String value) {
				this.value = value;
			}

			public static String getValue(Su s) {
				return s.value;
			}
		}

		public String sourceId;
		public String sgId;
		public Thru thru;
		public String oq;
		public int aq;
		public Su su;
		public long ms;
		public int ks;
		/**
		 * Boxed, but both constructors set it from a primitive, so it is never null here.
		 */
		private final Boolean anonymous;
		public String op = null;

		public SeznamSearchInfo(String sgId, Thru thru, String oq, int aq, Su su, long ms, int ks, boolean anonymous) {
			this(null, sgId, thru, oq, aq, su, ms, ks, anonymous);
		}

		public Boolean getAnonymous() {
			return anonymous;
		}

		/**
		 * One-way: false sets op to suh, while true leaves op unchanged and never clears it.
		 */
		public void setAnonymity(boolean anonymous) {
			if(!anonymous) {
				op = "suh";
			}
		}

		public SeznamSearchInfo(String sourceId, String sgId, Thru thru, String oq, int aq, Su su, long ms, int ks, boolean anonymous) {
			this.sourceId = sourceId;
			this.sgId = sgId;
			this.thru = thru;
			this.oq = oq;
			this.aq = aq;
			this.su = su;
			this.ms = ms;
			this.ks = ks;
			this.anonymous = anonymous;
			// Calling it here means op is already set by the time the URL is built.
			setAnonymity(anonymous);
		}

		@Override
		public String toString() {
			// Builds a fragment starting with & for appending after existing parameters. Null
			// thru, oq, su, op and sgId are omitted; aq, ms, ks and sid always appear. Example:
			// thru SUG, oq "a b", aq 0, ms 120, ks 3, the rest null gives
			// &thru=sug&oq=a+b&aq=0&ms=120&ks=3&sid= followed by the current sid.
			StringBuilder sourceInfo = new StringBuilder();
			if(thru != null){
				sourceInfo.append("&thru=").append(Thru.getValue(thru));
			}
			if (oq != null) {
				try {
					// If encoding fails, oq is left out and the rest is still appended.
					String query = URLEncoder.encode(oq, "utf-8");

					sourceInfo.append("&oq=").append(query);
				} catch (UnsupportedEncodingException e) {
					/*takový případ by se nikdy neměl stát, protože není jiná cesta než utf kterou to podporuje
					 * ale kdyby právě to me chci o tom vědět. Očekávám že nahlášná chyba nikdy nepřijde*/
					Analytics.logNonFatalException(e);
				}
			}
			sourceInfo.append("&aq=").append(aq);
			sourceInfo.append("&ms=").append(ms);
			sourceInfo.append("&ks=").append(ks);
			if(su != null){
				sourceInfo.append("&su=").append(Su.getValue(su));
			}
			if(op != null){
				sourceInfo.append("&op=").append(op);
			}
			if(sgId != null){
				sourceInfo.append("&sgId=").append(sgId);
			}
			sourceInfo.append("&sid=").append(SznStats.INSTANCE.getSid().getSidValue());
			return sourceInfo.toString();
		}
	}


	public static SearchProvider getSearchProvider(Context context){
		PersistentConfig config = PersistentConfig.getInstance(context);
		// The stored id is used only with both flags on and a matching enum id; anything else
		// falls back to the default.
		if (config.isSearchChangeMasterEnabled() && config.isSearchChangeEnabled()) {
			int searchProviderId = config.getSearchProviderId();
			for (SearchProvider searchProvider : SearchProvider.values()) {
				if (searchProvider.id == searchProviderId) {
					return searchProvider;
				}
			}
		}
		return getSearchProvider(context, config);
	}

	public static String getSearchUrl(Context context, String phrase){
		return getSearchUrl(context, getSearchProvider(context), phrase);
	}

	public static void setSearchProvider(Context context, SearchProvider searchProvider) {
		PersistentConfig config = PersistentConfig.getInstance(context);
		// With either flag off, SEZNAM is stored whatever provider was passed.
		if (config.isSearchChangeMasterEnabled() && config.isSearchChangeEnabled()) {
			config.setSearchProviderId(searchProvider.id);
		}else {
			config.setSearchProviderId(SearchProvider.SEZNAM.id);
		}
	}

	public static String getSearchUrl(Context context, String phrase, SeznamSearchInfo seznamSearchInfo){
		return getSearchUrl(context, getSearchProvider(context), phrase, seznamSearchInfo);
	}

	public static String getSearchUrl(Context context, SearchProvider searchProvider, String phrase) {
		return getSearchUrl(context, searchProvider, phrase, (SeznamSearchInfo)null);
	}

	private static String getSearchUrl(Context context, SearchProvider searchProvider, String phrase, SeznamSearchInfo seznamSearchInfo){
		try {
			// If encoding fails, the phrase is used as given.
			phrase = URLEncoder.encode(phrase, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Analytics.logNonFatalException(e);
		}
		String searchUrl;
		switch (searchProvider) {
			case SEZNAM:
			case SEZNAM_SK:
				int partnerId = SeznamSoftware.getPartnerId(context);
				String sourceId = SEARCH_SOURCE_ID_SPEED_DIAL;
				if (seznamSearchInfo != null && seznamSearchInfo.sourceId != null) {
					sourceId = seznamSearchInfo.sourceId;
				}
				// Example: SEZNAM, no info, partner id 7, phrase "a b" gives the base URL plus
				// Speeddial_7&q=a+b.
				searchUrl = searchProvider.baseUrl + sourceId+ "_" + partnerId + "&q=" + phrase;
				if(seznamSearchInfo != null){
					searchUrl += seznamSearchInfo.toString();
				}
				break;
			case GOOGLE:
			case BING:
			case DUCKDUCKGO:
			default:
				// These providers ignore the info object and the partner id.
				searchUrl = searchProvider.baseUrl + phrase;
		}
		if(seznamSearchInfo != null && seznamSearchInfo.getAnonymous()){
			// Anonymous searches drop op=suh, which covers op set to suh after construction
			// through the public field or setAnonymity(false).
			searchUrl = searchUrl.replace("&op=suh", "");
		}
		return searchUrl;

	}

	private static SearchProvider getSearchProvider(Context context, PersistentConfig persistentConfig) {
		Locale locale = context.getResources().getConfiguration().locale;
		final String currentAppLanguage = locale.getISO3Language();
		// Slovak (ISO code slk) gives SEZNAM_SK only with partner id 53281; any other language or
		// partner gives SEZNAM.
		if("slk".equals(currentAppLanguage)) {//pokud je aplikace v českem či anglickem jazyce stale pouziv seznam.cz
			if (53281 == persistentConfig.getPartnerId()) {
				return SearchProvider.SEZNAM_SK;
			} else {
				return SearchProvider.SEZNAM;
			}
		}else{
			return SearchProvider.SEZNAM;
		}
	}
}
