/*
 * Creates and upgrades the SQLite database of levels, problems and the player row, seeding it from
 * the asset files batch1.txt, batch2.txt and batch3.txt. A fresh install runs onCreate, which
 * builds the three tables, inserts one player, loads batch1 with levels 1 to 7, then runs the
 * version 2 and 3 seeding steps so it ends with levels 1 to 20. An existing install at an older
 * version runs onUpgrade, which applies each missing step in order. Each step reads its asset as
 * pairs of lines and groups every 18 problems into a new level, continuing from the last level
 * number of the step before.
 */
package com.zenvavio.sikribo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvavio.sikribo.dao.Table.Level;
import com.zenvavio.sikribo.dao.Table.Player;
import com.zenvavio.sikribo.dao.Table.Problem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers; a new step
	 * needs a matching case there and a call near the end of onCreate.
	 */
	public static int DATABASE_VERSION = 3;
	public static String DATABASE_NAME = "tebakjudul.db";
	/**
	 * Used to open asset files while seeding.
	 */
	private Context context;
	/**
	 * The DAOs reach this one helper through getInstance.
	 */
	private static DatabaseHelper instance;

	/**
	 * synchronized so concurrent first calls build a single helper; later calls return it and
	 * ignore their context argument.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * Public, so calling it directly makes a helper separate from the shared instance.
	 */
	public DatabaseHelper(Context context) {
		// DATABASE_VERSION is read here, so its value at construction decides whether onCreate or
		// onUpgrade runs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// All tables and seed rows are written in one transaction, committed only if
			// setTransactionSuccessful is reached.
			db.beginTransaction();
			
			// Create level table.
			db.execSQL("CREATE TABLE " + Level.TABLE_NAME + "("
					+ Level.COLUMN_NAME_LEVEL_ID
					+ " integer primary key autoincrement, " 
					+ Level.COLUMN_NAME_LEVEL_NAME + " TEXT,"
					+ Level.COLUMN_NAME_IS_LOCKED + " integer,"
					+ Level.COLUMN_NAME_DESCRIPTION + " TEXT" + ");");

			// Create player table.
			db.execSQL("CREATE TABLE " + Player.TABLE_NAME + "("
					+ Player.COLUMN_NAME_ENTRY_ID
					+ " integer primary key, "
					+ Player.COLUMN_NAME_SCORE
					+ " integer default 0,"
					+ Player.COLUMN_NAME_CURRENT_PROBLEM + " default 1" + ");");

			// Create problems table.
			db.execSQL("CREATE TABLE "
					+ Problem.TABLE_NAME
					+ "("
					+ Problem.COLUMN_NAME_ENTRY_ID
					+ " integer primary key autoincrement,"
					+ Problem.COLUMN_NAME_ANSWER
					+ " TEXT," // answer TEXT
					+ Problem.COLUMN_NAME_ANSWER_SIZE
					+ " TEXT," // answer size TEXT
					+ Problem.COLUMN_NAME_IS_ANSWERED + " integer default 0,"
					+ Problem.COLUMN_NAME_LEVEL + " integer);");
			
			// Create first player.
			ContentValues problemValues = new ContentValues();
			// The single player row starts at score 0 and problem 1; PlayerDao reads the first row
			// and updates every row.
			ContentValues playerValues = new ContentValues();
			playerValues.put(Player.COLUMN_NAME_SCORE, 0);
			playerValues.put(Player.COLUMN_NAME_CURRENT_PROBLEM, 1);
			db.insert(Player.TABLE_NAME, null, playerValues);

			// Fill initial problem.
			int level = 0;
			// Read as line pairs: a line with the answer text that ProblemDao later Base64-decodes
			// and decrypts, then a line with its size.
			InputStream is = context.getAssets().open("batch1.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			String line;
			int count = 0;
			while ((line = reader.readLine()) != null) {
				// Ignore if not valid.
				if (line.length() > 1) {
					// The raw line is stored as is; nothing is trimmed or decoded while seeding.
					problemValues.put(Problem.COLUMN_NAME_ANSWER, line);
					problemValues.put(Problem.COLUMN_NAME_IS_ANSWERED, 0);
					// The size line is consumed here, so the one-character check applies only
					// where an answer line would start; at end of file readLine gives null and
					// null is stored as the size.
					line = reader.readLine();
					problemValues.put(Problem.COLUMN_NAME_ANSWER_SIZE, line);
					// Every 18 problems make up one level.
					if (count%18 == 0)
						level++;
					// level starts at 0 and rises whenever count is a multiple of 18, so problems
					// 0 to 17 get level 1, 18 to 35 level 2, and so on.
					count++;
					// problemValues is reused, so each insert carries all four columns freshly set
					// for this row.
					problemValues.put(Problem.COLUMN_NAME_LEVEL, level);
					// Insert to database
					db.insert(Problem.TABLE_NAME, null, problemValues);
				}
			}
			// Closing the reader also closes the asset stream.
			reader.close();
						
			/*
			 * Create initial Levels Level 1: Judul Film Level 2: Superhero
			 * Level 3: Kota di Indonesia Level 4: Kota di Dunia Level 5: Mata
			 * Uang Level 6: Nama Bangunan Level 7: Bendera Negara
			 */
			
			ContentValues levelValues = new ContentValues();
			// Level 1
			levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 1);
			levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Judul Film");
			// Level 1 is the only level seeded unlocked; every later level starts with is_locked
			// 1.
			levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 0);
			levelValues
					.put(Level.COLUMN_NAME_DESCRIPTION,
							"Duh! lupa-lupa ingat sama judul film ini, bantu tebak bro");
			// levelValues is reused; each block sets all four columns again before its insert.
			db.insert(Level.TABLE_NAME, null, levelValues);
			
			levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 2);
			levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Superhero");
			levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
			levelValues
					.put(Level.COLUMN_NAME_DESCRIPTION,
							"Dulu kecil gua seneng ama superhero, sekarang dah dewasa bro");
			db.insert(Level.TABLE_NAME, null, levelValues);
			
			// Level 3
			levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 3);
			levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Kota di Indonesia");
			levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
			levelValues
					.put(Level.COLUMN_NAME_DESCRIPTION,
							"Jalan-jalan di Indonesia, coba tebak apa nama ini kota");
			db.insert(Level.TABLE_NAME, null, levelValues);
			
			// Level 4
			levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 4);
			levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Kota di Dunia");
			levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
			levelValues
					.put(Level.COLUMN_NAME_DESCRIPTION,
							"Sekarang jalan-jalan ke luar neger, Gua gak tau nih kota");
			db.insert(Level.TABLE_NAME, null, levelValues);
			
			// Level 5
			levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 5);
			levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Mata Uang");
			levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
			levelValues
					.put(Level.COLUMN_NAME_DESCRIPTION,
							"Duit bro!!! tapi duit apaan nih?");
			db.insert(Level.TABLE_NAME, null, levelValues);
			
			// Level 6
			levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 6);
			levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Nama Bangunan");
			levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
			levelValues
					.put(Level.COLUMN_NAME_DESCRIPTION,
							"Kalau sering jalan-jalan pasti lu tau ni nama bangunan");
			db.insert(Level.TABLE_NAME, null, levelValues);
			
			// Level 7
			levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 7);
			levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Bendera Negara");
			levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
			levelValues
					.put(Level.COLUMN_NAME_DESCRIPTION,
							"Waduh! dulu gua anak IPA bro, hehe ");
			db.insert(Level.TABLE_NAME, null, levelValues);

			// A fresh database also gets the later batches.
			updateToVersion2(db);
			// Order matters: version 3 numbers its levels from 12, right after version 2's levels
			// 8 to 11.
			updateToVersion3(db);
			
			// Skipped when an IOException is thrown, so endTransaction in finally does not commit
			// this transaction's writes.
			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs every step after oldVersion up to newVersion, e.g. 1 to 3 runs case 2 then case 3,
		// while 2 to 3 runs only case 3.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			switch (i) {
			case 2:
				try {
					updateToVersion2(db);
				} catch (IOException e) {
					e.printStackTrace();
					// A failed step ends the method, so later steps are not run.
					return;
				}

				break;
			case 3:
				try {
					updateToVersion3(db);
				} catch (IOException e) {
					e.printStackTrace();
					// Same as version 2: the failure is logged and the method returns.
					return;
				}

				break;
			}
		}
	}

	/**
	 * Seeds batch2.txt problems from level 8 on, since level starts at 7 and rises before the
	 * first insert, then adds level rows 8 to 11, all locked.
	 */
	public void updateToVersion2(SQLiteDatabase db) throws IOException {
		ContentValues problemValues = new ContentValues();

		// Fill initial problem.
		int level = 7;
		// Same line-pair format as batch1.txt in onCreate.
		InputStream is = context.getAssets().open("batch2.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		int count = 0;
		while ((line = reader.readLine()) != null) {
			// Ignore if not valid.
			if (line.length() > 1) {
				problemValues.put(Problem.COLUMN_NAME_ANSWER, line);
				problemValues.put(Problem.COLUMN_NAME_IS_ANSWERED, 0);
				line = reader.readLine();
				problemValues.put(Problem.COLUMN_NAME_ANSWER_SIZE, line);
				// count 0 raises level to 8, count 18 to 9, count 36 to 10 and count 54 to 11; a
				// 73rd problem would land in level 12.
				if (count%18 == 0)
					level++;
				count++;
				problemValues.put(Problem.COLUMN_NAME_LEVEL, level);
				// Each insert carries all four problem columns freshly set for this row.
				db.insert(Problem.TABLE_NAME, null, problemValues);
			}
		}
		reader.close();
		/*
		 * Create level 8: Merk Mobil, level 9: Tokoh Dunia, level 10: Unsur
		 * Kimia, level 11: Merk Olahraga
		 */
		ContentValues levelValues = new ContentValues();

		// Level 8
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 8);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Merk Mobil");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues.put(Level.COLUMN_NAME_DESCRIPTION,
				"Apaan nih, motor aja masih nyicil suruh nebak-nebak mobil lagi.");
		db.insert(Level.TABLE_NAME, null, levelValues);

		// Level 9
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 9);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Tokoh Dunia");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues
				.put(Level.COLUMN_NAME_DESCRIPTION,
						"Walau ane sering nonton pelem, tapi masih bingung nih ama wajah satu ini.");
		db.insert(Level.TABLE_NAME, null, levelValues);

		// Level 10
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 10);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Unsur Kimia");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues.put(Level.COLUMN_NAME_DESCRIPTION,
				"Buset, ane anak IPS gan, mana ngerti yang beginian.");
		db.insert(Level.TABLE_NAME, null, levelValues);

		// Level 11
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 11);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Merk Olahraga");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues
				.put(Level.COLUMN_NAME_DESCRIPTION,
						"Wuih.. keringet dan ciprat sana-sini tapi biasanya pake merk pinggiran coy.");
		db.insert(Level.TABLE_NAME, null, levelValues);
	}

	/**
	 * Seeds batch3.txt problems from level 12 on and adds level rows 12 to 20, all locked; it is
	 * called from onCreate and onUpgrade.
	 */
	private void updateToVersion3(SQLiteDatabase db) throws IOException {
		ContentValues problemValues = new ContentValues();

		// Fill initial problem.
		int level = 11;
		InputStream is = context.getAssets().open("batch3.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		int count = 0;
		while ((line = reader.readLine()) != null) {
			// Ignore if not valid.
			if (line.length() > 1) {
				problemValues.put(Problem.COLUMN_NAME_ANSWER, line);
				problemValues.put(Problem.COLUMN_NAME_IS_ANSWERED, 0);
				line = reader.readLine();
				problemValues.put(Problem.COLUMN_NAME_ANSWER_SIZE, line);
				// count 0 raises level to 12 and count 18 to 13, so level 20 covers counts 144 to
				// 161.
				if (count%18 == 0)
					level++;
				count++;
				problemValues.put(Problem.COLUMN_NAME_LEVEL, level);
				// The row goes in with is_answered 0, like every other seeded problem.
				db.insert(Problem.TABLE_NAME, null, problemValues);
			}
		}
		reader.close();

		/*
		 * Create level 12: Street Fighter, level 13: Zodiak dan Shio, level 14:
		 * Tokoh Nasional, level 15: Pemain Sepak Bola, level 16: Doraemon &
		 * Kawan, level 17: Men Anti Heroes, level 18: Women Anti Heroes, level
		 * 19: Peta Kota Indonesia, level 20: Upin dan Ipin
		 */
		ContentValues levelValues = new ContentValues();

		// Level 12
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 12);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Street Fighter");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues.put(Level.COLUMN_NAME_DESCRIPTION,
				"Wuuhuu....aryuken...");
		db.insert(Level.TABLE_NAME, null, levelValues);

		// Level 13
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 13);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Zodiak dan Shio");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues.put(Level.COLUMN_NAME_DESCRIPTION,
				"Waduh, apa ini gak ngerti ane ama yang beginian");
		db.insert(Level.TABLE_NAME, null, levelValues);

		// Level 14
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 14);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Tokoh Nasional");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues
				.put(Level.COLUMN_NAME_DESCRIPTION,
						"Nah yang ini ane agak paham, cingcay lah ini");
		db.insert(Level.TABLE_NAME, null, levelValues);

		// Level 15
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 15);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Pemain Sepak Bola");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues
				.put(Level.COLUMN_NAME_DESCRIPTION,
						"Ini muka kok mirip-mirip begini, jadi bingung");
		db.insert(Level.TABLE_NAME, null, levelValues);

		// Level 16
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 16);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Doraemon & Kawan");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues
				.put(Level.COLUMN_NAME_DESCRIPTION,
						"Kartun legendaris bro! Tapi belum tentu tau juga");
		db.insert(Level.TABLE_NAME, null, levelValues);

		// Level 17
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 17);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Men Anti Heroes");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues
				.put(Level.COLUMN_NAME_DESCRIPTION,
						"Ini biangnya penjahat, rupanya gak terlalu terkenal");
		db.insert(Level.TABLE_NAME, null, levelValues);

		// Level 18
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 18);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Women Anti Heroes");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues
				.put(Level.COLUMN_NAME_DESCRIPTION,
						"Nah ini pasangan biangnya penjahat, kenal gak bro?");
		db.insert(Level.TABLE_NAME, null, levelValues);

		// Level 19
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 19);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Peta Kota Indonesia");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues.put(Level.COLUMN_NAME_DESCRIPTION,
				"Bentuk kota apa ini, bingung");
		db.insert(Level.TABLE_NAME, null, levelValues);

		// Level 20
		levelValues.put(Level.COLUMN_NAME_LEVEL_ID, 20);
		levelValues.put(Level.COLUMN_NAME_LEVEL_NAME, "Upin dan Ipin");
		levelValues.put(Level.COLUMN_NAME_IS_LOCKED, 1);
		levelValues.put(Level.COLUMN_NAME_DESCRIPTION,
				"Betul betul betul, iya gak bro?");
		// Level 20 is the last level row seeded, so LevelDao.getNextLevel(20) returns null.
		db.insert(Level.TABLE_NAME, null, levelValues);
	}

}
