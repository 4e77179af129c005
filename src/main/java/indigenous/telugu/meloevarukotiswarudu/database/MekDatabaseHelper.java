/*
 * Manages the main question database: a prebuilt SQLite file copied from the assets on first run,
 * plus a backup copy on external storage, which serves one random unanswered question per call.
 * Regular questions are grouped by a Complexity level, and fastest-finger questions sit in a
 * separate table; each has its own completed-ids table. Recording an answered id removes it from
 * later picks, and the delete methods reset that record, per level for regular questions and all
 * at once for fastest finger. createDataBase must run before the query methods.
 */
package indigenous.telugu.meloevarukotiswarudu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MekDatabaseHelper extends SQLiteOpenHelper{
	 
	private final Context myContext;
	/**
	 * Static, and set in the constructor to the same folder that FastestFingerDBHelper uses; the
	 * file names differ, so the two backups sit side by side.
	 */
	private static String DB_PATH_BACKUP = null;
	private static String DB_NAME="engkbc";
	private static String Table_name = "completedQuestions";
	private static String Table_name_FFF = "fastest_finger_completed_qstns";
	private SQLiteDatabase myData;
	private SQLiteDatabase myDataBase;
	
	public MekDatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		System.out.println("Context is" + context);
		DB_PATH_BACKUP = Environment.getExternalStorageDirectory()
				+ "/data/galvevik.telugu.kotiswarenglish/databases/mekbackup";

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			CopyFiles();
		}
	}

	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = myContext.getDatabasePath(DB_NAME).getPath();
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	// Main File Copy called when DB is not present
	private void CopyFiles() {
		try {
			InputStream is = myContext.getAssets().open(DB_NAME);
			File outfile = myContext.getDatabasePath(DB_NAME);
			outfile.getParentFile().mkdirs();
			outfile.createNewFile();

			// Backup path comes from Environment.getExternalStorageDirectory. Without writable
			// external storage there is no backup, and the main copy is made all the same.
			File outfileBackup = new File(DB_PATH_BACKUP, DB_NAME);
			outfileBackup.getParentFile().mkdirs();
			FileOutputStream outBackup = null;
			try {
				outfileBackup.createNewFile();
				outBackup = new FileOutputStream(outfileBackup);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (is == null)
				throw new RuntimeException("stream is null");
			FileOutputStream out = new FileOutputStream(outfile);

			byte[] buf = new byte[128];
			int numread = 0;
			while ((numread = is.read(buf)) > 0) {
				out.write(buf, 0, numread);
				if (outBackup != null)
					outBackup.write(buf, 0, numread);
			}
			is.close();
			out.close();
			if (outBackup != null)
				outBackup.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Size in bytes of the backup copy, or 0 if that file does not exist.
	 */
	public long getDBBytecount() {
		File outfile = new File(DB_PATH_BACKUP, DB_NAME);
		return outfile.length();

	}

	public Cursor getQuestionOptAnswer(int level) {
		if (myData == null) {
			String myPath = myContext.getDatabasePath(DB_NAME).getPath();
			myData = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		}
		// The level is concatenated into the SQL. Level 3 yields Complexity=3 in both the subquery
		// and the outer filter, so only level-3 questions not yet answered at level 3 qualify, and
		// the cursor is empty once all are answered. CompletedQuestions and Table_name differ only
		// in case, which SQLite table names ignore.
		return myData
				.rawQuery(
						"select Question,OptionA,OptionB,OptionC,OptionD,Answer,_id from questions where _id not in(select Question_id from CompletedQuestions where Complexity="
								+ level + ") AND Complexity=" + level + " ORDER BY RANDOM() LIMIT 1;", null);
	}
	
	public Cursor getFFFQuestionOptCorrSeq(){
		if (myData == null) {
			String myPath = myContext.getDatabasePath(DB_NAME).getPath();
			myData = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		}
		return myData
				.rawQuery(
						"select Question,OptionA,OptionB,OptionC,OptionD,correct_sequence,_id from fastest_finger where _id not in(select Question_id from fastest_finger_completed_qstns) ORDER BY RANDOM() LIMIT 1;", null);
	}

	/**
	 * Stores the level together with the id, which lets deleteAll and the query work per level.
	 */
	public void insertCompletedQuestion(int qId, int level) {

		myDataBase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Question_id", qId);
		values.put("Complexity", level);

		myDataBase.insert(Table_name, null, values);
		myDataBase.close();
	}
	
	public void insertFFFCompletedQuestion(int qId) {
		myDataBase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Question_id", qId);
		myDataBase.insert(Table_name_FFF, null, values);
		myDataBase.close();
	}

	/**
	 * Clears completed rows for one level only; for example, deleteAll(3) keeps the other levels'
	 * history. Returns the count removed.
	 */
	public int deleteAll(int level) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		int delcount;
		delcount = sqLiteDatabase.delete(Table_name, "Complexity=" + level,
				null);
		sqLiteDatabase.close();
		return delcount;
	}
	
	public int deleteAllFFFRecords() {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		int delcount;
		delcount = sqLiteDatabase.delete(Table_name_FFF, null, null);
		sqLiteDatabase.close();
		return delcount;
	}
	
	

	/**
	 * Releases the lazily opened read-only handle shared by both query methods, then the helper's
	 * connection.
	 */
	@Override
	public synchronized void close() {
		if (myData != null)
			myData.close();
		super.close();
	}	
}
