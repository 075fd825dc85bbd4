/*
 * Gson model of a type/value pair, used for the leading and trailing metadata of a suggestion
 * result.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class SeznamSuggestionMeta {
	@SerializedName("type")
	@Expose
	public String type;

	@SerializedName("value")
	@Expose
	public String value;
}
