/*
 * Creates a jxl workbook with a title row, then reopens it to append data rows below whatever rows
 * already exist. initExcel must run before writeObjListToExcel, since the latter reads sheet 0 of
 * an existing file. Both catch every exception and only print it, so a caller gets no signal of
 * failure.
 */
package com.cyvidor.xycfapiao.Util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes .xls files with jxl.
 */
public class ExcelUtil {

    /**
     * The external storage root path.
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void makeDir(File dir) {
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
    }

    /**
     * Creates (or replaces) the .xls at path with one sheet holding the title row.
     */
    public static void initExcel(String path, String[] titles) {
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(new File(path));
            WritableSheet sheet = workbook.createSheet("发票", 0);
            for (int i = 0; i < titles.length; i++) {
                sheet.addCell(new Label(i, 0, titles[i]));
            }
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the rows below the sheet's last row.
     */
    public static void writeObjListToExcel(ArrayList<ArrayList<String>> rows, String path, Context context) {
        try {
            File file = new File(path);
            Workbook book = Workbook.getWorkbook(file);
            // A jxl Workbook is read-only, so a writable copy of the loaded book is created over
            // the same file.
            WritableWorkbook workbook = Workbook.createWorkbook(file, book);
            WritableSheet sheet = workbook.getSheet(0);
            // getRows counts the filled rows, so after initExcel alone it is 1 and the first
            // appended row lands at index 1, under the titles.
            int start = sheet.getRows();
            for (int r = 0; r < rows.size(); r++) {
                for (int c = 0; c < rows.get(r).size(); c++) {
                    sheet.addCell(new Label(c, start + r, rows.get(r).get(c)));
                }
            }
            workbook.write();
            workbook.close();
            book.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
