package com.velnoto.mp3.bluee.activity;

/**
 * Compile-time constants shared across the activity package.
 */
public class UtilConstant {
    public static final Boolean CUSTOM_DOWNLOAD_FOLDER = false; //True / False
    public static final String DOWNLOAD_FOLDER = "Download";
    public static final String FLURRYID = "YOUR_FLURRY_ID"; //Flurry ID:
    //Settings json read at startup.
   public static final String SERVER_JSON = "https://settings-host.example/bluee.json";
}
