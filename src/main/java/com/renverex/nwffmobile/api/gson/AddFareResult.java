/*
 * Gson target that pairs a response's fare array with its patron array; a list stays null if its
 * key is absent.
 */
package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddFareResult implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("fare")
	public List<FareResult> fareResults;
	@SerializedName("patron")
	public List<PatronResult> patronResults;
}
