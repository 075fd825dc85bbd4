/*
 * Holds one page of read-later results with the id of the next page and an archived flag; valid
 * tells a real result from the empty fallback.
 */
package cz.obrirel.sbrowser.favorites.readlater.model;

import java.util.ArrayList;
import java.util.List;

public class ReadLaterResponse {
	public final String nextPageId;
	public final List<ReadLaterResponseItem> readLaterResponseItems;
	public final boolean valid;
	public final boolean archived;

	public ReadLaterResponse(String nextPageId, List<ReadLaterResponseItem> readLaterResponseItems, boolean archived){
		this.nextPageId = nextPageId;
		this.readLaterResponseItems = readLaterResponseItems;
		this.valid = true;
		this.archived = archived;
	}

	/**
	 * Empty fallback: no items, empty page id and valid set to false.
	 */
	public ReadLaterResponse(){
		this.nextPageId = "";
		this.readLaterResponseItems = new ArrayList<>();
		this.valid = false;
		this.archived = false;
	}
}
