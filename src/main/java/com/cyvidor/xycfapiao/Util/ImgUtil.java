package com.cyvidor.xycfapiao.Util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to image files; each method returns the absolute path written, or "" on failure.
 */
public class ImgUtil {
    public static String saveBitmpToFile(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.JPEG);
    }

    public static String saveBitmpToFilePng(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    /**
     * Writes the bitmap as a JPEG beside path, with the same name and a .jpg extension.
     */
    public static String convertBitmap2Jpg(Bitmap bitmap, String path) {
        // Drops only the last extension of the file name: "/a/b.png" becomes "/a/b.jpg", "/a.b/c"
        // becomes "/a.b/c.jpg".
        return saveBitmpToFile(bitmap, new File(path.replaceAll("\\.[^./]*$", "") + ".jpg"));
    }

    private static String save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
