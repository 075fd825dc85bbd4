/*
 * Holds the most recent impression, its view, url and a generated random id. getNew replaces it,
 * getCurrent reads it, and clear resets it to null, all synchronized on the class.
 */
package cz.obrirel.stats.webanalytics;

import cz.obrirel.stats.utils.RandomGenerator;

public class WAImpressParams {

	private static WAImpressParams instance = null;

	final String view;
	final String url;
	final String id;

	private WAImpressParams(String view, String url) {
		this.view = view;
		this.url = url;
		this.id = RandomGenerator.generate();
	}

	public static synchronized WAImpressParams getNew(String view, String url) {
		return instance = new WAImpressParams(view, url);
	}

	public static synchronized WAImpressParams getCurrent() {
		return instance;
	}

	public static synchronized void clear() {
		instance = null;
	}
}
