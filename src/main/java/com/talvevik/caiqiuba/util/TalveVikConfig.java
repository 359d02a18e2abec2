/*
 * Holds folder names, app ids and storage paths as public static strings, and builds the paths
 * once, at class load, from the external storage root and TALVEVIK.
 */
package com.talvevik.caiqiuba.util;

import android.os.Environment;

public class TalveVikConfig {
    public static  String TALVEVIK="TalveVik";
    public static  String CAIQIUBA="caiqiuba";
    public static  String Image="image";
    public static  String QQAPPID="YOUR_QQ_APP_ID";
    public static  String WXAPPID="YOUR_WX_APP_ID";
    /**
     * These paths are computed once, so reassigning TALVEVIK later leaves them unchanged.
     */
    public static String XUANCAIPATH=Environment.getExternalStorageDirectory().getPath()+"/"+TALVEVIK;
    public static String CAIQIUBAPATH=XUANCAIPATH+"/"+CAIQIUBA;
    public static String CAIQIUBAIMAGEPATH=XUANCAIPATH+"/"+Image;
    public static String CAIQIUBATEAMPATH=XUANCAIPATH+"/team";

}
