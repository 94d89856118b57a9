package com.cyvidor.xycfapiao.Bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the tag catalog in the remark table.
 */
public class RemarkBeanSqlUtil {
    private static final RemarkBeanSqlUtil sInstance = new RemarkBeanSqlUtil();

    public static RemarkBeanSqlUtil getInstance() {
        return sInstance;
    }

    /**
     * Inserts a new tag, or updates the tag with the bean's id when it has one.
     */
    public void add(RemarkBean bean) {
        ContentValues values = new ContentValues();
        values.put("remark", bean.getRemark());
        values.put("time", bean.getTime());
        // The new row id is not written back to the bean, so a second add of the same bean inserts
        // again.
        if (bean.getId() == null) {
            DBHelper.getDb().insert("remark", null, values);
        } else {
            // An id with no row matches nothing: no update and no insert.
            DBHelper.getDb().update("remark", values, "id=?", new String[]{bean.getId() + ""});
        }
    }

    /**
     * Deletes the tags with this text (callers pass the tag text).
     */
    public void delByID(String remark) {
        // Removes every row with this text, duplicates included.
        DBHelper.getDb().delete("remark", "remark=?", new String[]{remark});
    }

    public List<RemarkBean> searchAll() {
        List<RemarkBean> list = new ArrayList<>();
        Cursor cursor = DBHelper.getDb().query("remark", new String[]{"id", "remark", "time"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new RemarkBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }
}
