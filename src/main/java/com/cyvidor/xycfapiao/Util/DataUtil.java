package com.cyvidor.xycfapiao.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in SharedPreferences, and the source of the recognition under way.
 */
public class DataUtil {
    /**
     * Preference file name; both flags below live in this one file.
     */
    private static final String NAME = "DataUtil";

    /**
     * The FaPiaoEnum name of the source the current recognition came from.
     */
    public static String codeSrcType = "";

    public static boolean getFisrtData(Context context) {
        // True until setFisrtData stores false.
        return getSp(context).getBoolean("FisrtData", true);
    }

    public static void setFisrtData(Context context, boolean value) {
        // commit() writes synchronously, so the value is on disk when this returns.
        getSp(context).edit().putBoolean("FisrtData", value).commit();
    }

    public static boolean getShowSearch(Context context) {
        return getSp(context).getBoolean("ShowSearch", false);
    }

    public static void setShowSearch(Context context, boolean value) {
        getSp(context).edit().putBoolean("ShowSearch", value).commit();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
