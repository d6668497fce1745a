/*
 * Gson mapping of one signboard entry: separate Android and iOS image values, a url, alt text, and
 * created and modified timestamps, all stored as strings.
 */
package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike the other result classes it does not implement Serializable, so it cannot be put into an
 * Intent or Bundle as a Serializable extra.
 */
public class SignboardResult{
	@SerializedName("apps_adv_table_id")
	public String appsAdvTableId;
	@SerializedName("android_img")
	public String androidImg;
	@SerializedName("ios_img")
	public String ioSImg;
	@SerializedName("url")
	public String url;
	@SerializedName("alt_text")
	public String altText;
	@SerializedName("created_datetime")
	public String createdDatetime;
	@SerializedName("modified_datetime")
	public String modifiedDatetime;
	@Override
	public String toString() {
		return "Destination [apps_adv_table_id=" + appsAdvTableId
				+ ",android_img=" + androidImg
				+ ",ios_img=" + ioSImg + ",url=" + url + ",created_datetime="
				+ createdDatetime + ",modified_datetime=" + modifiedDatetime + "]";
	}
}
