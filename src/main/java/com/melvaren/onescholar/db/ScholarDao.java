/*
 * Records a checked flag per mid in the scholar table, mapped to CommunityScholarDbBean. Rows are
 * addressed by mid: update, delete and find match on it, find returns null when no row exists, and
 * deleteall empties the table. Each method opens the database and closes it before returning.
 */
package com.melvaren.onescholar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvaren.onescholar.community.bean.CommunityScholarDbBean;

import java.util.ArrayList;
import java.util.List;

public class ScholarDao {
    private DbHelper dbHelper;
    private String name="scholar";

    public ScholarDao(Context context){
        dbHelper=new DbHelper(context);
    }

    //添加
    public void add(CommunityScholarDbBean csdb){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ContentValues cv=new ContentValues();
        // No check is made for an existing row with this mid, so two adds for one mid give two
        // rows, and update and delete then change both.
        cv.put("mid",csdb.getMid());
        cv.put("isChecked",csdb.getIsChecked());
        db.insert(name,null,cv);
        db.close();
    }

    //删除
    public void delete(int mid){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        db.delete(name,"mid=?",new String[]{mid+""});
        db.close();
    }

    //更新
    public void update(CommunityScholarDbBean csdb){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("isChecked",csdb.getIsChecked());
        db.update(name,cv,"mid=?",new String[]{csdb.getMid()+""});
        db.close();
    }

    //查找
    public CommunityScholarDbBean find(int mid){
        CommunityScholarDbBean csdb=new CommunityScholarDbBean();
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        Cursor cursor=db.rawQuery("select * from scholar where mid="+mid,null);
        // An empty result closes the cursor and database and returns null instead of an empty
        // bean, so callers must test for null.
        if(cursor.getCount()==0){
            cursor.close();
            db.close();
            csdb=null;
        }else{
            // With duplicate mids, each pass overwrites the bean, so it ends up holding the last
            // row read.
            while(cursor.moveToNext()){
                int id=cursor.getInt(0);
                int isChecked=cursor.getInt(2);
                csdb.setId(id);
                csdb.setMid(mid);
                csdb.setIsChecked(isChecked);
            }
            cursor.close();
            db.close();
        }
        return csdb;
    }

    //加载
    public List<CommunityScholarDbBean> check(){
        List<CommunityScholarDbBean> list=new ArrayList<>();
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // Newest rows come first. Indexes 0, 1 and 2 are _id, mid and isChecked, in
        // create-statement order.
        Cursor cursor=db.rawQuery("select * from scholar order by _id desc",null);
        while(cursor.moveToNext()){
            int id=cursor.getInt(0);
            int mid=cursor.getInt(1);
            int isChecked=cursor.getInt(2);
            CommunityScholarDbBean csdb=new CommunityScholarDbBean(id,mid,isChecked);
            list.add(csdb);
        }
        cursor.close();
        db.close();
        return list;
    }

    //清空
    public void deleteall(){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        db.execSQL("delete from scholar");
        db.close();
    }
}
