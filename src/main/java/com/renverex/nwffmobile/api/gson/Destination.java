package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a route's destinations list, keyed by code.
 */
public class Destination{
	
	@SerializedName("code")
	public String destinationCode;
	@SerializedName("name")
	public String destinationName;
	@Override
	public String toString() {
		return "Destination [destinationCode=" + destinationCode
				+ ", destinationName=" + destinationName + "]";
	}
}
