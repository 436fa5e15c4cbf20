/*
 * Keeps a row per mid in the dianzan table with a checked flag and a count, mapped to IndexUpBean.
 * Unlike the education DAO it addresses rows by mid rather than _id: update, delete and find all
 * match on mid, and find returns null when no row exists. Each method opens the database and
 * closes it before returning, and deleteall empties the table.
 */
package com.melvaren.onescholar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melvaren.onescholar.index.bean.IndexUpBean;

import java.util.ArrayList;
import java.util.List;

public class IndexUpDao {
    private DbHelper dbHelper;
    private String name="dianzan";

    public IndexUpDao(Context context){
        dbHelper=new DbHelper(context);
    }

    //添加
    public void add(IndexUpBean iub){
        if(dbHelper==null){
            Log.e("TAG","dbHelper为null");
        }
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ContentValues cv=new ContentValues();
        // The bean's isUp value goes into the isChecked column. "UpNum" matches the upNum column
        // because SQLite column names are case-insensitive. No check is made for an existing row,
        // so adding the same mid twice leaves two rows, and update and delete then act on both.
        cv.put("mid",iub.getMid());
        cv.put("isChecked",iub.getIsUp());
        cv.put("UpNum",iub.getUpNum());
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
    public void update(IndexUpBean iub){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("isChecked",iub.getIsUp());
        cv.put("UpNum",iub.getUpNum());
        db.update(name,cv,"mid=?",new String[]{iub.getMid()+""});
        db.close();
    }

    //查找
    public IndexUpBean find(int mid){
        IndexUpBean iub=new IndexUpBean();
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // mid is an int, so the concatenated query contains only digits.
        Cursor cursor=db.rawQuery("select * from dianzan where mid="+mid,null);
        if(cursor.getCount()==0){
            cursor.close();
            db.close();
            iub=null;
        }else{
            // If several rows share the mid, each pass overwrites the bean, so the result holds
            // the last row the cursor returns.
            while(cursor.moveToNext()){
                int id=cursor.getInt(0);
                int isChecked=cursor.getInt(2);
                int UpNum=cursor.getInt(3);
                iub.setId(id);
                iub.setMid(mid);
                iub.setIsUp(isChecked);
                iub.setUpNum(UpNum);
            }
            cursor.close();
            db.close();
        }
        return iub;
    }

    //加载
    public List<IndexUpBean> check(){
        List<IndexUpBean> list=new ArrayList<>();
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        Cursor cursor=db.rawQuery("select * from dianzan order by _id desc",null);
        while(cursor.moveToNext()){
            int id=cursor.getInt(0);
            int mid=cursor.getInt(1);
            int isUp=cursor.getInt(2);
            int upNum=cursor.getInt(3);
            IndexUpBean iub=new IndexUpBean(id,mid,isUp,upNum);
            list.add(iub);
        }
        cursor.close();
        db.close();
        return list;
    }

    //清空
    public void deleteall(){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        db.execSQL("delete from dianzan");
        db.close();
    }
}
