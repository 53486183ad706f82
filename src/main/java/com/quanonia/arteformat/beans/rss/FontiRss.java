/*
 * Holds one entry of rss-config.json as read by Gson, with each field bound to its JSON key
 * through @SerializedName and the nested userInfo object mapped to UserInfo.
 */
package com.quanonia.arteformat.beans.rss;

import com.google.gson.annotations.SerializedName;

/**
 * Entry of rss-config.json.
 */

public class FontiRss {

	public static final String FILE_NAME = "rss-config.json";
	
	/**
	 * The JSON key "nomeKey" fills the field titolo.
	 */
	@SerializedName("nomeKey")
	public String titolo;
	@SerializedName("id")
	public String id;
	@SerializedName("icona")
	public String icona;
	@SerializedName("ordine")
	public String ordine;
	@SerializedName("userInfo")
	public UserInfo userInfo;

	@Override
	public String toString() {
		return "FontiRss [id=" + id + ", titolo=" + titolo + ", icona=" + icona + ", ordine=" + ordine + ", userInfo="
				+ userInfo + "]";
	}


	public class UserInfo {

		@SerializedName("action")
		public String action;
		@SerializedName("url")
		public String url;
		@SerializedName("url2")
		public String url2;

		@Override
		public String toString() {
			// url2 is not included in this text.
			return "UserInfo [action=" + action + ", url=" + url + "]";
		}


	}

}
