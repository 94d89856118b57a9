/*
 * Keeps invoices in the fapiao table. Each row has the faPiaoID key, the image path as a search
 * column and the whole bean as Gson JSON. Writes go through add(), which replaces any row with the
 * same id. Every read goes through query(), which decodes the JSON column back into beans, newest
 * id first. saveResult maps the cloud recognition response onto a new bean and stores it through
 * add().
 */
package com.cyvidor.xycfapiao.Bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvidor.xycfapiao.Util.DataUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores invoices in the fapiao table, one row per faPiaoID.
 */
public class FaPiaoBeanSqlUtil {
    private static final FaPiaoBeanSqlUtil sInstance = new FaPiaoBeanSqlUtil();
    /**
     * One Gson instance serves both writing and reading, so stored JSON and decoded beans always
     * use the same field mapping.
     */
    private final Gson mGson = new Gson();

    public static FaPiaoBeanSqlUtil getInstance() {
        return sInstance;
    }

    /**
     * Inserts the bean, or replaces the record with the same faPiaoID.
     */
    public void add(FaPiaoBean bean) {
        ContentValues values = new ContentValues();
        values.put("faPiaoID", bean.getFaPiaoID());
        // imgPath is kept in a column of its own so that searchByImgPath can filter without
        // decoding JSON.
        values.put("imgPath", bean.getImgPath());
        values.put("json", mGson.toJson(bean));
        // CONFLICT_REPLACE makes this an upsert on the faPiaoID primary key.
        DBHelper.getDb().insertWithOnConflict("fapiao", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delByID(String faPiaoID) {
        // Deleting an id that does not exist changes no rows.
        DBHelper.getDb().delete("fapiao", "faPiaoID=?", new String[]{faPiaoID});
    }

    /**
     * All invoices, newest ID first.
     */
    public List<FaPiaoBean> searchAll() {
        // The order is faPiaoID sorted as text, descending; it reads as newest first only while
        // ids sort by time.
        return query(null, null);
    }

    public FaPiaoBean searchByID(String faPiaoID) {
        List<FaPiaoBean> list = query("faPiaoID=?", faPiaoID);
        // Returns null when no row has the id.
        return list.isEmpty() ? null : list.get(0);
    }

    public FaPiaoBean searchByImgPath(String imgPath) {
        List<FaPiaoBean> list = query("imgPath=?", imgPath);
        // When several rows share a path, the one with the highest faPiaoID is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Stores the invoice read from the "words_result" object of the cloud recognition JSON.
     */
    public void saveResult(String id, String imgPath, String json) {
        // The JSON must be an object holding a "words_result" object, because word() and rows()
        // use it directly.
        JsonObject words = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("words_result");
        FaPiaoBean bean = new FaPiaoBean();
        bean.setFaPiaoID(id);
        bean.setImgPath(imgPath);
        bean.setSrcType(DataUtil.codeSrcType);
        bean.setFaPiaoState("0");
        bean.setCodeID(word(words, "InvoiceNum"));
        bean.setCodedate(word(words, "InvoiceDate"));
        bean.setCodeBuyder(word(words, "PurchaserName"));
        bean.setCodeSeller(word(words, "SellerName"));
        bean.setCodeShuiTotal(word(words, "AmountInFiguers"));
        bean.setHuoList(rows(words, "CommodityName"));
        bean.setXingList(rows(words, "CommodityType"));
        bean.setUnitList(rows(words, "CommodityUnit"));
        bean.setNumList(rows(words, "CommodityNum"));
        bean.setMoneyList(rows(words, "CommodityAmount"));
        bean.setShuiliList(rows(words, "CommodityTaxRate"));
        bean.setShuieList(rows(words, "CommodityTax"));
        // Stored through add(), so an existing record with the same id is replaced.
        add(bean);
    }

    private static String word(JsonObject words, String key) {
        JsonElement element = words.get(key);
        // A missing key gives "" instead of null.
        return element == null ? "" : element.getAsString();
    }

    /**
     * The "word" of each {"row", "word"} entry of the array under key.
     */
    private static List<String> rows(JsonObject words, String key) {
        List<String> list = new ArrayList<>();
        JsonElement element = words.get(key);
        if (element != null) {
            for (JsonElement row : element.getAsJsonArray()) {
                // Each entry must have a "word"; its "row" value is ignored and array order is
                // kept. For example, [{"row":"1","word":"A"},{"row":"2","word":"B"}] gives [A, B].
                list.add(row.getAsJsonObject().get("word").getAsString());
            }
        }
        // A missing key gives an empty list, never null.
        return list;
    }

    private List<FaPiaoBean> query(String selection, String arg) {
        List<FaPiaoBean> list = new ArrayList<>();
        // Only the json column is read back; faPiaoID and imgPath serve only for filtering.
        Cursor cursor = DBHelper.getDb().query("fapiao", new String[]{"json"}, selection,
                arg == null ? null : new String[]{arg}, null, null, "faPiaoID DESC");
        while (cursor.moveToNext()) {
            list.add(mGson.fromJson(cursor.getString(0), FaPiaoBean.class));
        }
        cursor.close();
        return list;
    }
}
