/*
 * Checks the debuggable bit of the application flags; the test base sets this bit and one test
 * clears it.
 */
package com.cyvidor.xycfapiao.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtli {
    /**
     * True for a debuggable build.
     */
    public static boolean isDebugVersion(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
