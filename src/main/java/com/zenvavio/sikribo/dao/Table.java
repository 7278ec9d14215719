/*
 * Holds the table and column names shared by the DAOs' queries and by DatabaseHelper's CREATE
 * TABLE statements, so renaming a constant changes the schema and every query together. Problem
 * and Player key on "_id", the same name as BaseColumns._ID, while Level keys on "id".
 */
package com.zenvavio.sikribo.dao;

import android.provider.BaseColumns;

public class Table {
	/**
	 * Abstract and never instantiated; only its constants are used.
	 */
	public static abstract class Problem implements BaseColumns {
		public static final String TABLE_NAME = "problems";
		public static final String COLUMN_NAME_ENTRY_ID = "_id";
		public static final String COLUMN_NAME_ANSWER = "answer";
		public static final String COLUMN_NAME_ANSWER_SIZE = "answer_size";
		public static final String COLUMN_NAME_IS_ANSWERED = "is_answered";
		public static final String COLUMN_NAME_LEVEL = "level";
	}

	public static abstract class Player implements BaseColumns {
		public static final String TABLE_NAME = "player";
		public static final String COLUMN_NAME_ENTRY_ID = "_id";
		public static final String COLUMN_NAME_SCORE = "score";
		public static final String COLUMN_NAME_CURRENT_PROBLEM = "current_problem";
	}
	
	/**
	 * A non-static inner class, but its compile-time constants are still reached as Table.Level.X
	 * with no instance.
	 */
	public class Level {
		public static final String TABLE_NAME = "level";
		public static final String COLUMN_NAME_LEVEL_ID = "id";
		public static final String COLUMN_NAME_LEVEL_NAME = "name";
		public static final String COLUMN_NAME_IS_LOCKED = "is_locked";
		public static final String COLUMN_NAME_DESCRIPTION = "description";
	}
}
