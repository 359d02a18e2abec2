/*
 * SQLiteOpenHelper for the fixed database file talvevik.db at version 1. On first creation
 * onCreate calls createJingTab, which calls createUserInfoTab to build the userInfo table.
 * onUpgrade and onOpen do nothing, so raising DATABASE_VERSION alone leaves existing tables
 * unchanged.
 */
package com.talvevik.caiqiuba.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelperCaiQiuBa extends SQLiteOpenHelper {
	
	// Database version
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "talvevik.db";
	private Context context;

	@SuppressLint("NewApi")
	public DatabaseHelperCaiQiuBa(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	public DatabaseHelperCaiQiuBa(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Only this constructor stores the context; the other two leave it null and use the caller's
	 * name and version.
	 */
	public DatabaseHelperCaiQiuBa(Context context) {
		super(context, getPathName(context), null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Ignores the context and returns the bare name, so the file lives in the app's default
	 * database directory.
	 */
	public static String getPathName(Context context) {
		return DATABASE_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		//创建用户信息表
		createJingTab(db);
	}

	private void createUserInfoTab(SQLiteDatabase db) {
		// "if not exists" makes repeated calls harmless; userId is the primary key, so inserting a
		// duplicate userId fails.
		db.execSQL("create table if not exists userInfo(userId varchar(60) primary key, userName varchar(60),  userPhone varchar(60),deveiceToken varchar(60), userImage varchar(60),userRedpackets integer,userIntegral integer,nickName varchar(60), userAccountMoney varchar(60),bankList varchar(60),chargeAlipay varchar(60),userRealName varchar(60),cardNo varchar(60),isAuthentication integer,canDrawMoney integer,noDisturb varchar(60),notices varchar(120))");
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createJingTab(SQLiteDatabase db) {
		createUserInfoTab(db);

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		
	}

}
