// Stand-in for the maker's file picker: the files with the asked extension in Download/ on
// external storage.
package com.youyi.yyfilepickerlibrary.SDK;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YYPickSDK {
    private static final YYPickSDK mInstance = new YYPickSDK();

    public interface OnPickListener {
        void result(boolean success, String err, List<String> paths);
    }

    public static YYPickSDK getInstance(Context context) {
        return mInstance;
    }

    /** At most count files ending in "." + extension; none → result(false, …). The flag is not used. */
    public void choseFile(String extension, int count, boolean flag, OnPickListener listener) {
        List<String> paths = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        if (files != null) {
            for (File file : files) {
                if (paths.size() < count && file.getName().endsWith("." + extension)) {
                    paths.add(file.getPath());
                }
            }
        }
        listener.result(!paths.isEmpty(), paths.isEmpty() ? "没有找到" + extension + "文件" : "", paths);
    }
}
