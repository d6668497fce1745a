/*
 * Plain holder for an int icon value and a title, filled through its constructor or its setters;
 * unlike its siblings it has no SerializedName mappings and is not Serializable.
 */
package com.renverex.nwffmobile.api.gson;

public class LocationResult {
	private int iconLocation;
	private String titleLocation;

	public int getIconLocation() {
		return iconLocation;
	}

	public void setIconLocation(int iconLocation) {
		this.iconLocation = iconLocation;
	}

	public String getTitleLocation() {
		return titleLocation;
	}

	public void setTitleLocation(String titleLocation) {
		this.titleLocation = titleLocation;
	}

	public LocationResult() {
	}

	public LocationResult(int iconLocation, String titleLocation) {
		this.iconLocation = iconLocation;
		this.titleLocation = titleLocation;
	}

}
