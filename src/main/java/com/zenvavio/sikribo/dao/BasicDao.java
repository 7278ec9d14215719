package com.zenvavio.sikribo.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenvavio.sikribo.db.DatabaseHelper;

/**
 * Base for DAOs that share the single DatabaseHelper. open() caches the writable database, again
 * after close(); getSqLiteDatabase() returns null until the first call.
 */
public class BasicDao {

	/**
	 * DatabaseHelper to connect to tebakjudul.db
	 * 
	 */
	private final DatabaseHelper databaseHelper;
	private final Context context;
	private SQLiteDatabase sqLiteDatabase;

	public BasicDao(Context context) {
		databaseHelper = DatabaseHelper.getInstance(context);
		this.context = context;
	}

	public void open() throws SQLException {
		if (sqLiteDatabase == null || !sqLiteDatabase.isOpen())
			sqLiteDatabase = databaseHelper.getWritableDatabase();

	}

	public void close() {
		databaseHelper.close();
	}

	public SQLiteDatabase getSqLiteDatabase() {
		return sqLiteDatabase;
	}

	public DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

}
