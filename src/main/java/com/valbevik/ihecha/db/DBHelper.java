/*
 * Keeps favourites as (type, id) text rows in one SQLite table, where type is the literal "goods"
 * or "article". Each kind has matching insert, exists-check and delete methods that differ only in
 * the fixed type string they write or filter on. The down* methods bulk-insert ids taken from JSON
 * objects, and clear() empties the table. Upgrading drops and recreates the table, so stored
 * favourites do not survive a version change.
 */
package com.valbevik.ihecha.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ihecha.db";
	/**
	 * Raising this makes onUpgrade run, which drops the table and every stored favourite with it.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "ihecha_fav";
	public static final String TYPE = "type";
	public static final String FAV_ID = "id";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key or unique constraint, so the same type/id pair can be stored more
		// than once.
		String sql = "CREATE TABLE " + TABLE_NAME + " ("
				+ TYPE + " text, "
				+ FAV_ID + " text"
				+ ");";
			System.out.println(sql);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
			String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(sql);
			onCreate(db);
	}

	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_NAME, null, null, null, null, null, null);
	}

	public boolean selectGoodsById(String str) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, "type='goods' and id= ?",
				new String[] { str }, null, null, null);
		System.out.println(cursor.toString());
		// A non-zero count already means moveToFirst() succeeds. The cursor is closed here, so
		// callers only get the boolean.
		boolean found = cursor.getCount() != 0 && cursor.moveToFirst();
		cursor.close();
		return found;
	}
	public boolean selectArticleById(String str) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, "type='article' and id= ?",
				new String[] { str }, null, null, null);
		System.out.println(cursor.toString());
		boolean found = cursor.getCount() != 0 && cursor.moveToFirst();
		cursor.close();
		return found;
	}


	/**
	 * Returns the new row id, or -1 if the insert fails. Nothing checks for an existing row, so
	 * two calls store two identical rows.
	 */
	public long insertGoods(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("type", "goods");
		cv.put("id", id);
		return db.insert(TABLE_NAME, null, cv);
	}

	public long insertArticle(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("type", "article");
		cv.put("id", id);
		return db.insert(TABLE_NAME, null, cv);
	}


	
	/**
	 * Removes every matching row, so duplicate goods rows with this id all go at once.
	 */
	public void deleteGoods(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "type='goods' and id= ?";
		String[] whereValue = { id };
		db.delete(TABLE_NAME, where, whereValue);
	}
	
	public void deleteArticle(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "type='article' and id= ?";
		String[] whereValue = { id };
		db.delete(TABLE_NAME, where, whereValue);
	}

	/**
	 * Each object must carry "f_goods_id". An object without it throws JSONException and is
	 * skipped, while the rest are still inserted. Existing rows are kept, so calling clear() first
	 * replaces the whole set instead of adding to it.
	 */
	public void downGoods(ArrayList<JSONObject> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv;
		for (JSONObject str : list) {
			cv = new ContentValues();
			try {
			cv.put("type","goods");
			cv.put("id", str.getString("f_goods_id"));
			db.insert(TABLE_NAME, null, cv);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as downGoods, but for articles, reading the id from "f_arc_id".
	 */
	public void downArticle(ArrayList<JSONObject> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv;
		for (JSONObject str : list) {
			cv = new ContentValues();
			try {
			cv.put("type","article");
			cv.put("id", str.getString("f_arc_id"));
			db.insert(TABLE_NAME, null, cv);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null where clause deletes all rows of both types.
	 */
	public void clear() {
		this.getWritableDatabase().delete(TABLE_NAME, null, null);
	}
	
}
