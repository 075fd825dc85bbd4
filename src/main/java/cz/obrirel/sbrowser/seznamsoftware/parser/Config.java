/*
 * Parses a line-based, INI-style configuration text into a Config object. update scans for
 * "[core]" and "[sbrowser]" header lines and hands the shared BufferedReader to a SectionReader,
 * which feeds that section's lines to a listener and stops just before the next header. The
 * listeners write into the given Config through the static accessors: scalar fields are
 * overwritten, while sets and sparse arrays only grow. Because of this, calling update again on an
 * existing Config merges new values into it. The list getters build fresh lists, but the set
 * getters hand out the live sets.
 */
package cz.obrirel.sbrowser.seznamsoftware.parser;

import android.text.TextUtils;
import android.util.SparseArray;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.model.PromoItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {

	/**
	 * 90 days in milliseconds, which is 7,776,000,000 and exceeds the int range, so the long
	 * literal keeps the whole multiplication in long arithmetic.
	 */
	private static final long DEFAULT_BANNER_CLOSE_DURATION = 90l * 24 * 3600 * 1000;

	/**
	 * Default value, replaced only by a "configUrlSecure" key in the [core] section.
	 */
	private String configUrl = "https://download.obrirel.cz/software/conf/";
	/**
	 * Keyed by the N of "itemN.domain" lines, so numbering may have gaps.
	 */
	private SparseArray<SpeedNavItem> speedNavigationItems = new SparseArray<>();
	private SparseArray<PromoItem> promoItems = new SparseArray<>();
	/**
	 * Stays -1 unless a rateMinHist line is parsed; the pattern also accepts negative values.
	 */
	private int rateMinHist = -1;
	private Set<String> speedDialExclude = new HashSet<>();
	/**
	 * A bannerCloseDuration line replaces this with the parsed number as given, without any unit
	 * conversion.
	 */
	private long bannerCloseDuration = DEFAULT_BANNER_CLOSE_DURATION;
	private Set<String> enabledBanners = new HashSet<>();
	private String googlePlayDetailUrl = "https://play.google.com/store/apps/details?id=%s";
	private String googlePlayRatingRegex = "Rated ([0-9\\.]+) stars";
	private boolean forceSeznamSearch = false;
	private Set<Integer> disabledHhpVersions = new HashSet<>();
	private Set<Integer> deprecatedChromiumVersions = new HashSet<>();

	public String getConfigUrl() {
		return this.configUrl;
	}

	/**
	 * SparseArray keeps its keys sorted, so the result is in ascending key order; for example,
	 * lines for item2 and item0 yield [item0, item2].
	 */
	public ArrayList<SpeedNavItem> getSpeedNavigationItems() {
		ArrayList<SpeedNavItem> items = new ArrayList<>();
		int numItems = speedNavigationItems.size();
		for (int i = 0; i < numItems; i++) {
			int key = speedNavigationItems.keyAt(i);
			SpeedNavItem item = speedNavigationItems.get(key);
			items.add(item);
		}

		return items;
	}

	public ArrayList<PromoItem> getPromoItems() {
		ArrayList<PromoItem> items = new ArrayList<>();
		int numItems = promoItems.size();
		for (int i = 0; i < numItems; i++) {
			int key = promoItems.keyAt(i);
			PromoItem item = promoItems.get(key);
			items.add(item);
		}

		return items;
	}

	public int getRateMinHist() {
		return this.rateMinHist;
	}

	/**
	 * Returns the live set, so changes made by the caller change this Config.
	 */
	public Set<String> getSpeedDialExclude() {
		return this.speedDialExclude;
	}

	public long getBannerCloseDuration() {
		return this.bannerCloseDuration;
	}

	public Set<String> getEnabledBanners() {
		return this.enabledBanners;
	}

	public String getGooglePlayDetailUrl() {
		return googlePlayDetailUrl;
	}

	public String getGooglePlayRatingRegex() {
		return googlePlayRatingRegex;
	}

	public boolean isForceSeznamSearch() {
		return this.forceSeznamSearch;
	}

	public Set<Integer> getDisabledHhpVersions() {
		return disabledHhpVersions;
	}

	public Set<Integer> getDeprecatedChromiumVersions() {
		return deprecatedChromiumVersions;
	}

	// internal structs

	public static class SpeedNavItem {
		public String domain = null;
	}

	// section parsers

	private static void handleCoreSection(BufferedReader reader, final Config config) {
		// Each line must split on "=" into exactly two parts, so a value that itself contains "="
		// is silently ignored; key and value are trimmed and unknown keys are skipped.
		SectionReader secReader = new SectionReader(reader);
		secReader.read(new SectionReader.SectionReaderListener() {
			@Override public void onSectionLine(String line) {
				String[] ln = line.split("=");
				if (ln.length != 2) {
					return;
				}

				if ("configUrlSecure".equals(ln[0].trim())) {
					setConfigUrl(config, ln[1].trim());
				}
			}

			@Override
			public void onSectionEnd() {

			}
		});
	}

	private static void handleSBrowserSection(BufferedReader reader, final Config config) {
		SectionReader secReader = new SectionReader(reader);
		secReader.read(new SectionReader.SectionReaderListener() {
			@Override
			public void onSectionEnd() {

			}

			@Override
			public void onSectionLine(String line) {
				// Patterns are tried in order and the first match returns; they are anchored only
				// at the start, and ".+" takes the rest of the line, for example
				// "item3.domain=example.cz" gives id 3 and domain "example.cz".
				Matcher m = Pattern.compile("^item(\\d+).domain=(.+)").matcher(line);
				if (m.find()) {
					// A digit run too large for int throws NumberFormatException; SectionReader
					// catches and logs it, which ends this section, so update then skips lines
					// until the next header.
					int id = Integer.valueOf(m.group(1));
					String domain = m.group(2);
					SpeedNavItem item = getSpeedNavItemArray(config).get(id);
					// Reuses the entry for an id that was already seen, so a repeated line for the
					// same id overwrites the domain instead of adding a second item.
					if (item == null) {
						item = new SpeedNavItem();
						getSpeedNavItemArray(config).put(id, item);
					}
					item.domain = domain;
					return;
				}
				// promo item
				m = Pattern.compile("^promoItem(\\d+).domain=(.+)").matcher(line);
				if (m.find()) {
					Integer id = Integer.valueOf(m.group(1));
					String domain = m.group(2);
					PromoItem item = getPromoItemArray(config).get(id);
					if (item == null) {
						item = new PromoItem();
						getPromoItemArray(config).put(id, item);
					}
					item.setItemId(id.intValue());
					item.setDomain(domain);
					return;
				}
				// promo item position
				m = Pattern.compile("^promoItem(\\d+).position=(\\d+)").matcher(line);
				if (m.find()) {
					Integer id = Integer.valueOf(m.group(1));
					Integer position = Integer.valueOf(m.group(2)).intValue();
					PromoItem item = getPromoItemArray(config).get(id);
					if (item == null) {
						item = new PromoItem();
						getPromoItemArray(config).put(id, item);
					}
					item.setItemId(id.intValue());
					item.setPosition(position);
					return;
				}
				m = Pattern.compile("^rateMinHist=(-?\\d+)").matcher(line);
				if (m.find()) {
					setRateMinHist(config, Integer.valueOf(m.group(1)));
					return;
				}
				// Each matching line adds one entry, so the exclusions accumulate across lines and
				// across update calls.
				m = Pattern.compile("^speedDialExclude=(.+)").matcher(line);
				if (m.find()) {
					String url = m.group(1);
					getSpeedDialExclude(config).add(url);
					return;
				}
				// Only unsigned digits match, so a negative duration line falls through to the
				// later patterns and is not stored.
				m = Pattern.compile("^bannerCloseDuration=(\\d+)").matcher(line);
				if (m.find()) {
					setBannerCloseDuration(config, Long.valueOf(m.group(1)));
					return;
				}
				m = Pattern.compile("^enabledBanners=(.+)").matcher(line);
				if (m.find()) {
					String val = m.group(1);
					// Split on a literal "|", so "a|b" adds the two names "a" and "b".
					String[] list = val.split("\\|");
					Collections.addAll(getEnabledBanners(config), list);
					return;
				}
				m = Pattern.compile("^googlePlayDetailUrl=(.+)").matcher(line);
				if (m.find()) {
					setGooglePlayDetailUrl(config, m.group(1));
					return;
				}
				m = Pattern.compile("^googlePlayRatingRegex=(.+)").matcher(line);
				if (m.find()) {
					setGooglePlayRatingRegex(config, m.group(1));
					return;
				}
				// Any non-zero number enables the flag and "0" disables it.
				m = Pattern.compile("^forceSeznamSearch=(\\d+)").matcher(line);
				if (m.find()) {
					int val = Integer.valueOf(m.group(1));
					setForceSeznamSearch(config, val != 0);
					return;
				}
				m = Pattern.compile("^disabledHhpVersions=(.+)").matcher(line);
				if (m.find()) {
					// Empty pieces are skipped, so "54|55|" adds 54 and 55; a non-numeric piece
					// throws and ends the rest of the section.
					String[] versions = m.group(1).split("\\|");
					for (String version : versions) {
						if (!TextUtils.isEmpty(version)) {
							getDisabledHhpVersions(config).add(Integer.parseInt(version));
						}
					}
					return;
				}
				// Last pattern, so no return is needed after it.
				m = Pattern.compile("^deprecatedChromiumVersions=(.+)").matcher(line);
				if (m.find()) {
					String[] versions = m.group(1).split("\\|");
					for (String version : versions) {
						if (!TextUtils.isEmpty(version)) {
							getDeprecatedChromiumVersions(config).add(Integer.parseInt(version));
						}
					}
				}
			}
		});
	}

	// static accessors for the section parsers

	private static SparseArray<SpeedNavItem> getSpeedNavItemArray(Config config) {
		return config.speedNavigationItems;
	}

	private static SparseArray<PromoItem> getPromoItemArray(Config config) {
		return config.promoItems;
	}

	private static void setRateMinHist(Config config, int rateMinHist) {
		config.rateMinHist = rateMinHist;
	}

	private static Set<String> getSpeedDialExclude(Config config) {
		return config.speedDialExclude;
	}

	private static void setConfigUrl(Config config, String configUrl) {
		config.configUrl = configUrl;
	}

	private static void setBannerCloseDuration(Config config, long bannerCloseDuration) {
		config.bannerCloseDuration = bannerCloseDuration;
	}

	private static Set<String> getEnabledBanners(Config config) {
		return config.enabledBanners;
	}

	private static void setGooglePlayDetailUrl(Config config, String googlePlayDetailUrl) {
		config.googlePlayDetailUrl = googlePlayDetailUrl;
	}

	private static void setGooglePlayRatingRegex(Config config, String googlePlayRatingRegex) {
		config.googlePlayRatingRegex = googlePlayRatingRegex;
	}

	private static void setForceSeznamSearch(Config config, boolean forceSeznamSearch) {
		config.forceSeznamSearch = forceSeznamSearch;
	}

	private static Set<Integer> getDisabledHhpVersions(Config config) {
		return config.disabledHhpVersions;
	}

	private static Set<Integer> getDeprecatedChromiumVersions(Config config) {
		return config.deprecatedChromiumVersions;
	}

	// main parser

	public static Config parse(String data) {
		// Starts from the field defaults, so keys absent from data keep those defaults.
		Config config = new Config();

		update(data, config);

		return config;
	}

	/**
	 * Changes config in place: only keys present in data alter scalar fields, and collections gain
	 * entries.
	 */
	public static void update(String data, Config config) {
		BufferedReader reader = new BufferedReader(new StringReader(data));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Header matching is case-sensitive, allows trailing text after the header, and
				// ignores other headers and lines outside a known section.
				if (line.startsWith("[core]")) {
					// The section handler consumes that section's lines and leaves the reader
					// positioned at the next header, so this loop reads that header next.
					handleCoreSection(reader, config);
				} else if (line.startsWith("[sbrowser]")) {
					handleSBrowserSection(reader, config);
				}
			}
		} catch (Exception ex) {
			// Whatever was parsed before the failure stays in config.
			Analytics.logNonFatalException(ex);
		} finally {
			try {
				reader.close();
			} catch (IOException ignore) {
			}
		}
	}
}
