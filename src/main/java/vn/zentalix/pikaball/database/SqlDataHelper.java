/*
 * Keeps a high-score board of at most seven rows per game type in a SQLite file. The constructor
 * copies that file once from the app's assets into the app's databases directory. The static
 * fileString path set by the constructor is what open() reads. open() must succeed before
 * getAllData, insetTable, checkMaster or close, since they all use mDB directly. insetTable and
 * checkMaster both read the board through getAllData, which sorts scores from highest to lowest,
 * so the last cursor row holds a lowest score.
 */
package vn.zentalix.pikaball.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SqlDataHelper {
	public static final String mDATABLENAME = "setting.db";
	public static final String mTABLENAME = "highscore";
	public static final String mNAME = "name";
	public static final String mID = "_id";
	public static final String mSCORE = "socre";
	/**
	 * Game-type column: every query filters by it and every insert tags rows with it, so each type
	 * keeps its own board.
	 */
	public static final String mTYPEGAME = "mTypeGame";
	SQLiteDatabase mDB;
	Context mContext;
	DataHelper mslqHelper;
	private static final String mCommandCreate = "Create table if not exists "
			+ mTABLENAME + " (" + mID
			+ " integer primary key autoincrement, " + mNAME + " TEXT, "
			+ mSCORE + " INTEGER, " + mTYPEGAME + " integer default 0);";
	/**
	 * Static, so the path written by the most recently constructed instance is the one every
	 * open() call uses.
	 */
	public static String fileString;

	public SqlDataHelper(Context context) {
		this.mContext = context;
		AssetManager assets = mContext.getAssets();
		fileString = "data/data/" + mContext.getPackageName() + "/databases";
		File dir = new File(fileString);
		if (!dir.exists()) {
			dir.mkdir();
		}
		fileString = fileString + "/" + mDATABLENAME;
		File dbFile = new File(fileString);
		// The asset is copied only when the file is absent, so scores already saved survive later
		// starts.
		if (!dbFile.exists()) {
			try {
				InputStream in = assets.open("database/" + mDATABLENAME);
				OutputStream out = new FileOutputStream(fileString);
				copyFile(in, out);
				in.close();
				out.flush();
				out.close();
			} catch (Exception e) {
				// A part copy is removed, so the next start copies the asset again.
				dbFile.delete();
				Log.e("tag", e.getMessage());
			}

		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Opens read-write without a create flag, so if the asset copy failed and no file exists, this
	 * throws.
	 */
	public SqlDataHelper open() throws SQLException {
		mDB = SQLiteDatabase.openDatabase(fileString, null,
				SQLiteDatabase.OPEN_READWRITE);
		return this;
	}

	public boolean isOpen() {
		if (mDB != null)
			return mDB.isOpen();
		return false;
	}

	/**
	 * Requires open() first, because mDB is used without a null check; isOpen() is the null-safe
	 * test.
	 */
	public void close() {
		if (mDB.isOpen()) {
			mDB.close();
		}
	}

	/**
	 * Returns one game type's rows, highest score first; for mTypeview 2 the selection is
	 * "mTypeGame=2". The caller must close the cursor.
	 */
	public Cursor getAllData(int mTypeview) {
		return mDB.query(mTABLENAME, null, mTYPEGAME + "=" + mTypeview, null,
				null, null, mSCORE + " DESC ");
	}

	/**
	 * An empty name is stored as "Player", and mName must not be null. The score is inserted
	 * whatever its value, since it is not compared with the board here. The result is the row id
	 * from SQLiteDatabase.insert, which is -1 on failure.
	 */
	public long insetTable(String mName, int mPoint, int mTypeView) {
		String mName1 = null;
		if (mName.length() == 0)
			mName1 = "Player";
		else
			mName1 = mName;
		Log.e("inset data base", "aaa");
		long max;
		Cursor mCursor = getAllData(mTypeView);
		ContentValues value = new ContentValues();
		value.put(mNAME, mName1);
		value.put(mSCORE, mPoint);
		Log.d("max count", String.valueOf(mCursor.getCount()));
		value.put(mTYPEGAME, mTypeView);
		// neu little top 7 thi add vao luon
		if (mCursor.getCount() < 7) {
			Log.e("truong hop1", "huhu");
			max = mDB.insert(mTABLENAME, null, value);
		} else { // lon hon top 7 .th them vao
			// With seven or more rows, the last row of the descending cursor is a lowest score.
			// Deleting it by _id before the insert keeps a full board of 7 at 7.
			mCursor.moveToLast();
			int n = mDB.delete(mTABLENAME,
					mID + " = " + mCursor.getInt(mCursor.getColumnIndex(mID)),
					null);
			Log.e("truong hop2", "huhu" + n);
			max = mDB.insert(mTABLENAME, null, value);

		}
		mCursor.close();
		return max;

	}

	// kiem tra xem da top 7 ,top7 chua, hay k vao top 7
	public int checkMaster(int score, int mTypeView) {
		// Returns 0 when the board is empty or the score beats the top score, 1 when it beats the
		// lowest score or the board has fewer than seven rows, and 2 otherwise. With seven scores
		// from 900 down to 300, 950 gives 0, 900 gives 1 (not strictly above the top), and 300
		// gives 2.
		int mback;
		Cursor mCursor = getAllData(mTypeView);
		// neu khong co record nao
		if (mCursor.moveToFirst()) // cos record true chuyen sang record dau
									// tien
		{
			int maxScore = mCursor.getInt(mCursor.getColumnIndex(mSCORE));
			mCursor.moveToLast();
			int littleScore = mCursor.getInt(mCursor.getColumnIndex(mSCORE));
			if (score > maxScore) {
				mback = 0;
			} else if (score > littleScore || mCursor.getCount() < 7) {
				mback = 1;
			} else {
				mback = 2;
			}

		} else
			mback = 0;
		mCursor.close();
		return mback;
	}

	/**
	 * Runs mCommandCreate when its database is first created. onUpgrade drops the table and
	 * recreates it empty, so every saved score is lost on a version change.
	 */
	class DataHelper extends SQLiteOpenHelper {

		public DataHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(mCommandCreate);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP table if exists " + mTABLENAME);
			onCreate(db);

		}

	}
}
