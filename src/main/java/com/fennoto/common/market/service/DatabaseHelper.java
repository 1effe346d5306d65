/*
 * Owns the local SQLite database market.db: onCreate makes the user, server and broker tables, and
 * the helper methods run raw SQL over the readable or writable connections SQLiteOpenHelper opens.
 */
package com.fennoto.common.market.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：用户信息、行情和交易服务器、券商信息和券商选择
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "market.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses if not exists, so running onCreate on an existing database leaves
		// current tables and their rows untouched.
		db.execSQL("create table if not exists userinfo(uid integer primary key autoincrement,userid varchar(30),password varchar(30),autologin integer,servertype integer,serverindex integer,server2index integer,language integer,usage integer,maxitems integer,interval integer,sizeindex integer,pushflag integer,int1 integer);");
		db.execSQL("create table if not exists info_servers(sid integer primary key autoincrement,servername varchar(100),serverip varchar(50),serverport integer,realTime integer);");
		db.execSQL("create table if not exists trade_servers(sid integer primary key autoincrement,serverkey varchar(50),servername varchar(100),serverip varchar(50),serverport integer);");
		db.execSQL("create table if not exists brokersinfo(sid integer primary key autoincrement,brokercode varchar(10),brokername_chs varchar(100),brokername_cht varchar(100),brokericon blob);");
		db.execSQL("create table if not exists brokers_selection(sid integer primary key autoincrement,brokercode varchar(10),brokerindex integer);");
		db.execSQL("create table if not exists trade_brokers_selection(sid integer primary key autoincrement,brokercode varchar(10),borkerindex integer);");
		db.execSQL("create table if not exists trade_userinfo(uid integer primary key autoincrement,userid varchar(30),password varchar(30),autologin integer,serverindex integer,language integer,maxitems integer,interval integer,str1 varchar(30),str2 varchar(30),int1 integer,int2 integer);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade only creates missing tables; an existing table keeps its old columns, so a
		// changed column list is not applied to it.
		onCreate(db);
	}

	/** 执行查询，返回的游标由调用者关闭 */
	public Cursor query(String sql) {
		// The sql is run verbatim with no argument binding, and the cursor stays open until the
		// caller closes it.
		return getReadableDatabase().rawQuery(sql, null);
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public void execSql(String sql) {
		// Same as execSQL.
		execSQL(sql);
	}

	/** 执行带参数（?）的语句 */
	public void execSQLWithArgs(String sql, Object[] args) {
		// The args are bound to the ? placeholders in order, so their values need no quoting in
		// the SQL text.
		getWritableDatabase().execSQL(sql, args);
	}

	/** 表是否存在 */
	public boolean tableExists(String table) {
		Cursor cursor = getReadableDatabase().rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{table});
		// The cursor is closed here, so the check leaves nothing open.
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}
}
