package cz.obrirel.sbrowser.specialcontent.suggestion.model;

import unnamed.StringAlias;
import unnamed.ValueField;

/**
 * Type/value pair used as leading or trailing metadata of a result.
 */
public class SeznamSuggestionMeta {
	@StringAlias("type")
	@ValueField
	public String type;

	@StringAlias("value")
	@ValueField
	public String value;
}
