package com.talvevik.caiqiuba.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one database among callers: every get opens (counts) it, every closeDatabase releases
 * it, and the database closes when the count is back to 0.
 */
public class DatabaseManager {

	private static DatabaseManager mInstance;
	private SQLiteOpenHelper mHelper;
	private SQLiteDatabase mDatabase;
	private int mOpenCounter;

	private DatabaseManager(SQLiteOpenHelper helper) {
		mHelper = helper;
	}

	/** The last helper given wins, as UserInfoDBAdapter.getInstance expects. */
	public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
		if (mInstance == null || mInstance.mHelper != helper) {
			mInstance = new DatabaseManager(helper);
		}
		return mInstance;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		mOpenCounter++;
		if (mOpenCounter == 1 || mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = mHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		mOpenCounter++;
		if (mOpenCounter == 1 || mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = mHelper.getReadableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		mOpenCounter--;
		if (mOpenCounter == 0) {
			mDatabase.close();
		}
	}
}
