package cz.obrirel.sbrowser.specialcontent.suggestion.model;

import java.util.List;

import unnamed.StringAlias;
import unnamed.ValueAdapter;
import unnamed.ValueField;

public class SeznamSuggestionResult {

	@StringAlias("conversion")
	@ValueField
	public String conversion;

	@StringAlias("direction")
	@ValueField
	public String direction;

	/**
	 * Raw string that SuggestionItemType.parse maps to an enum. Unknown values become NONE.
	 */
	@StringAlias("itemType")
	@ValueField
	public String itemType;

	@StringAlias("text")
	@ValueField
	public List<SeznamSuggestionText> text = null;

	@StringAlias("symbols")
	@ValueField
	public List<String> symbols = null;

	@StringAlias("leadingMetaData")
	@ValueField
	public SeznamSuggestionMeta leadingMetaData;

	@StringAlias("trailingMetaData")
	@ValueField
	public SeznamSuggestionMeta trailingMetaData;

	/**
	 * Goes through ResultTypeAdapter, so a single string arrives as a one-element list.
	 */
	@StringAlias("result")
	@ValueAdapter(ResultTypeAdapter.class)
	@ValueField
	public List<String> result = null;
}
