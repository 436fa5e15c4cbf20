/*
 * Stores and reads entries in the master table (kind, title, authors, key, periodical, issue,
 * page, press, time) through MainCompleteMasterBean. Inserts get a generated _id, update and
 * delete match by _id, and check returns all rows newest first. Each method opens the database
 * from this DAO's own helper and closes it before returning, so calls do not share a connection.
 */
package com.melvaren.onescholar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvaren.onescholar.main.bean.MainCompleteMasterBean;

import java.util.ArrayList;
import java.util.List;

public class MasterDao {
    private DbHelper dbHelper;
    private String name="master";

    public MasterDao(Context context){
        dbHelper=new DbHelper(context);
    }

    //添加
    public void add(MainCompleteMasterBean mcmb){
        // All ten data columns are written. _id is omitted so SQLite assigns the next
        // autoincrement value.
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("kind",mcmb.getKind());
        cv.put("title",mcmb.getTitle());
        cv.put("firstAuthor",mcmb.getFirstAuthor());
        cv.put("otherAuthor",mcmb.getOtherAuthor());
        cv.put("key",mcmb.getKey());
        cv.put("periodical",mcmb.getPeriodical());
        cv.put("issue",mcmb.getIssue());
        cv.put("page",mcmb.getPage());
        cv.put("press",mcmb.getPress());
        cv.put("time",mcmb.getTime());
        db.insert(name,null,cv);
        db.close();
    }

    //删除
    public void delete(int id){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        db.delete(name,"_id=?",new String[]{id+""});
        db.close();
    }

    //更新
    public void update(MainCompleteMasterBean mcmb){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("kind",mcmb.getKind());
        cv.put("title",mcmb.getTitle());
        cv.put("firstAuthor",mcmb.getFirstAuthor());
        cv.put("otherAuthor",mcmb.getOtherAuthor());
        cv.put("key",mcmb.getKey());
        cv.put("periodical",mcmb.getPeriodical());
        cv.put("issue",mcmb.getIssue());
        cv.put("page",mcmb.getPage());
        cv.put("press",mcmb.getPress());
        cv.put("time",mcmb.getTime());
        // Rewrites all ten columns of the row whose _id equals the bean's id. Fields left null in
        // the bean become NULL in the row.
        db.update(name,cv,"_id=?",new String[]{mcmb.getId()+""});
        db.close();
    }

    //加载
    public List<MainCompleteMasterBean> check(){
        List<MainCompleteMasterBean> list=new ArrayList<>();
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // Cursor positions 0 to 10 match the order of the master create statement. page, at index
        // 8, is the only integer column and is read with getInt; the rest are strings.
        Cursor cursor=db.rawQuery("select * from master order by _id desc",null);
        while (cursor.moveToNext()){
            int id=cursor.getInt(0);
            String kind=cursor.getString(1);
            String title=cursor.getString(2);
            String firstAuthor=cursor.getString(3);
            String otherAuthor=cursor.getString(4);
            String key=cursor.getString(5);
            String periodical=cursor.getString(6);
            String issue=cursor.getString(7);
            int page=cursor.getInt(8);
            String press=cursor.getString(9);
            String time=cursor.getString(10);
            // The list comes out newest first: after inserting ids 4 and 5, it starts with 5.
            MainCompleteMasterBean mcmb=new MainCompleteMasterBean(id,kind,title,firstAuthor,otherAuthor,key,periodical,issue,page,press,time);
            list.add(mcmb);
        }
        cursor.close();
        db.close();
        return list;
    }

}
