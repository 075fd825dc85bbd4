/*
 * Gson model of one text fragment; emphasized is a Boolean object, so it stays null rather than
 * false when the key is absent.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class SeznamSuggestionText {
	@SerializedName("emphasized")
	@Expose
	public Boolean emphasized;

	@SerializedName("text")
	@Expose
	public String text;
}
