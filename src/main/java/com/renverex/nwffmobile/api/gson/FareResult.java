/*
 * One fare row parsed by Gson and held in AddFareResult's fare list. Origin, destination, travel
 * class, holiday and patron class describe it, fare holds the amount, and three remarks fields are
 * keyed by language suffix.
 */
package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FareResult implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("id")
	public String fareId;
	@SerializedName("origin")
	public String origin;
	@SerializedName("destination")
	public String destination;
	@SerializedName("travel_class")
	public String travelClass;
	@SerializedName("holiday")
	public String holiday;
	/**
	 * Same JSON key as PatronResult.patronResultClass.
	 */
	@SerializedName("patron_class")
	public String patronClass;
	/**
	 * A number, unlike the other fields; a missing key leaves 0.0.
	 */
	@SerializedName("fare")
	public double fare;
	@SerializedName("remarks_Cht")
	public String remarks_Cht;
	@SerializedName("remarks_Chs")
	public String remarks_Chs;
	@SerializedName("remarks_Eng")
	public String remarks_Eng;
	@Override
	public String toString() {
		return "FareResult [fareId=" + fareId + ", origin=" + origin
				+ ", destination=" + destination + ", travelClass="
				+ travelClass + ", holiday=" + holiday + ", patronClass="
				+ patronClass + ", fare=" + fare + ", remarks_Cht="
				+ remarks_Cht + ", remarks_Chs=" + remarks_Chs
				+ ", remarks_Eng=" + remarks_Eng + "]";
	}
}
