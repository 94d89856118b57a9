/*
 * Opens the given activity class through an explicit intent started from the supplied context.
 */
package com.cyvidor.xycfapiao.Util;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {
    public static void skipActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
