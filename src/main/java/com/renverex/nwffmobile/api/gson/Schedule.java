/*
 * Gson mapping of a single sailing, nested as TimeTableResult.schedule: direction, time, nightship
 * and special markers, vessel and prefix, all stored as strings.
 */
package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Schedule implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("direction")
	public String direction;
	@SerializedName("time")
	public String time;
	/**
	 * No conversion happens, so the value is exactly what the JSON holds.
	 */
	@SerializedName("nightship")
	public String nightShip;
	@SerializedName("special")
	public String special;
	@SerializedName("vessel")
	public String vessel;
	@SerializedName("prefix")
	public String prefix;
	@Override
	public String toString() {
		return "Schedule [direction=" + direction + ", time=" + time
				+ ", nightShip=" + nightShip + ", special=" + special
				+ ", vessel=" + vessel + ", prefix=" + prefix + "]";
	}
	
	
}
