package cz.obrirel.sbrowser.specialcontent.suggestion.model;

import unnamed.StringAlias;
import unnamed.ValueField;

/**
 * One run of suggestion text. emphasized is a boxed Boolean and may be null.
 */
public class SeznamSuggestionText {
	@StringAlias("emphasized")
	@ValueField
	public Boolean emphasized;

	@StringAlias("text")
	@ValueField
	public String text;
}
