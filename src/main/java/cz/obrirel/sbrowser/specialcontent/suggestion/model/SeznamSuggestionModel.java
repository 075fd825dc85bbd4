/*
 * Top-level Gson model of a suggestion response: an id, a source and the list of results, which
 * stays null when the JSON omits it.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class SeznamSuggestionModel {
	@SerializedName("id")
	@Expose
	public String id;

	@SerializedName("source")
	@Expose
	public String source;

	@SerializedName("result")
	@Expose
	public List<SeznamSuggestionResult> result = null;
}
