/*
 * Stores and reads work entries in the job table through MainCompleteJobBean, following the same
 * pattern as the education DAO. Inserts get a generated _id, update and delete match by _id, and
 * check lists rows newest first. Each method opens the database from this DAO's own helper and
 * closes it before returning.
 */
package com.melvaren.onescholar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvaren.onescholar.main.bean.MainCompleteJobBean;

import java.util.ArrayList;
import java.util.List;

public class JobDao {
    private DbHelper dbHelper;
    private String name="job";

    public JobDao(Context context){
        dbHelper=new DbHelper(context);
    }

    //添加
    public void add(MainCompleteJobBean mcjb){
        // _id is left out so SQLite assigns it. company, section, post and level map one to one
        // onto the job columns of the same names.
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("startTime",mcjb.getStartTime());
        cv.put("endTime",mcjb.getEndTime());
        cv.put("company",mcjb.getCompany());
        cv.put("section",mcjb.getSection());
        cv.put("post",mcjb.getPost());
        cv.put("level",mcjb.getLevel());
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
    public void update(MainCompleteJobBean mcjb){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("startTime",mcjb.getStartTime());
        cv.put("endTime",mcjb.getEndTime());
        cv.put("company",mcjb.getCompany());
        cv.put("section",mcjb.getSection());
        cv.put("post",mcjb.getPost());
        cv.put("level",mcjb.getLevel());
        // Every column except _id is overwritten, so a null getter value clears that column
        // instead of keeping the old one.
        db.update(name,cv,"_id=?",new String[]{mcjb.getId()+""});
        db.close();
    }

    //加载
    public List<MainCompleteJobBean> check(){
        List<MainCompleteJobBean> list=new ArrayList<>();
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // Indexes 0 to 6 below follow the order of the job create statement, with _id first.
        // Changing that order would shift these reads.
        Cursor cursor=db.rawQuery("select * from job order by _id desc",null);
        while (cursor.moveToNext()){
            int id=cursor.getInt(0);
            String startTime=cursor.getString(1);
            String endTime=cursor.getString(2);
            String company=cursor.getString(3);
            String section=cursor.getString(4);
            String post=cursor.getString(5);
            String level=cursor.getString(6);
            MainCompleteJobBean mcjb=new MainCompleteJobBean(id,startTime,endTime,company,section,post,level);
            list.add(mcjb);
        }
        cursor.close();
        db.close();
        return list;
    }
}
