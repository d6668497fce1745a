package com.renverex.nwffmobile;

import java.util.Random;

public class Config {

    public final static String ANNOUNCE_API = "http://www.ferry.example/api/announce.php";


    /**
     * The Signboard API
     */
    public final static String SIGNBOARD_API = "http://www.ferry.example/api/advertisement.php?lang=" + linkLang() + "&" + randromNumber();

    /**
     * The NEWS API
     */
    public final static String NEWS_API = "http://www.ferry.example/api/whatsnew.php";

    public final static String FULL_VERSION_API = "http://www.ferry.example/api/time_table.php";
    public final static String TIME_TABLE_API = "http://www.ferry.example/api/time_table_search.php";
    public final static String FARE_TABLE_API = "http://www.ferry.example/api/fare.php";


    public final static String ROUTE_API = "http://www.ferry.example/api/route_combination_search.php";

    /**
     * The Step 2 Result Activity Key for HashMap, for destinationName
     */
    public final static String KEY_FOR_DESTINATION_NAME = "destinationName_key";
    /**
     * The Step 2 Result Activity Key for HashMap, for originName
     */
    public final static String KEY_FOR_ORIGIN_NAME = "originName_key";
    /**
     * The Step 2 Result Activity Key for HashMap, for ferryType
     */
    public final static String KEY_FOR_FERRY_TYPE = "ferryType_key";
    /**
     * The Step 2 Result Activity Key for HashMap, for TimeTableResult
     */
    public final static String KEY_FOR_TIMETABLE_RESULT = "TimeTableResult_key";
    /**
     * The Step 2 Result Activity Key for TimeTableDetailActivity, no holiday
     */
    public final static String KEY_FOR_HOLIDAY = "holiday_key";
    /**
     * The Step 2 Result Activity Key for HashMap, for freight Fare
     */
    public final static String KEY_FOR_FREIGHT_FARE = "freightFare_key";



    /**
     * The Step 1 Index Activity Key for HashMap, for orgin
     */
    public final static String KEY_FOR_ORIGIN = "origin_key";
    /**
     * The Step 1 Index Activity Key for HashMap, for destination
     */
    public final static String KEY_FOR_DESTINATION = "destination_key";
    /**
     * The Step 1 Index Activity Key for HashMap, for Hotspots
     */
    public final static String KEY_FOR_HOTSPOTS_TYPE = "hotspots_key";



    /**
     * The PDF type Key for PDFactivity.,
     */
    public final static String KEY_FOR_PDF = "pdfName_key";

    public final static String KEY_FOR_VIDEOS = "VideoName_key";

    public final static String KEY_FOR_IM = "IM_key";



    public static int randromNumber()
    {
        int i=0;
        int r=0;
        Random ram = new Random();

        if(i < 10){
            System.out.println(ram.nextInt());
            r=ram.nextInt();
        }
        return  r;
    }

    public static String linkLang()
    {
        return  BaseApplication.isEnglish() ? "eng" : "cht";
    }




}
