package com.cyvidor.xycfapiao.AD;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * App-wide settings and the ad gate. The ad network is not part of this build: showAD is a plain
 * stand-in that reports the ad as not watched.
 */
public class ADSDK {
    /**
     * Set for builds without the free-use gate; this build keeps it.
     */
    public static boolean mIsGDT = false;
    /**
     * Base address of the agreement and privacy pages.
     */
    public static String HOST = "https://xycfapiao.example.com";
    /**
     * Prefix of this app's files in shared storage.
     */
    public static String appFlag = "xycfapiao";

    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
    private static final ADSDK ourInstance = new ADSDK();

    public static ADSDK getInstance() {
        return ourInstance;
    }

    private ADSDK() {
    }

    public boolean isNetworkConnected(Context context) {
        // A null context counts as not connected.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network this is null, which also counts as not connected.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Stand-in for the rewarded ad: no ad can be watched here, so the answer is always false.
     */
    public void showAD(Context context, boolean isVideo, OnADFinishListener onADFinishListener) {
        if (onADFinishListener != null) {
            // The listener is answered at once, on the caller's thread, before showAD returns; a
            // null listener gets nothing.
            onADFinishListener.result(false);
        }
    }

    public interface OnADFinishListener {
        void result(boolean isFinish);
    }
}
