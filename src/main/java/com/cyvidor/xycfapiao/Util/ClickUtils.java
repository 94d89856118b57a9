/*
 * Vibrates the device for 500 milliseconds; a device that returns no vibrator service is skipped
 * silently.
 */
package com.cyvidor.xycfapiao.Util;

import android.content.Context;
import android.os.Vibrator;

public class ClickUtils {
    public static void longVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
    }
}
