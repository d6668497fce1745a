package com.renverex.nwffmobile.api.gson;

/**
 * A tourist attraction row: a drawable id, a title and the title's spoken description.
 */
public class TourisResulet {
	private int icon;
	private String title;
	private String contentDescription;

	public TourisResulet(int icon, String title, String contentDescription) {
		this.icon = icon;
		this.title = title;
		this.contentDescription = contentDescription;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getContentDescription() {
		return contentDescription;
	}
}
