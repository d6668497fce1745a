/*
 * Gson mapping of an origin with its code and name plus its list of Destination entries; toString
 * embeds each destination's own toString.
 */
package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RouteResult implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("code")
	public String originCode;
	@SerializedName("name")
	public String originName;
	@SerializedName("destinations")
	public List<Destination> destinations;
	@Override
	public String toString() {
		return "RouteResult [originCode=" + originCode + ", originName="
				+ originName + ", destinations=" + destinations + "]";
	}
	
	
}
