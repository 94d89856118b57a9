/*
 * Converts a list of image files into one PDF off the main thread with Android's PdfDocument.
 * getInstance returns one eager instance; each call starts its own thread, and the listener is
 * called from that thread, not from the UI thread.
 */
package com.cyvidor.xycfapiao.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;

import com.cyvidor.xycfapiao.AD.OnBasicListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Merges images into one PDF file on external storage.
 */
public class PDFUtils {
    private static final PDFUtils ourInstance = new PDFUtils();

    public static PDFUtils getInstance() {
        return ourInstance;
    }

    private PDFUtils() {
    }

    /**
     * On a background thread, writes one page per image, each the image's size, to
     * xycfapiao/name.pdf on external storage; the listener gets the file's path or a message.
     */
    public void imagesToPdf(final String name, final List<String> imagePaths, final OnBasicListener listener) {
        new Thread() {
            @Override
            public void run() {
                File file = new File(Environment.getExternalStorageDirectory() + "/xycfapiao", name + ".pdf");
                PdfDocument document = new PdfDocument();
                try {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        // A file that cannot be decoded yields null and aborts the whole export;
                        // nothing is written, because the output file is only opened after the
                        // loop.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(i));
                        if (bitmap == null) {
                            throw new IOException("无法读取图片：" + imagePaths.get(i));
                        }
                        // The page size equals the bitmap's pixel size, and page numbers start at
                        // 1, so three images give pages 1 to 3.
                        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(
                                bitmap.getWidth(), bitmap.getHeight(), i + 1).create());
                        page.getCanvas().drawBitmap(bitmap, 0, 0, null);
                        document.finishPage(page);
                    }
                    // Creates the xycfapiao folder if it is missing, before the stream opens.
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        document.writeTo(out);
                    }
                } catch (Exception e) {
                    listener.result(false, "导出PDF失败：" + e.getMessage());
                    return;
                } finally {
                    // Runs on both paths, so the document is closed before the listener hears of
                    // success or failure.
                    document.close();
                }
                listener.result(true, file.getAbsolutePath());
            }
        }.start();
    }
}
