// Stand-in for the HTTP helper library's download callback: saves the body to destDir/destName.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destDir;
    private final String destName;

    public FileCallBack(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    /**
     * Share of the body saved so far (0 to 1) and the body's length; on the main thread.
     */
    public abstract void inProgress(float progress, long total);

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        // A missing destDir makes this fail, whereas the library's FileCallBack creates the folder
        // first.
        File file = new File(destDir, destName);
        long total = response.body().contentLength();
        Handler handler = new Handler(Looper.getMainLooper());
        long sum = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                final float progress = sum * 1f / total;
                handler.post(() -> inProgress(progress, total));
            }
        }
        return file;
    }
}
