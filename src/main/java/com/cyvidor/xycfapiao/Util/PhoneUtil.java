package com.cyvidor.xycfapiao.Util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Facts about the device for the feedback mail.
 */
public class PhoneUtil {
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Empty where the device id can't be read.
     */
    public static String getIMEI(Context context) {
        // A missing permission or phone service ends in the catch, giving "" instead of an
        // exception.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null id is returned as "" too.
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
