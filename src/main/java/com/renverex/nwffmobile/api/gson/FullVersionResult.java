/*
 * Same heading-plus-rows shape as FullVersion4RoutesResult, but each row in time is a bare string
 * array with no direction flag.
 */
package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FullVersionResult implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("heading")
	public List<String> heading;
	@SerializedName("time")
	public List<String[]> time;
}
