/*
 * Gson-mapped holder for a JSON object whose "api" key holds a list of name/value string pairs.
 */
package com.renverex.nwffmobile.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiObject {

	@SerializedName("api")
	public List<KeyValue> apiList;

	public static class KeyValue {
		public KeyValue() {
		}

		@SerializedName("name")
		public String name;

		@SerializedName("value")
		public String value;

	}
}
