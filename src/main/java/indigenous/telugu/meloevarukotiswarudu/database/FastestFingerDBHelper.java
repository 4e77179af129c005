/*
 * Installs a prebuilt SQLite file from the app assets into the app database directory, writes a
 * second copy to a backup folder on external storage, and then serves fastest-finger questions
 * from it. createDataBase must run before the query method, because that method opens the file
 * directly and expects its tables to exist. Answered question ids go into a completed table, so
 * each random pick skips them until deleteAllFFFRecords empties that table.
 */
package indigenous.telugu.meloevarukotiswarudu.database;

import android.annotation.SuppressLint;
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

public class FastestFingerDBHelper extends SQLiteOpenHelper{
	 
	private final Context myContext;
	/**
	 * Static, so every constructor call reassigns it and all instances share it; getDBBytecount
	 * reads it.
	 */
	private static String DB_PATH_BACKUP = null;
	private static String DB_NAME="engfff";
	private static String Table_name_FFF = "fastest_finger_completed_qstns";
	/**
	 * Read-only handle that the query method opens on first use and keeps for later calls; close
	 * releases it.
	 */
	private SQLiteDatabase myData;
	private SQLiteDatabase myDataBase;
	
	@SuppressLint("SdCardPath")
	public FastestFingerDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		System.out.println("Context is" + context);
		DB_PATH_BACKUP = Environment.getExternalStorageDirectory()
				+ "/data/galvevik.telugu.kotiswarenglish/databases/mekbackup";

	}

	/**
	 * Left empty: the tables used here must already be in the file that createDataBase copies from
	 * the assets.
	 */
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

	/**
	 * Checks for the file by trying a read-only open. A missing or unreadable file raises
	 * SQLiteException, which is swallowed, so the result is false.
	 */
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

			// Copies in 128-byte chunks: a 300-byte asset is written as 128, 128 and 44 bytes,
			// then read returns -1 and the loop stops. Each chunk also goes to the backup whenever
			// that stream opened.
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
	 * Measures the backup copy, not the main one. File.length gives 0 when that file is absent,
	 * for example when no backup could be written.
	 */
	public long getDBBytecount() {
		File outfile = new File(DB_PATH_BACKUP, DB_NAME);
		return outfile.length();

	}
	
	public Cursor getFFFQuestionOptCorrSeq(){
		if (myData == null) {
			String myPath = myContext.getDatabasePath(DB_NAME).getPath();
			myData = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		}
		// Picks one random question whose _id is not yet recorded as completed; once every id is
		// recorded, the cursor has no rows.
		return myData.rawQuery(
						"select Question,OptionA,OptionB,OptionC,OptionD,correct_sequence,_id from fastest_finger where _id not in(select Question_id from fastest_finger_completed_qstns) ORDER BY RANDOM() LIMIT 1;", null);
	}
	
	public void insertFFFCompletedQuestion(int qId) {
		myDataBase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Question_id", qId);
		myDataBase.insert(Table_name_FFF, null, values);
		myDataBase.close();
	}

	
	/**
	 * Returns the number of rows removed; emptying the table makes every question eligible again.
	 */
	public int deleteAllFFFRecords() {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		int delcount;
		delcount = sqLiteDatabase.delete(Table_name_FFF, null, null);
		sqLiteDatabase.close();
		return delcount;
	}
	
	
	@Override
	public synchronized void close() {
		if (myData != null)
			myData.close();
		super.close();
	}
}
