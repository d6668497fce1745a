/*
 * Gson mapping of one news item: a date, a title, a link with a showlink flag, and a target, all
 * stored as received.
 */
package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsResult implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("date")
	public String newsDate;
	@SerializedName("title")
	public String newsTitle;
	@SerializedName("link")
	public String newsLink;
	/**
	 * A boolean here, while SailingResult keeps the same showlink key as a String; a missing key
	 * leaves false.
	 */
	@SerializedName("showlink")
	public boolean showLink;
	@SerializedName("target")
	public String target;

	@Override
	public String toString() {
		return "NewsResult [newsDate=" + newsDate + ", newsTitle=" + newsTitle
				+ ", newsLink=" + newsLink + ", showLink=" + showLink
				+ ", target=" + target + "]";
	}
}
