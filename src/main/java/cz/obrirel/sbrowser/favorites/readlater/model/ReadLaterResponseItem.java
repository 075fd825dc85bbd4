/*
 * Read-later entry as received, with nested site and preview data, plus a static converter that
 * copies it into a ReadLaterItem model object.
 */
package cz.obrirel.sbrowser.favorites.readlater.model;

import cz.obrirel.sbrowser.model.ReadLaterItem;

public class ReadLaterResponseItem {
	public static class Site {
		public final String title;
		public final String url;

		public Site(String title, String url) {
			this.title = title;
			this.url = url;
		}
	}
	public static class Preview {
		public final String image;
		public final String perex;
		public final String title;
		public final String url;

		public Preview(String image, String perex, String title, String url) {
			this.image = image;
			this.perex = perex;
			this.title = title;
			this.url = url;
		}
	}
	public long created;
	public String id;
	public Preview preview;
	public String showAfter;
	public Site site;

	public ReadLaterResponseItem(){}

	public ReadLaterResponseItem(long created, String id, Preview preview, String showAfter, Site site) {
		this.created = created;
		this.id = id;
		this.preview = preview;
		this.showAfter = showAfter;
		this.site = site;
	}

	/**
	 * Copies the id, the created time and the preview's url, title and perex; the preview image is
	 * set only when the preview has one.
	 */
	public static ReadLaterItem readLaterResponseToReadLater(ReadLaterResponseItem item) {
		ReadLaterItem newItem = new ReadLaterItem();
		newItem.setReadLaterId(item.id);
		newItem.setUrl(item.preview.url);
		newItem.setTitle(item.preview.title);
		newItem.setCreated(item.created);
		newItem.setPerex(item.preview.perex);
		if(item.preview.image != null){
			if(item.preview.image.startsWith("https://")){
				newItem.setPreview(item.preview.image.replace("|jpg,70", ""));
			} else {
				newItem.setPreview("https://" + item.preview.image.replace("|jpg,70", ""));
			}
		}
		return newItem;
	}
}
