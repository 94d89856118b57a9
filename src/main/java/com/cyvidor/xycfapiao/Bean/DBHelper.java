package com.cyvidor.xycfapiao.Bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvidor.xycfapiao.AD.MyApp;

/**
 * The app database: invoices (each bean kept as Gson JSON) and the tag catalog.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper sHelper;
    private final Context mContext;

    private DBHelper(Context context) {
        // Schema version 1. onUpgrade does nothing, so raising the version alone changes no table.
        super(context, "fapiao.db", null, 1);
        mContext = context;
    }

    /**
     * The database of the running application; a new application gets a new helper.
     */
    public static synchronized SQLiteDatabase getDb() {
        Context context = MyApp.getContext();
        // Reuses the helper and its open database while the application context is the same one.
        if (sHelper == null || sHelper.mContext != context) {
            sHelper = new DBHelper(context);
        }
        // The first call opens the file and runs onCreate to make the tables.
        return sHelper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the ID and image path are real columns; all other fields live in json and cannot be
        // queried in SQL.
        db.execSQL("CREATE TABLE fapiao (faPiaoID TEXT PRIMARY KEY, imgPath TEXT, json TEXT)");
        // Tag text is not unique, so the same tag can be stored twice.
        db.execSQL("CREATE TABLE remark (id INTEGER PRIMARY KEY AUTOINCREMENT, remark TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
