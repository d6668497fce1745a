/*
 * Gson mapping of one entry in AddFareResult's patron list: the class code under patron_class plus
 * the labels under the _Chi and _Eng keys.
 */
package com.renverex.nwffmobile.api.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PatronResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The field name differs from its JSON key, and toString prints it as patronClass.
	 */
	@SerializedName("patron_class")
	public String patronResultClass;
	@SerializedName("patron_class_Chi")
	public String patronClassChi;
	@SerializedName("patron_class_Eng")
	public String patronClassEng;
	@Override
	public String toString() {
		return "PatronResult [patronClass=" + patronResultClass
				+ ", patronClassChi=" + patronClassChi + ", patronClassEng="
				+ patronClassEng + "]";
	}
}
