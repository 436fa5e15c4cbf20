/*
 * Stores and reads bookshelf rows in the "shujia" table through DbHelper, turning each row into a
 * BookShelfReadBean. Each method gets a database from the helper, runs one statement or query, and
 * closes the database before it returns, so no connection stays open between calls. find, delete
 * and update match rows on the bookid column. The cursor reads take columns by position, from 0 to
 * 5.
 */
package com.melvaren.onescholar.book.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melvaren.onescholar.book.bean.BookShelfReadBean;
import com.melvaren.onescholar.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class BookShelfDao {
	 private DbHelper dbHelper;
	 /**
	  * Used as the table name by add, delete and update only; check, find and deleteall write
	  * "shujia" into their SQL directly, so a rename must change both.
	  */
	 private String name="shujia";
	public BookShelfDao(Context context){
		dbHelper=new DbHelper(context);
	}
	 public void add(BookShelfReadBean bean) {
		if(dbHelper==null){
			Log.e("TAG", "dbHelper为null");
		}
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		ContentValues values=new ContentValues();
		values.put("userid", bean.getUserid());
		values.put("bookid", bean.getBookid());
		values.put("path", bean.getPath());
		values.put("isload", bean.getIsload());
		values.put("isread", bean.getIsread());
		db.insert(name, null, values);
		db.close();
	}
	 
	public List<BookShelfReadBean> check(){
	List<BookShelfReadBean> list=new ArrayList<BookShelfReadBean>();
		 SQLiteDatabase db=dbHelper.getReadableDatabase();
		 // Newest rows come first because _id is sorted descending; an empty table gives an empty
		 // list, not null.
		 Cursor cursor = db.rawQuery("select * from shujia order by _id desc", null);
 	     while(cursor.moveToNext()==true){
 	    	 // Fields are read by column position, so a change to the table's column order would
 	    	 // put values into the wrong bean fields.
 	    	 BookShelfReadBean bean=new BookShelfReadBean(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), 
 	    			 												cursor.getInt(4), cursor.getInt(5));
		    list.add(bean);
		 }
 	    cursor.close();
 	     db.close();
 	    return list;
	}
	public void deleteall(){
		  SQLiteDatabase db=dbHelper.getReadableDatabase();
	 	  // Removes every row but keeps the table itself.
	 	  db.execSQL("delete from shujia");
	  	   db.close();
	}
	
	public BookShelfReadBean find(String bookid){
	BookShelfReadBean bean=new BookShelfReadBean();
	String sql="select * from shujia where bookid=?";
	 SQLiteDatabase db=dbHelper.getReadableDatabase();
   Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(bookid)});
  		 // With no matching row this returns null rather than an empty bean; with several matches,
  		 // each row overwrites the same bean, so its fields come from the last row the cursor
  		 // visits.
  		 if(cursor.getCount()!=0){
  			 while(cursor.moveToNext()==true){
				   int id=cursor.getInt(0);
				   int userid=cursor.getInt(1);
				   String 	pathcur=cursor.getString(3);
				   int isload=cursor.getInt(4);
				   int isread=cursor.getInt(5);
				   bean.setId(id);
				   bean.setUserid(userid);
				   // bookid comes from the argument, not from column 2.
				   bean.setBookid(bookid);
				   bean.setPath(pathcur);
				   bean.setIsload(isload);
				   bean.setIsread(isread);
			 }
  			 
  			 cursor.close();
  			 db.close();
  			 return bean;
		 }else{
			 cursor.close();
			 db.close();
			 return null;
		 }
	}
	
	public  void  delete(String bookid){
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		// Removes every row whose bookid equals the argument; if none match, nothing changes.
		db.delete(name, "bookid=?",new String[]{bookid} );
		db.close();	
	}
	
	
	  public void update(BookShelfReadBean bean){
		  SQLiteDatabase db=dbHelper.getReadableDatabase();
		    ContentValues values=new ContentValues();
			values.put("userid", bean.getUserid());
			values.put("bookid", bean.getBookid());
			values.put("path", bean.getPath());
			values.put("isload", bean.getIsload());
			values.put("isread", bean.getIsread());
			// Every row with the bean's bookid is overwritten; if none match, no row is changed
			// and nothing is inserted.
			db.update(name, values,"bookid=?",new String[]{bean.getBookid()});
			db.close();	
	  }

}
