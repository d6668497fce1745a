/*
 * Gson-mapped destination entry holding the JSON code and name values, used in RouteResult's
 * destinations list; toString prints both.
 */
package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Destination implements Serializable{
	private static final long serialVersionUID = 1L;
	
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
