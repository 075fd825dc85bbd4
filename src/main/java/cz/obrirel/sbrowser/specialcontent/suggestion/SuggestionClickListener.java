/*
 * Callbacks for mic and QR taps, touches on the suggestion list, and choosing a suggestion.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion;

public interface SuggestionClickListener {

	void onMicClicked(String param);

	void onQrClicked(String param);

	void onSuggestionListTouch();

	void onSuggestionClick(String icon, String param, int type, String query, int rank, int all);
}
