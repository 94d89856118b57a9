// Stand-in for the maker's gallery and camera library: the gallery is the images in Pictures/ on
// external storage, the camera's shot is a copy of the newest image in DCIM/.
package com.youyi.yychosesdk.SDK;

import android.content.Context;
import android.os.Environment;

import com.youyi.yychosesdk.models.album.entity.Photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YYChoseSDK {
    private final Context mContext;

    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isOriginal);

        void onCancel();
    }

    private YYChoseSDK(Context context) {
        mContext = context;
    }

    public static YYChoseSDK getInstance(Context context) {
        return new YYChoseSDK(context);
    }

    /** The newest images in Pictures/, at most limit; none → onCancel. The flag is not used. */
    public void chosePic(boolean showCamera, int limit, OnSelectListener listener) {
        ArrayList<Photo> photos = new ArrayList<>();
        for (File file : images(Environment.DIRECTORY_PICTURES)) {
            if (photos.size() < limit) {
                photos.add(new Photo(file.getPath()));
            }
        }
        if (photos.isEmpty()) {
            listener.onCancel();
        } else {
            listener.onResult(photos, false);
        }
    }

    /** A new copy of the newest image in DCIM/; none → onCancel. */
    public void camera(OnSelectListener listener) {
        List<File> images = images(Environment.DIRECTORY_DCIM);
        if (images.isEmpty()) {
            listener.onCancel();
            return;
        }
        File dir = mContext.getExternalFilesDir(null);
        try {
            File shot = File.createTempFile("IMG_", ".jpg", dir != null ? dir : mContext.getCacheDir());
            try (InputStream in = new FileInputStream(images.get(0)); OutputStream out = new FileOutputStream(shot)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            listener.onResult(new ArrayList<>(Collections.singletonList(new Photo(shot.getPath()))), false);
        } catch (IOException e) {
            listener.onCancel();
        }
    }

    /** The jpg, jpeg and png files of the public folder, newest first. */
    private static List<File> images(String type) {
        List<File> list = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(type).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                    list.add(file);
                }
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }
}
