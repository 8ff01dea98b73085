/*
 * Keeps blacklisted phone numbers in one SQLite table, opened through a helper on first use, so no
 * setup call is needed. addBlackNumber inserts a row and deleteBlackNumberByTel removes every row
 * holding that number. isBlackNumber tests whether any matching row exists, and
 * getBlackNumbersList reads all numbers back in insertion order.
 */
package com.talbevik.homeloc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the blacklisted numbers in the blacknumber table of blacknumber.db.
 */
public class BlackNumberService {

	private SQLiteOpenHelper dbHelper;

	public BlackNumberService(Context context){
		dbHelper = new SQLiteOpenHelper(context, "blacknumber.db", null, 1){
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The schema has no unique constraint, so adding the same number twice stores two
				// rows; the list then shows it twice, and one delete removes both because its
				// where clause matches every copy.
				db.execSQL("create table blacknumber(_id integer primary key autoincrement, number text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public boolean isBlackNumber(String number){
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select _id from blacknumber where number=?", new String[]{number});
		// moveToFirst is true only when at least one row matched, so no count is needed; the
		// cursor is closed before returning either way.
		boolean result = cursor.moveToFirst();
		cursor.close();
		return result;
	}

	/**
	 * Numbers in the order they were added.
	 */
	public List<String> getBlackNumbersList(){
		List<String> numbers = new ArrayList<String>();
		// Ordering by the autoincrement _id gives insertion order, because each new row gets a
		// larger _id than any row before it.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select number from blacknumber order by _id", null);
		while(cursor.moveToNext()){
			numbers.add(cursor.getString(0));
		}
		cursor.close();
		return numbers;
	}

	public void addBlackNumber(String number){
		ContentValues values = new ContentValues();
		values.put("number", number);
		dbHelper.getWritableDatabase().insert("blacknumber", null, values);
	}

	public void deleteBlackNumberByTel(String number){
		dbHelper.getWritableDatabase().delete("blacknumber", "number=?", new String[]{number});
	}
}
