/*
 * Creates and migrates the app's local SQLite file "ONESCHOLAR.db" with nine tables, which the DAO
 * classes in this package read and write. The Android open helper calls onCreate when the file
 * does not exist yet and onUpgrade when the stored schema version is lower than version, so both
 * methods must describe the same tables. onUpgrade only creates tables that are missing, except
 * shujia, which it drops and rebuilds empty. Every DAO builds its own DbHelper with the same file
 * name, so they all share these tables.
 */
package com.melvaren.onescholar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Schema version handed to the open helper. Raising it makes an existing install run onUpgrade
     * once, on the next open.
     */
    public static int version=7;

    public DbHelper(Context context) {
        // The null factory gives default cursors. The file lives in the app's private database
        // directory under this name.
        super(context,"ONESCHOLAR.db",null,version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every table has an autoincrement _id as column 0. The DAOs read rows by column position
        // after select *, so the column order here fixes the cursor indexes they use; for example,
        // master's page is index 8.
        sqLiteDatabase.execSQL("create table master(_id integer primary key autoincrement, kind varchar,title varchar,firstAuthor varchar,otherAuthor varchar,key varchar,periodical varchar,issue varchar,page integer,press varchar,time varchar)");
        sqLiteDatabase.execSQL("create table job(_id integer primary key autoincrement, startTime varchar,endTime varchar,company varchar,section varchar,post varchar,level varchar)");
        sqLiteDatabase.execSQL("create table edu(_id integer primary key autoincrement, startTime varchar,endTime varchar,school varchar,major varchar,degree varchar)");
        sqLiteDatabase.execSQL("create table scholar(_id integer primary key autoincrement, mid integer,isChecked integer)");
        sqLiteDatabase.execSQL("create table dianzan(_id integer primary key autoincrement, mid integer,isChecked integer,upNum integer)");
        sqLiteDatabase.execSQL("create table editedu(_id integer primary key autoincrement, startTime varchar,endTime varchar,name varchar,major varchar,academic varchar,mid integer)");
        sqLiteDatabase.execSQL("create table editjob(_id integer primary key autoincrement, startTime varchar,endTime varchar,name varchar,major varchar,post varchar,position varchar,mid integer)");
        sqLiteDatabase.execSQL("create table shujia(_id integer primary key autoincrement,userid integer,bookid varchar,path text,isload integer,isread integer )");
        sqLiteDatabase.execSQL("create table mymedia(_id integer primary key autoincrement, mid integer,isChecked integer)");
        Log.e("TAG","创建了db");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.e("TAG","更新了db");
        sqLiteDatabase.execSQL("create table if not exists master(_id integer primary key autoincrement, kind varchar,title varchar,firstAuthor varchar,otherAuthor varchar,key varchar,periodical varchar,issue varchar,page integer,press varchar,time varchar)");
        sqLiteDatabase.execSQL("create table if not exists  job(_id integer primary key autoincrement, startTime varchar,endTime varchar,company varchar,section varchar,post varchar,level varchar)");
        sqLiteDatabase.execSQL("create table if not exists edu(_id integer primary key autoincrement, startTime varchar,endTime varchar,school varchar,major varchar,degree varchar)");
        sqLiteDatabase.execSQL("create table if not exists scholar(_id integer primary key autoincrement, mid integer,isChecked integer)");
        sqLiteDatabase.execSQL("create table if not exists dianzan(_id integer primary key autoincrement, mid integer,isChecked integer,upNum integer)");
        sqLiteDatabase.execSQL("create table if not exists editedu(_id integer primary key autoincrement, startTime varchar,endTime varchar,name varchar,major varchar,academic varchar,mid integer)");
        sqLiteDatabase.execSQL("create table if not exists editjob(_id integer primary key autoincrement, startTime varchar,endTime varchar,name varchar,major varchar,post varchar,position varchar,mid integer)");
        // Dropping shujia before recreating it discards its rows on any upgrade. The other tables
        // use if not exists, so they keep both their data and their existing columns, and a column
        // added to one of these statements would not reach upgraded installs.
        sqLiteDatabase.execSQL("drop table if exists shujia");
        sqLiteDatabase.execSQL("create table if not exists shujia(_id integer primary key autoincrement,userid integer,bookid varchar,path text,isload integer,isread integer )");
        sqLiteDatabase.execSQL("create table if not exists mymedia(_id integer primary key autoincrement, mid integer,isChecked integer)");
    }
}
