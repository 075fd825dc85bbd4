/*
 * Gson model of one suggestion entry. Its text is split into emphasized and plain fragments, it
 * has optional symbols and metadata, an item type string, and a result that may arrive either as a
 * string or as an array.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.Expose;

public class SeznamSuggestionResult {

	@SerializedName("conversion")
	@Expose
	public String conversion;

	@SerializedName("direction")
	@Expose
	public String direction;

	@SerializedName("itemType")
	@Expose
	public String itemType;

	@SerializedName("text")
	@Expose
	public List<SeznamSuggestionText> text = null;

	@SerializedName("symbols")
	@Expose
	public List<String> symbols = null;

	@SerializedName("leadingMetaData")
	@Expose
	public SeznamSuggestionMeta leadingMetaData;

	@SerializedName("trailingMetaData")
	@Expose
	public SeznamSuggestionMeta trailingMetaData;

	/**
	 * ResultTypeAdapter lets this field accept "x" as well as ["x","y"], and it writes a
	 * one-element list back as a bare string.
	 */
	@SerializedName("result")
	@JsonAdapter(ResultTypeAdapter.class)
	@Expose
	public List<String> result = null;
}
