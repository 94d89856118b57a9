package com.cyvidor.xycfapiao.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a ZIP archive.
 */
public class ZipUtilOld {

    /**
     * Writes one entry per file, under the file's own name, to zip.
     */
    public static void zipFiles(List<File> files, File zip, ZipListener listener) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                // Entries are named by file name only, so two files with the same name fail the
                // whole call as a duplicate entry.
                out.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The listener runs once, on the calling thread; a failed archive stays as far as it
            // was written.
            listener.result(false);
            return;
        }
        listener.result(true);
    }

    public interface ZipListener {
        void result(boolean success);
    }
}
