/*
 * Stores a checked flag for each media id in the SQLite table "mymedia". Each method opens a
 * database through DbHelper, runs one insert, update, delete or query, and closes it before
 * returning, so no connection is kept between calls. The read methods take columns by position (0
 * as the row id, 1 as mid, 2 as isChecked), so they depend on that column order in the table.
 */
package com.melvaren.onescholar.index.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvaren.onescholar.db.DbHelper;
import com.melvaren.onescholar.index.child.bean.MyMediaDbBean;

import java.util.ArrayList;
import java.util.List;

public class MyMediaDao {
    private DbHelper dbHelper;
    /**
     * Table name used by every statement below.
     */
    private String name="mymedia";
    public MyMediaDao(Context context){
        dbHelper=new DbHelper(context);
    }
    /**
     * 数据库中添加收藏推送信息
     *
     */
    public void add(MyMediaDbBean mmdb) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("mid",mmdb.getMid());
        contentValues.put("isChecked",mmdb.getIsChecked());
        // Nothing checks whether the mid already exists, so adding the same mid twice leaves two
        // rows with that mid.
        db.insert(name, null, contentValues);
        db.close();
    }
    /**
     * 数据库中删除收藏推送信息
     *
     * @param mediaId 该推送信息的ID
     *
     */
    public void delete(int mediaId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The id is bound as a string parameter. Every row with this mid is removed, and a mid
        // with no rows is not an error.
        db.delete(name, "mid" + "=?",
                new String[]{mediaId + ""});
        db.close();
    }

    /**
     * 数据库中修改推送信息
     *
     * @param mmdb 推送信息的实体类
     *
     */
    public void update(MyMediaDbBean mmdb) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("isChecked", mmdb.getIsChecked());
        // Only isChecked is rewritten, on every row matching mid. If no row matches, nothing
        // changes and no row is inserted.
        db.update(name, contentValues, "mid" + "=?",
                new String[]{mmdb.getMid() + ""});
        db.close();
    }
    /**
     * 数据库中查询推送信息
     *
     * @param mid 该推送信息的ID
     *
     */
    public MyMediaDbBean find(int mid) {
        MyMediaDbBean mmdb = new  MyMediaDbBean();
        int id ;
        int isChecked;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from "+name+" where mid="+mid,
                null);
        // Returning null rather than an empty bean is how callers learn that mid is not stored.
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        } else {

            // If several rows share this mid, each pass overwrites the same bean, so the last row
            // read wins.
            while (cursor.moveToNext()) {
                id = cursor.getInt(0);
                isChecked = cursor.getInt(2);
                mmdb.setId(id);
                mmdb.setMid(mid);
                mmdb.setIsChecked(isChecked);
            }
            cursor.close();
            db.close();
            return mmdb;
        }
    }
    /**
     * 数据库中查询推送信息
     *
     * @return 返回该数据库中的所有MyMediaDbBean
     *
     */
    public List<MyMediaDbBean> check() {
        List<MyMediaDbBean> myMediaDbBeanList = new ArrayList<>();
        int id ;
        int mid ;
        int isChecked;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Sorting by descending _id puts the most recently inserted rows first. An empty table
        // gives an empty list, not null.
        Cursor cursor = db.rawQuery("select * from "+name+" order by _id desc", null);

        while (cursor.moveToNext()) {
           id = cursor.getInt(0);
           mid = cursor.getInt(1);
           isChecked = cursor.getInt(2);
            myMediaDbBeanList.add(new MyMediaDbBean(id,mid,isChecked));
        }
        cursor.close();
        db.close();
        return myMediaDbBeanList;
    }

    /**
     * 删除数据库中所有推送信息
     *
     */
    public void deleteall() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        db.execSQL("delete from "+name);

        db.close();
    }
}
