/*
 * Stores integer values keyed by caller-chosen integer ids in a single SQLite table, Config, in
 * the database Pilots. Each static helper builds a fresh helper with App.sActivity as its context,
 * opens the database, runs one insert, update or query on the _id column, and closes the database
 * in finally. onCreate creates the table on first open. Exceptions inside the helpers are caught,
 * so callers see only a no-op or a default return value.
 */
package com.g5e.pilotbr1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "Pilots";
	private static final int DB_VERSION = 1;

	public static final String TABLE_NAME = "Config";
	public static final String VALUE = "login";

	/**
	 * _id is supplied by callers; autoincrement applies only when an insert leaves _id out.
	 */
	private static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " ( _id integer primary key autoincrement, " + VALUE + " integer)";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

	}

	/**
	 * SQLiteDatabase.insert returns -1 instead of throwing on a constraint error, so a duplicate
	 * id leaves the existing row unchanged and nothing reaches the caller.
	 */
	public static void addRecord(int id, int value) {
		SQLiteDatabase db = null;
		try {
			SQLHelper dbOpenHelper = new SQLHelper(App.sActivity);
			db = dbOpenHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put(VALUE, value);
			db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Returns the number of changed rows: 1 when the id exists, 0 when it does not (no row is
	 * created), and -1 when opening or updating throws.
	 */
	public static int updateRecord(int id, int value) {
		SQLiteDatabase db = null;
		try {
			SQLHelper dbOpenHelper = new SQLHelper(App.sActivity);
			db = dbOpenHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put(VALUE, value);
			return db.update(TABLE_NAME, cv, "_id=?",
					new String[] { String.valueOf(id) });
		} catch (Exception e) {
			return -1;
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Queries first, then updates a found row or inserts a new one, so after a successful call
	 * exactly one row holds the value for this id.
	 */
	public static void addOrUpdateRecord(int id, int value) {
		SQLiteDatabase db = null;
		try {
			SQLHelper dbOpenHelper = new SQLHelper(App.sActivity);
			db = dbOpenHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put(VALUE, value);
			Cursor cursor;
			cursor = db.query(TABLE_NAME, new String[] {
					VALUE
			}, "_id=?", new String[] {
				String.valueOf(id)
			}, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				db.update(TABLE_NAME, cv, "_id=?",
						new String[] { String.valueOf(id) });
				cursor.close();
			} else {
				db.insert(TABLE_NAME, null, cv);
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Returns the stored value, or 0 when the row is missing or any error occurs, so a stored 0
	 * and an absent row look the same to callers.
	 */
	public static int readRecord(int id) {
		SQLiteDatabase db = null;
		try {
			SQLHelper dbOpenHelper = new SQLHelper(App.sActivity);
			db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db
					.query(TABLE_NAME, new String[] { "_id", VALUE }, "_id=?",
							new String[] { String.valueOf(id) }, null, null,
							null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Index 1 is VALUE because the projection lists _id first.
				int res = cursor.getInt(1);
				cursor.close();
				return res;
			}
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
		} finally {
			if (db != null)
				db.close();
		}
		return 0;
	}
}
