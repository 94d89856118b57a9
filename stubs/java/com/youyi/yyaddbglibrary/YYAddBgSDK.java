// Stand-in for the maker's debug-only background tool: not part of this build.
package com.youyi.yyaddbglibrary;

import android.content.Context;

public class YYAddBgSDK {
    private static final YYAddBgSDK mInstance = new YYAddBgSDK();

    public interface OnImgResultListener {
        void result(boolean success, String msg);
    }

    public static YYAddBgSDK getInstance() {
        return mInstance;
    }

    public void addBg(Context context, String path, OnImgResultListener listener) {
        listener.result(false, "Adding a background is not available in this build");
    }
}
