/*
 * Reads and writes the player row holding the score and the current problem id. open() must be
 * called before any getter or setter, since they all use the sqLiteDatabase field it sets. Reads
 * take the first row of an unfiltered query and updates use WHERE 1, so every row changes
 * together; DatabaseHelper's onCreate inserts one.
 */
package com.zenvavio.sikribo.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenvavio.sikribo.db.DatabaseHelper;

/**
 * Player Data Access Object.
 * 
 */

public class PlayerDao {
	/**
	 * DatabaseHelper to connect to database.
	 * 
	 */
	private DatabaseHelper databaseHelper;
	private Context context;

	/**
	 * Column name.
	 */
	private String[] allColumns = { Table.Player._ID,
			Table.Player.COLUMN_NAME_SCORE,
			Table.Player.COLUMN_NAME_CURRENT_PROBLEM };

	/**
	 * Write database.
	 */
	private SQLiteDatabase sqLiteDatabase;

	public PlayerDao(Context context) {
		this.context = context;
		databaseHelper = DatabaseHelper.getInstance(context);
	}

	public void open() throws SQLException {
		if(sqLiteDatabase == null || !sqLiteDatabase.isOpen())
			sqLiteDatabase = databaseHelper.getWritableDatabase();

	}

	public void close() {
		databaseHelper.close();
	}

	public int getPlayerScore() {
		int hasil;
		// An empty selection means no WHERE clause; index 1 in allColumns is score.
		Cursor cursor = sqLiteDatabase.query(Table.Player.TABLE_NAME,
				allColumns, "", null, null, null, null);

		cursor.moveToFirst();
		hasil = cursor.getInt(1);
		cursor.close();

		return hasil;
	}

	public int getCurrentProblemId() {
		int hasil;
		// Same unfiltered query as getPlayerScore; index 2 in allColumns is current_problem.
		Cursor cursor = sqLiteDatabase.query(Table.Player.TABLE_NAME,
				allColumns, "", null, null, null, null);

		cursor.moveToFirst();
		hasil = cursor.getInt(2);
		cursor.close();

		return hasil;
	}

	public void setPlayerScore(int score) {
		// WHERE 1 is always true in SQLite, so every player row gets the new score.
		sqLiteDatabase.execSQL("UPDATE " + Table.Player.TABLE_NAME + " SET "
				+ Table.Player.COLUMN_NAME_SCORE + " = " + score + " WHERE 1");
	}

	public void setPlayerCurrentProblem(int problemId) {
		// Same WHERE 1 update as setPlayerScore, writing current_problem instead.
		sqLiteDatabase
				.execSQL("UPDATE "
						+ Table.Player.TABLE_NAME
						+ " SET "
						+ Table.Player.COLUMN_NAME_CURRENT_PROBLEM
						+ " = "
						+ problemId
						+ " WHERE 1");
	}

}
