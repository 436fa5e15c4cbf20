/*
 * Stores work-history rows in the SQLite table editjob, through a DbHelper built once per DAO from
 * the given Context. Each method opens a database, runs one statement or query, and closes it
 * before returning. Rows are keyed by mid for delete, update and find, and cursor columns are
 * mapped by position into EditJobBean. find returns null when nothing matches; check returns all
 * rows with the newest _id first, and EditJobFragment builds its list from it.
 */
package com.melvaren.onescholar.editinfo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melvaren.onescholar.db.DbHelper;
import com.melvaren.onescholar.editinfo.bean.EditJobBean;

import java.util.ArrayList;
import java.util.List;

public class EditJobDao {
	private DbHelper dbHelper;
	/**
	 * Used by add, delete and update only; the raw SQL in find, check and deleteall names editjob
	 * directly.
	 */
	private String name = "editjob";

	public EditJobDao(Context context) {
		dbHelper = new DbHelper(context);
	}

	/**
	 * 添加工作经历
	 */
	public void add(EditJobBean ejb) {
		if (dbHelper == null) {
			Log.e("TAG", "dbHelper为null");
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("startTime", ejb.getStartTime());
		values.put("endTime", ejb.getEndTime());
		values.put("name", ejb.getName());
		values.put("major", ejb.getMajor());
		values.put("post", ejb.getPost());
		values.put("position", ejb.getPosition());
		// mid is what delete, update and find match rows on.
		values.put("mid", ejb.getMid());
		db.insert(name, null, values);
		db.close();
	}

	/**
	 * 根据mid删除
	 */
	public void delete(int mid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.delete(name, "mid=?", new String[] { mid + "" });
		db.close();
	}

	/**
	 * 根据mid修改
	 */
	public void update(EditJobBean ejb) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("startTime", ejb.getStartTime());
		values.put("endTime", ejb.getEndTime());
		values.put("name", ejb.getName());
		values.put("major", ejb.getMajor());
		values.put("post", ejb.getPost());
		values.put("position", ejb.getPosition());
		// Unlike add, mid is not put into values, so the matched rows keep their mid and only the
		// six text columns change. Every row with that mid is updated.
		db.update(name, values, "mid=?", new String[] { ejb.getMid() + "" });
		db.close();
	}

	/**
	 * 根据mid查找
	 */
	public EditJobBean find(int mid) {
		EditJobBean ejb = new EditJobBean();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Indexes 0 to 6 are read as _id, startTime, endTime, name, major, post and position, so
		// the column order must match.
		Cursor cursor = db.rawQuery("select * from editjob where mid=" + mid,
				null);
		int id;
		String startTime;
		String endTime;
		String name;
		String major;
		String post;
		String position;
		if (cursor.getCount() != 0) {
			// With several rows for one mid, the last row the cursor returns overwrites the others
			// in the single bean.
			while (cursor.moveToNext()) {
				id = cursor.getInt(0);
				startTime = cursor.getString(1);
				endTime = cursor.getString(2);
				name = cursor.getString(3);
				major = cursor.getString(4);
				post = cursor.getString(5);
				position = cursor.getString(6);
				ejb.setId(id);
				ejb.setStartTime(startTime);
				ejb.setEndTime(endTime);
				ejb.setName(name);
				ejb.setMajor(major);
				ejb.setPost(post);
				ejb.setPosition(position);
				// mid is taken from the argument, not read from the cursor.
				ejb.setMid(mid);
			}
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			// No match returns null, not an empty bean.
			ejb = null;
		}

		return ejb;
	}


	/**
	 * 查找全部
	 */
	public List<EditJobBean> check() {
		List<EditJobBean> list = new ArrayList<EditJobBean>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Newest insert first, so the list order follows the reverse of _id; index 7 is read as
		// mid.
		Cursor cursor = db.rawQuery("select * from editjob order by _id desc",
				null);
		int id;
		String startTime;
		String endTime;
		String name;
		String major;
		String post;
		String position;
		int mid;
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
			startTime = cursor.getString(1);
			endTime = cursor.getString(2);
			name = cursor.getString(3);
			major = cursor.getString(4);
			post = cursor.getString(5);
			position = cursor.getString(6);
			mid = cursor.getInt(7);
			list.add(new EditJobBean(id, startTime, endTime, name, major,
					post, position, mid));
		}
		cursor.close();
		db.close();
		return list;
	}

	public void deleteall() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Empties the table without dropping it.
		db.execSQL("delete from editjob");
		db.close();
	}
}
