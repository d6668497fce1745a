/*
 * Gson mapping of one timetable response for a route and date. It holds the origin and destination
 * piers, holiday and day values, vessel, journey time and next ship as strings. It also holds one
 * nested Schedule and a list of special messages.
 */
package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TimeTableResult implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("route_id")
	public String routeId;
	@SerializedName("date")
	public String setoutDate;
	/**
	 * A single object, not a list; if the JSON sends an array here, Gson fails the parse.
	 */
	@SerializedName("schedule")
	public Schedule schedule;
	@SerializedName("holiday")
	public String holiday;
	@SerializedName("origin_pier")
	public String originPier;
	@SerializedName("destination_pier")
	public String destinationPier;
	@SerializedName("nextShip")
	public String nextShip;
	@SerializedName("day")
	public String day;
	@SerializedName("vessel")
	public String vessel;
	@SerializedName("journey_time")
	public String journeyTime;
	/**
	 * Null when the key is absent, so check it before iterating.
	 */
	@SerializedName("special_messages")
	public List<String> specialMessages;
	@Override
	public String toString() {
		return "TimeTableResult [routeId=" + routeId + ", setoutDate=" + setoutDate
				+ ", schedule=" + schedule + ", holiday=" + holiday
				+ ", originPier=" + originPier + ", destinationPier="
				+ destinationPier + ", day=" + day + ", vessel="
				+ vessel + ", journeyTime=" + journeyTime + "]";
	}
}
