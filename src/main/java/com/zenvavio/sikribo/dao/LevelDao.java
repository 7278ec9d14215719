/*
 * Reads and updates rows of the level table. A static path lists every level through the shared
 * DatabaseHelper, while instance methods look up one level by id and write its lock flag. Every
 * read maps cursor columns to a Level through createLevel, which reads them by position in the
 * order of allColumns, so the array and those indexes must change together. getLevel calls open()
 * itself and setIsLocked takes the writable database straight from the helper, so neither needs an
 * earlier open() call.
 */
package com.zenvavio.sikribo.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvavio.sikribo.db.DatabaseHelper;
import com.zenvavio.sikribo.model.Level;

import java.util.ArrayList;
import java.util.List;

public class LevelDao extends BasicDao {

	/**
	 * Order is relied on by createLevel: index 0 id, 1 name, 2 is_locked, 3 description.
	 */
	public static String[] allColumns = { Table.Level.COLUMN_NAME_LEVEL_ID,
			Table.Level.COLUMN_NAME_LEVEL_NAME,
			Table.Level.COLUMN_NAME_IS_LOCKED,
			Table.Level.COLUMN_NAME_DESCRIPTION };

	public LevelDao(Context context) {
		super(context);
	}

	/**
	 * Static, so it opens the writable database from the singleton helper without a LevelDao
	 * instance; a table with no rows gives an empty list.
	 */
	public static List<Level> getAll(Context context) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		List<Level> levelList = new ArrayList<Level>();

		Cursor cursor = sqLiteDatabase.query(Table.Level.TABLE_NAME,
				allColumns, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Level level = createLevel(cursor);
				levelList.add(level);
			}
			cursor.close();
		}
		return levelList;
	}

	public static Level createLevel(Cursor cursor) {
		Level level = new Level();
		level.id = cursor.getInt(0);
		level.name = cursor.getString(1);
		// Only the stored value 1 reads as locked; 0 or any other number reads as unlocked.
		level.isLocked = cursor.getInt(2) == 1;
		level.description = cursor.getString(3);
		return level;
	}

	public Level getLevel(int level) {
		Level hasil = null;
		open();
		// ORDER BY and LIMIT ride inside the selection string, so at most one row comes back; id
		// is the primary key, so the random order picks among at most one match. Returns null when
		// no level has that id.
		Cursor cursor = getSqLiteDatabase().query(
				Table.Level.TABLE_NAME,
				allColumns,
				Table.Level.COLUMN_NAME_LEVEL_ID
						+ " = ?  ORDER BY RANDOM() LIMIT 1",
				new String[] { String.valueOf(level) }, null, null, null);
		if(cursor.moveToFirst()){
			hasil = createLevel(cursor);
		}
		cursor.close();
		return hasil;
	}

	/**
	 * Looks up level + 1 by id, e.g. 3 gives level 4; past the highest seeded level the result is
	 * null.
	 */
	public Level getNextLevel(int level) {
		return getLevel(level + 1);
	}

	/**
	 * Update is_locked on level. 1 if locked.
	 * 
	 * @param id
	 *            level id
	 * @param i
	 *            unlocked(0) or locked(1)
	 */
	public void setIsLocked(int id, int i) {
		Log.d("LevelDao","setIsLocked - id="+id+", i="+i);
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		// Writes i as given; an id with no row updates nothing.
		db.execSQL("UPDATE " + Table.Level.TABLE_NAME + " SET "
				+ Table.Level.COLUMN_NAME_IS_LOCKED + " = " + i + " WHERE "
				+ Table.Level.COLUMN_NAME_LEVEL_ID + " = " + String.valueOf(id));

	}
}
