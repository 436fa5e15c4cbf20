/*
 * Stores and reads education entries in the edu table through MainCompleteEduBean. Each method
 * opens the database from a helper owned by this DAO and closes it before returning, so no
 * connection is held between calls. check returns rows newest first, while update and delete find
 * a row by its _id.
 */
package com.melvaren.onescholar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvaren.onescholar.main.bean.MainCompleteEduBean;

import java.util.ArrayList;
import java.util.List;

public class EduDao {
    private DbHelper dbHelper;
    private String name="edu";

    public EduDao(Context context){
        dbHelper=new DbHelper(context);
    }

    //添加
    public void add(MainCompleteEduBean mceb){
        // The _id is not put, so SQLite assigns the next autoincrement value and the bean's own id
        // is not used here.
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("startTime",mceb.getStartTime());
        cv.put("endTime",mceb.getEndTime());
        cv.put("school",mceb.getSchool());
        cv.put("major",mceb.getMajor());
        cv.put("degree",mceb.getDegree());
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
    public void update(MainCompleteEduBean mceb){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("startTime",mceb.getStartTime());
        cv.put("endTime",mceb.getEndTime());
        cv.put("school",mceb.getSchool());
        cv.put("major",mceb.getMajor());
        cv.put("degree",mceb.getDegree());
        // Rows are matched by the bean's id. An id with no matching row changes nothing.
        db.update(name,cv,"_id=?",new String[]{mceb.getId()+""});
        db.close();
    }

    //加载
    public List<MainCompleteEduBean> check(){
        List<MainCompleteEduBean> list=new ArrayList<>();
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // Ordering by _id descending lists the latest insert first: rows 1, 2, 3 come back as 3,
        // 2, 1. Indexes 0 to 5 below follow the column order of the edu create statement.
        Cursor cursor=db.rawQuery("select * from edu order by _id desc",null);
        while (cursor.moveToNext()){
            int id=cursor.getInt(0);
            String startTime=cursor.getString(1);
            String endTime=cursor.getString(2);
            String school=cursor.getString(3);
            String major=cursor.getString(4);
            String degree=cursor.getString(5);
            MainCompleteEduBean mceb=new MainCompleteEduBean(id,startTime,endTime,school,major,degree);
            list.add(mceb);
        }
        cursor.close();
        db.close();
        return list;
    }
}
