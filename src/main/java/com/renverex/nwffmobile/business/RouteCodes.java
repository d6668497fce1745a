/*
 * Static route tables for the app: five known station-code pairs, travel-class and patron-class
 * letters, and lookups built on them. Callers first turn a from/to pair into a route with
 * getCoupleCode or getNewCoupleCode. They then pass that route array to getVesselArrayId,
 * getPdfNameArray or getVideosNameArray, which pick Android resource arrays by which stored pair
 * it is. Because String[].equals compares identity, those three methods only recognise the exact
 * array objects held in codes, such as the ones getNewCoupleCode returns. Any other array,
 * including a copy with equal contents, gets the inter-island resources.
 */
package com.renverex.nwffmobile.business;

import android.content.Context;

import com.renverex.nwffmobile.R;

import java.util.ArrayList;
import java.util.List;

public class RouteCodes {
	/**
	 * File-type values for the fileType argument of getVesselArrayId; only PDF is tested there,
	 * and any other value, such as VIEDOS, selects the video vessel list.
	 */
	public static int PDF = 1;
	public static int VIEDOS = 2;
	/**
	 * Value of the type argument that selects fast-ferry resources; it equals PDF numerically, so
	 * the two must not be confused between arguments.
	 */
	private static int FAST_FERRY = 1;
	
	
	/**
	 * Indices are significant: 0 and 1 are the central routes, 3 and 4 the north point routes, and
	 * 2 the inter-island route that also serves as the default.
	 */
	public final static List<String[]> codes = getCodes(); 

	public final static String[] travelClasses = getTravelClasses();
	public final static String[] patronClass = getPatronClass();
	
	private static List<String[]> getCodes(){
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[] {"CE", "CC" });
		list.add(new String[] {"CE", "MW" });
		list.add(new String[] {"PC", "CC" });
		list.add(new String[] {"NP", "HH" });
		list.add(new String[] {"NP", "KC" });
		return list;
	}
		
	private static String[] getTravelClasses() {
		return new String[] { "O", "D", "F" };
	}

	private static String[] getPatronClass() {
		return new String[] { "A", "C", "D", "Dgs", "E", "Egs" };
	}
	
	/**
	 * Returns a fresh array in the caller's order when both codes sit in one stored pair, e.g.
	 * ("CC","CE") gives {"CC","CE"}, while ("CE","HH") matches no pair and gives {"PC","CC"}.
	 * Equal codes such as ("CE","CE") also match.
	 */
	public static String[] getCoupleCode(String from, String to) {

		for (String[] pair : codes) {
			if (from.equals(pair[0]) || from.equals(pair[1])){
				if (to.equals(pair[0]) || to.equals(pair[1]))	
					return new String[]{from, to};
			}
		}
		
		return new String[] { "PC", "CC" };
	}
	
	/**
	 * Returns the stored pair itself, in stored order, from the first pair that contains both
	 * codes: ("CC","CE") returns codes.get(0), {"CE","CC"}. The {"PC","CC"} fallback is a new
	 * array, so the lookups below treat it as inter-island.
	 */
	public static String[] getNewCoupleCode(String from, String to) {

		for (String[] pair : codes) {
			if ((from.equals(pair[0]) || from.equals(pair[1]))&&(to.equals(pair[0]) || to.equals(pair[1]))){
					return pair;
			}
		}
		
		return new String[] { "PC", "CC" };
	}
	
	/**
	 * True when either end is "PC", in either direction.
	 */
	public static boolean isInterIsland(String from, String to) {
		if (from.equals("PC")||to.equals("PC"))
			return true;
		return false;
	}
	
	/**
	 * True when either end is "NP", "KC" or "HH", regardless of whether the two form a stored
	 * pair.
	 */
	public static boolean isWaitingHallAvailable(String from, String to) {
		if (from.equals("NP")||to.equals("NP")||from.equals("KC")||to.equals("KC")||from.equals("HH")||to.equals("HH"))
			return true;
		return false;
	}
	
	/**
	 * Central routes choose by type first and then by fileType: a fast type gives the fast list
	 * even for videos. North point routes ignore both arguments, and anything else keeps the
	 * inter-island default.
	 */
	public static int getVesselArrayId(String[] code, int type, int fileType) {
		int arrayTypeId = R.array.array_interislands_vessels;
		
		if (code.equals(codes.get(0))|| code.equals(codes.get(1))){
			if (type == FAST_FERRY) arrayTypeId = R.array.array_central_fast_vessels;
			else if (fileType == PDF) arrayTypeId = R.array.array_central_normal_vessels;
			else arrayTypeId = R.array.array_central_normal_vessels2videos;
		}
		else if (code.equals(codes.get(3))|| code.equals(codes.get(4))){
			arrayTypeId = R.array.array_northpoint_vessels;
		}
			
		return arrayTypeId;
	}
	
	/**
	 * Uses the same route and type rules as getVesselArrayId, but without a file-type split, and
	 * loads the string array from resources.
	 */
	public static String[] getPdfNameArray(Context context, String[] code, int type) {
		
		String[] pdfNames;
		if (code.equals(codes.get(0))|| code.equals(codes.get(1))){
			if (type == FAST_FERRY) pdfNames = context.getResources().getStringArray(R.array.array_central_fast_pdfs);
			else pdfNames = context.getResources().getStringArray(R.array.array_central_normal_pdfs);
		}
		else if (code.equals(codes.get(3))|| code.equals(codes.get(4))){
			pdfNames = context.getResources().getStringArray(R.array.array_northpoint_pdfs);
		}
		else pdfNames = context.getResources().getStringArray(R.array.array_interislands_pdfs);
			
		return pdfNames;
	}
	
	/**
	 * Mirrors getPdfNameArray, returning the video name array chosen by the same route and type
	 * rules.
	 */
	public static String[] getVideosNameArray(Context context, String[] code, int type) {
		String[] videoNames;
		if (code.equals(codes.get(0))|| code.equals(codes.get(1))){
			if (type == FAST_FERRY) videoNames = context.getResources().getStringArray(R.array.array_central_fast_videos);
			else videoNames = context.getResources().getStringArray(R.array.array_central_normal_videos);
		}
		else if (code.equals(codes.get(3))|| code.equals(codes.get(4))){
			videoNames = context.getResources().getStringArray(R.array.array_northpoint_videos);
		}
		else videoNames = context.getResources().getStringArray(R.array.array_interislands_videos);
			
		return videoNames;
	}
	
}
