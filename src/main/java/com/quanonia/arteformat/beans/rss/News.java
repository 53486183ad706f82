/*
 * Holds one feed item as plain strings, set field by field by the parser and read by the list
 * adapter. It is Serializable, so it can be passed whole between screens.
 */
package com.quanonia.arteformat.beans.rss;

import java.io.Serializable;

/**
 * One item of an RSS feed, as RSSHandler reads it.
 */
public class News implements Serializable {

	/**
	 * Fixed serial version, so serialized items stay readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	/**
	 * The link is stored but has no getter.
	 */
	private String link;
	private String pubDate;
	private String image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
