/*
 * Gson shape of a timetable sent as column headings plus rows, where each Time row carries its
 * cells in data and a direction flag.
 */
package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FullVersion4RoutesResult implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("heading")
	public List<String> heading;
	@SerializedName("time")
	public List<Time> time;

	public static class Time implements Serializable{
		private static final long serialVersionUID = 1L;
		@SerializedName("data")
		public String[] data;
		/**
		 * A missing key leaves false.
		 */
		@SerializedName("direction")
		public boolean direction;
	}
}
