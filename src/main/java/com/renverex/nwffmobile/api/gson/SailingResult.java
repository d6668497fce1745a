/*
 * Gson mapping of one sailing announcement record. Every field, including the date-times, flags
 * and sequence number, is kept as the raw JSON string. Any parsing, comparison or ordering must
 * therefore be done by the code that reads it.
 */
package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SailingResult implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("announce_id")
	public String announceId;
	/**
	 * The date-time strings are not parsed here, so their format is whatever the server sends.
	 */
	@SerializedName("publish_datetime")
	public String publishDateTime;
	@SerializedName("expiry_datetime")
	public String expiryDateTime;
	@SerializedName("display_datetime")
	public String displayDateTime;
	/**
	 * A String, not a boolean, so testing it means comparing text.
	 */
	@SerializedName("never_expired")
	public String neverExpired;
	@SerializedName("subject")
	public String subject;
	@SerializedName("content")
	public String content;
	@SerializedName("img")
	public String img;
	@SerializedName("route_status")
	public String routeStatus;
	@SerializedName("link")
	public String link;
	/**
	 * Stored as a String, whereas NewsResult maps the same key to a boolean.
	 */
	@SerializedName("showlink")
	public String showlink;
	@SerializedName("publish_status")
	public String publishStatus;
	/**
	 * Kept as text, so sorting on it directly is lexical and "10" sorts before "9"; convert it to
	 * a number before ordering.
	 */
	@SerializedName("seq")
	public String seq;
	@SerializedName("last_updated_by")
	public String lastUpdatedBy;
	@SerializedName("create_datetime")
	public String createDateTime;
	@SerializedName("modified_datetime")
	public String modifiedDateTime;

	@Override
	public String toString() {
		return "SailingResult [announceId=" + announceId
				+ ", publishDateTime=" + publishDateTime
				+ ", expiryDateTime=" + expiryDateTime + ", displayDateTime="
				+ displayDateTime + ", neverExpired=" + neverExpired
				+ ", subject=" + subject + ", content=" + content + ", img="
				+ img + ", routeStatus=" + routeStatus + ", publishStatus="
				+ publishStatus + ", seq=" + seq + ", lastUpdatedBy="
				+ lastUpdatedBy + ", createDateTime=" + createDateTime
				+ ", modifiedDateTime=" + modifiedDateTime + "]";
	}

}
