package cz.obrirel.sbrowser.specialcontent.suggestion.model;

import java.util.List;

import unnamed.StringAlias;
import unnamed.ValueField;

public class SeznamSuggestionModel {
	@StringAlias("id")
	@ValueField
	public String id;

	@StringAlias("source")
	@ValueField
	public String source;

	/**
	 * Starts as null, so callers must null-check before iterating.
	 */
	@StringAlias("result")
	@ValueField
	public List<SeznamSuggestionResult> result = null;
}
