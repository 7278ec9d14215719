/*
 * Reads rows of the problems table, whose answer column holds Base64 text encrypted with RSA, and
 * turns each row into a Problem carrying the plain answer. The constructor builds the private key
 * once from a string resource; every read then goes through cursorToQuizProblem, which decodes,
 * decrypts and trims the answer. Apart from setAnswered, which takes the writable database from
 * the helper, the queries use the sqLiteDatabase field, so open() must come first. The count
 * queries report progress per level and over all problems.
 */
package com.zenvavio.sikribo.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.zenvavio.sikribo.R;
import com.zenvavio.sikribo.db.DatabaseHelper;
import com.zenvavio.sikribo.model.Problem;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Problem Data Access Object.
 * 
 */

public class ProblemDao {
	/**
	 * DatabaseHelper to connect to database.
	 * 
	 */
	private DatabaseHelper databaseHelper;
	private Context context;

	/**
	 * Shared by key parsing in the constructor and by Cipher.getInstance in decrypt.
	 */
	public static final String ALGORITHM = "RSA";
    /**
     * Used to decrypt the answer column of every row read.
     */
    private PrivateKey privateKey;
    
	/**
	 * Column name.
	 */
	private String[] allColumns = { Table.Problem.COLUMN_NAME_ENTRY_ID,
			Table.Problem.COLUMN_NAME_ANSWER,
			Table.Problem.COLUMN_NAME_ANSWER_SIZE,
			Table.Problem.COLUMN_NAME_IS_ANSWERED,
			Table.Problem.COLUMN_NAME_LEVEL  
			};

	/**
	 * Write database.
	 */
	private SQLiteDatabase sqLiteDatabase;

	public ProblemDao(Context context) {
		databaseHelper = DatabaseHelper.getInstance(context);
		this.context = context;
		try {
        	KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        	// The resource is read as Base64 text and decoded into PKCS#8 key bytes;
        	// Base64.DEFAULT accepts line breaks inside it.
        	byte[] encodedKey = Base64.decode(context.getString(R.string.kata_kunci), Base64.DEFAULT);
        	PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(encodedKey);
        	privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        } catch (NoSuchAlgorithmException e) {
        	// A failure here is only logged; the DAO is still built, with privateKey left null.
        	e.printStackTrace();
        } catch (InvalidKeySpecException e) {
        	e.printStackTrace();
        }
	}

	public void open() throws SQLException {
		if(sqLiteDatabase == null || !sqLiteDatabase.isOpen())
			sqLiteDatabase = databaseHelper.getWritableDatabase();

	}

	public void close() {
		databaseHelper.close();
	}

	public Problem getProblem(int id) {
		Problem problem;
		// Looks up by primary key; with no match, moveToFirst fails and the first column read
		// throws CursorIndexOutOfBoundsException, which cursorToQuizProblem turns into a null
		// result.
		Cursor cursor = sqLiteDatabase.query(Table.Problem.TABLE_NAME,
				allColumns, Table.Problem.COLUMN_NAME_ENTRY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null);

		cursor.moveToFirst();
		problem = cursorToQuizProblem(cursor);

		cursor.close();
		return problem;
	}
	
	public List<Problem> getProblemByLevel(int level) {		
		List<Problem> problems = new ArrayList<Problem>();
		// Rows come back in table order; a level with no problems gives an empty list.
		Cursor cursor = sqLiteDatabase.query(Table.Problem.TABLE_NAME,
				allColumns, Table.Problem.COLUMN_NAME_LEVEL + "=?",
				new String[] { String.valueOf(level) },null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Problem problem = cursorToQuizProblem(cursor);
				problems.add(problem);				
			}
			cursor.close();
		}
		return problems;
	}
	
	//berapa soal yang sudah dijawab pada level ini
	public int getNumberAnsweredOnLevel(int level) {
		// Counts rows with is_answered = 1 for one level, e.g. 5 solved problems in level 3 gives
		// 5 for level 3.
		Cursor mCount= sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM "+Table.Problem.TABLE_NAME+" WHERE "
				+Table.Problem.COLUMN_NAME_IS_ANSWERED + " = 1 AND "
						+Table.Problem.COLUMN_NAME_LEVEL +" = "+level, null);
		mCount.moveToFirst();
		int count= mCount.getInt(0);
		mCount.close();
		return count;
	}
	
	public int getAnsweredNumber() {
		// Counts over all levels; a row whose is_answered is neither 0 nor 1 is counted neither
		// here nor in getUnansweredNumber.
		Cursor mCount= sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM "
				+Table.Problem.TABLE_NAME+" WHERE "
				+Table.Problem.COLUMN_NAME_IS_ANSWERED + " = 1", null);
		mCount.moveToFirst();
		int count= mCount.getInt(0);
		mCount.close();
		return count;
	}
	
	public int getUnansweredNumber() {
		Cursor mCount= sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM "
				+Table.Problem.TABLE_NAME+" WHERE "
				+Table.Problem.COLUMN_NAME_IS_ANSWERED + " = 0", null);
		mCount.moveToFirst();
		int count= mCount.getInt(0);
		mCount.close();
		return count;
	}
	
	/**
	 * Picks a random unanswered problem other than the given one, falling
	 * back to any unanswered problem.
	 */
	public Problem getNextProblem(int id){
		Problem hasil = null;
		// First try: a random unanswered problem other than id, using ORDER BY RANDOM() LIMIT 1
		// placed in the selection string.
		Cursor cursor = sqLiteDatabase.query(Table.Problem.TABLE_NAME,allColumns, Table.Problem.COLUMN_NAME_ENTRY_ID + "<>? AND "+
				Table.Problem.COLUMN_NAME_IS_ANSWERED +  " = 0" + " ORDER BY RANDOM() LIMIT 1",new String[] { String.valueOf(id) }, null, null, null);
		if (!cursor.moveToFirst()){
			cursor.close();
			// No other unanswered problem exists, so take the first unanswered row in table order
			// with id above 0, which can be the current one again; if none is left the result is
			// null.
			cursor = sqLiteDatabase.query(Table.Problem.TABLE_NAME, allColumns, Table.Problem.COLUMN_NAME_ENTRY_ID + ">? AND " +
					Table.Problem.COLUMN_NAME_IS_ANSWERED + " = 0",new String[] { String.valueOf(0) }, null, null, null);
		}
		if(cursor.moveToFirst()){
			hasil = cursorToQuizProblem(cursor);
		}
		cursor.close();
		return hasil;
	}

	private Problem cursorToQuizProblem(Cursor cursor) {
		Problem problem;
		try {
			// Column 1 holds Base64 text, decoded to bytes before RSA decryption.
			byte[] encryptedByte = Base64.decode(cursor.getString(1), Base64.DEFAULT);
			String answer = decrypt(encryptedByte,privateKey);
			String answerSize = cursor.getString(2);
			int level = cursor.getInt(4);
			// Keeps only the last answerSize characters of the decrypted text, e.g. 10 decrypted
			// characters with size "6" keep characters 4 to 9.
			answer = answer.substring(answer.length()-Integer.valueOf(answerSize));
			// The last argument is 0 for every row read here; is_answered and level are set after
			// construction.
			problem = new Problem(cursor.getInt(0), answer,answerSize, 0);
			problem.setAnswered(cursor.getInt(3));   
			problem.setLevel(level);
		} catch (CursorIndexOutOfBoundsException e) {
			// Reached when the cursor is not on a row, such as an empty result in getProblem.
			problem = null;
		}
		return problem;
	}
	//decrypts words stored in the database
    public static String decrypt(byte[] text, PrivateKey key) {
        // Stays null if getting the cipher, init or doFinal throws, since every exception below is
        // caught and logged.
        byte[] dectyptedText = null;
        try {
            // get an RSA cipher object
            final Cipher cipher = Cipher.getInstance(ALGORITHM);

            // decrypt the text using the private key
            cipher.init(Cipher.DECRYPT_MODE, key);
            dectyptedText = cipher.doFinal(text);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Bytes become text with the platform default charset.
        return new String(dectyptedText);
    }
    
	/**
	 * Update is_answered on problem
	 * 
	 * @param id
	 *            problem id
	 * @param i
	 *            not answered(0) or answered(1)
	 */
	public void setAnswered(int id, int i) {
		Log.d("ProblemDao","setAnswered - id="+id+", i="+i);
		// Works without an earlier open(); an id with no row changes nothing.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();		
		db.execSQL("UPDATE " + Table.Problem.TABLE_NAME + " SET " + Table.Problem.COLUMN_NAME_IS_ANSWERED
						+ " = " + i + " WHERE " + Table.Problem.COLUMN_NAME_ENTRY_ID +" = " +String.valueOf(id));
	}		
}
