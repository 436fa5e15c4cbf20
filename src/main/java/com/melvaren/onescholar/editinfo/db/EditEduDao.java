/*
 * Stores education-history rows in the SQLite table editedu, through a DbHelper built once per DAO
 * from the given Context. Every method opens a database from that helper, does one insert, delete,
 * update or query, and closes it before returning, so no connection is held between calls. Rows
 * are matched by their mid value. Reads map cursor columns by position into EditEducationBean
 * objects: find returns one bean or null, and check returns every row with the newest _id first.
 */
package com.melvaren.onescholar.editinfo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melvaren.onescholar.db.DbHelper;
import com.melvaren.onescholar.editinfo.bean.EditEducationBean;

import java.util.ArrayList;
import java.util.List;

public class EditEduDao {
	private DbHelper dbHelper;
	/**
	 * Table name used by add, delete and update; find, check and deleteall write editedu literally
	 * in their SQL, so renaming the table means changing both places.
	 */
	private String name = "editedu";

	public EditEduDao(Context context) {
		dbHelper = new DbHelper(context);
	}

	/**
	 * 添加教育经历
	 */
	public void add(EditEducationBean eeb) {
		if (dbHelper == null) {
			Log.e("TAG", "dbHelper为null");
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("startTime", eeb.getStartTime());
		values.put("endTime", eeb.getEndTime());
		values.put("name", eeb.getName());
		values.put("major", eeb.getMajor());
		values.put("academic", eeb.getAcademic());
		// mid is the value that delete, update and find later match rows on.
		values.put("mid", eeb.getMid());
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
	public void update(EditEducationBean eeb) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("startTime", eeb.getStartTime());
		values.put("endTime", eeb.getEndTime());
		values.put("name", eeb.getName());
		values.put("major", eeb.getMajor());
		values.put("academic", eeb.getAcademic());
		values.put("mid", eeb.getMid());
		// Every row whose mid equals the bean's mid is overwritten, so several rows sharing one
		// mid all receive the same values.
		db.update(name, values, "mid=?", new String[] { eeb.getMid() + "" });
		db.close();
	}

	/**
	 * 根据mid查找
	 */
	public EditEducationBean find(int mid) {
		EditEducationBean eeb = new EditEducationBean();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Columns are read by index: 0 to 5 as _id, startTime, endTime, name, major and academic,
		// so the table's column order must stay as written here.
		Cursor cursor = db.rawQuery("select * from editedu where mid=" + mid,
				null);
		int id;
		String startTime;
		String endTime;
		String name;
		String major;
		String academic;
		if (cursor.getCount() != 0) {
			// If several rows share the mid, each pass overwrites the same bean, so the last row
			// the cursor returns is the one given back.
			while (cursor.moveToNext()) {
				id = cursor.getInt(0);
				startTime = cursor.getString(1);
				endTime = cursor.getString(2);
				name = cursor.getString(3);
				major = cursor.getString(4);
				academic = cursor.getString(5);
				eeb.setId(id);
				eeb.setStartTime(startTime);
				eeb.setEndTime(endTime);
				eeb.setName(name);
				eeb.setMajor(major);
				eeb.setAcademic(academic);
				// The bean's mid comes from the argument, not from the cursor.
				eeb.setMid(mid);
			}
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			// No matching row gives null rather than an empty bean, so callers must check before
			// reading fields.
			eeb = null;
		}

		return eeb;
	}


	/**
	 * 查找全部
	 */
	public List<EditEducationBean> check() {
		List<EditEducationBean> list = new ArrayList<EditEducationBean>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Descending _id puts the newest insert first; for example, ids 1, 2, 3 come back as 3, 2,
		// 1.
		Cursor cursor = db.rawQuery("select * from editedu order by _id desc",
				null);
		int id;
		String startTime;
		String endTime;
		String name;
		String major;
		String academic;
		int mid;
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
			startTime = cursor.getString(1);
			endTime = cursor.getString(2);
			name = cursor.getString(3);
			major = cursor.getString(4);
			academic = cursor.getString(5);
			// Index 6 holds mid, after the five text columns.
			mid = cursor.getInt(6);
			list.add(new EditEducationBean(id, startTime, endTime, name, major,
					academic, mid));
		}
		cursor.close();
		db.close();
		return list;
	}

	public void deleteall() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Removes every row but keeps the table itself.
		db.execSQL("delete from editedu");
		db.close();
	}
}
