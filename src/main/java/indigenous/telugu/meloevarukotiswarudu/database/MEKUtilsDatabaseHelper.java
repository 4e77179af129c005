/*
 * Keeps app bookkeeping dates (install, last popup shown, last database fetch and last
 * fastest-finger fetch) in a prebuilt SQLite file copied from the assets on first run. Each date
 * lives in its own table. The getters share one lazily opened read-only handle and return a cursor
 * over every row; the inserts append a row, and the updates rewrite only the row whose id column
 * is 1. createDataBase has to run first, because the getters open the file directly and the tables
 * come from the asset rather than from onCreate.
 */
package indigenous.telugu.meloevarukotiswarudu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MEKUtilsDatabaseHelper extends SQLiteOpenHelper{
	 
	private final Context myContext;
	/**
	 * Used both as the asset name and as the file name under the app database directory, so the
	 * copy lands where SQLiteOpenHelper opens its database.
	 */
	private static String DB_NAME="mekutils";
	private static String Table_name_Install = "InstallationDetails";
	private static String Table_name_last_shown = "Popup_Lastshown";
	private static String Table_name_DB_fetch = "dbFetchDetails";
	private static String Table_name_FFF_DB_fetch = "fff_dbFetchDetails";
	/**
	 * Read-only handle shared by all four getters; the first getter call opens it and close
	 * releases it.
	 */
	private SQLiteDatabase myData;
	/**
	 * Writable handle from getWritableDatabase, kept in a field but closed at the end of every
	 * insert and update.
	 */
	private SQLiteDatabase myDataBase;
	
	public MEKUtilsDatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		System.out.println("Context is" + context);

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

	/**
	 * A failed read-only open means there is no usable file. The exception is swallowed, and the
	 * false result makes createDataBase copy the asset.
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

			if (is == null)
				throw new RuntimeException("stream is null");
			FileOutputStream out = new FileOutputStream(outfile);

			// The loop stops when read returns -1 at the end of the asset; a 200-byte asset is
			// written as 128 and then 72 bytes.
			byte[] buf = new byte[128];
			int numread = 0;
			while ((numread = is.read(buf)) > 0) {
				out.write(buf, 0, numread);
			}
			is.close();
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	

	public Cursor getInstallDate() {
		if (myData == null) {
			String myPath = myContext.getDatabasePath(DB_NAME).getPath();
			myData = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		}

		
		// Returns all rows with no ordering, so repeated inserts leave several dates in the
		// cursor.
		return myData.rawQuery(
						"select install_date from InstallationDetails", null);
	}

	
	public Cursor getLastShownDate() {
		if (myData == null) {
			String myPath = myContext.getDatabasePath(DB_NAME).getPath();
			myData = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		}

		
		return myData.rawQuery(
						"select last_shown_time from Popup_Lastshown", null);
	}
	
	public Cursor getLastFFFDBFetchDate() {
		if (myData == null) {
			String myPath = myContext.getDatabasePath(DB_NAME).getPath();
			myData = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		}

		
		return myData.rawQuery(
						"select fff_db_fetch_date from fff_dbFetchDetails", null);
	}
	
	public Cursor getLastDBFetchDate() {
		if (myData == null) {
			String myPath = myContext.getDatabasePath(DB_NAME).getPath();
			myData = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		}

		
		return myData.rawQuery(
						"select db_fetch_date from dbFetchDetails", null);
	}
	
	/**
	 * Each call adds a new row; calling this twice leaves two install dates in the table.
	 */
	public void insertInstallDate(String install_date) {
		myDataBase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("install_date", install_date);
		myDataBase.insert(Table_name_Install, null, values);
		myDataBase.close();
	}
	
	public void insertLastShownDate(String shown_date) {
		myDataBase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("last_shown_time", shown_date);
		myDataBase.insert(Table_name_last_shown, null, values);
		myDataBase.close();
	}

	public void insertDBFetchDate(String fetch_date) {
		myDataBase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("db_fetch_date", fetch_date);
		myDataBase.insert(Table_name_DB_fetch, null, values);
		myDataBase.close();
	}
	
	public void insertFFFDBFetchDate(String fetch_date) {
		myDataBase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("fff_db_fetch_date", fetch_date);
		myDataBase.insert(Table_name_FFF_DB_fetch, null, values);
		myDataBase.close();
	}
	
	/**
	 * Writes only the row with shown_id 1. If no such row exists, nothing changes and the zero
	 * count from update is dropped.
	 */
	public void updateLastShownDate(String shown_date) {
		myDataBase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("last_shown_time", shown_date);
		myDataBase.update(Table_name_last_shown, values, "shown_id=1", null);
		myDataBase.close();
	}

	public void updateDBFetchDate(String fetch_date) {
		myDataBase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("db_fetch_date", fetch_date);
		myDataBase.update(Table_name_DB_fetch, values, "db_fetch_id=1", null);
		myDataBase.close();
	}
	
	public void updateFFFDBFetchDate(String fetch_date) {
		myDataBase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("fff_db_fetch_date", fetch_date);
		myDataBase.update(Table_name_FFF_DB_fetch, values, "fff_db_fetch_id=1", null);
		myDataBase.close();
	}
	
	

	/**
	 * Closes the shared read-only handle as well as the helper's own connection.
	 */
	@Override
	public synchronized void close() {
		if (myData != null)
			myData.close();
		super.close();
	}	
}
