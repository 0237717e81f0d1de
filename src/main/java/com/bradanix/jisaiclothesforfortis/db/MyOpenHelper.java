/*
 * Creates and versions the SQLite database productsm.db, handing out one shared helper and one
 * cached writable connection through static getters. SQLiteOpenHelper calls onCreate on a fresh
 * install, and it builds the coachs, members and datas tables in their base form. onCreate then
 * replays onUpgrade from version 1 to 4, so new and upgraded databases end up with the same coachs
 * columns. onUpgrade steps through the versions one at a time, and only the steps from 2 and from
 * 3 change the schema.
 */
package com.bradanix.jisaiclothesforfortis.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradanix.inkslibrary.utils.L;

/**
 * 数据库的升级细节封装起来
 */
public class MyOpenHelper extends SQLiteOpenHelper {

	static final String DB_NAME = "productsm.db";
	static final int FIRST_DATABASE_VERSION = 1;
	static final int NEW_DATABASE_VERSION = 4;

	/**
	 * Created lazily by the first getInstance call and kept with that caller's context; later
	 * contexts are ignored.
	 */
	private static MyOpenHelper mInstance = null;
	/**
	 * The first getWritableDb call opens the file, running onCreate or onUpgrade as needed; every
	 * later call returns this same connection.
	 */
	private static SQLiteDatabase mDb = null;

	public static MyOpenHelper getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new MyOpenHelper(context);
		}

		return mInstance;
	}

	public static SQLiteDatabase getWritableDb(Context context) {
		if (null == mDb) {
			MyOpenHelper helper = MyOpenHelper.getInstance(context);
			mDb = helper.getWritableDatabase();
		}

		return mDb;
	}

	private MyOpenHelper(Context context) {
		// Passing version 4 makes SQLiteOpenHelper call onCreate when no database exists, or
		// onUpgrade(old, 4) when the stored version is lower.
		this(context, DB_NAME, null, NEW_DATABASE_VERSION) ;
	}
	private MyOpenHelper(Context context,
						 String name,
						 SQLiteDatabase.CursorFactory factory,
						 int version) {
		super(context, name, factory, version);
	}

	@SuppressLint("NewApi")
	private MyOpenHelper(Context context,
						 String name,
						 SQLiteDatabase.CursorFactory factory,
						 int version,
						 DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建教练表
		String sql1 = "CREATE TABLE coachs (id integer PRIMARY KEY AUTOINCREMENT UNIQUE,name text NOT NULL UNIQUE,pass text NOT NULL )";
		db.execSQL(sql1);

		//创建用户表
		String sql2 = "CREATE TABLE members (id integer PRIMARY KEY AUTOINCREMENT UNIQUE,name text NOT NULL,coachsid integer NOT NULL,account text UNIQUE NOT NULL,birthday text NOT NULL,sex text NOT NULL,height text NOT NULL,contact text NOT NULL,contraindication text ,allCurriculum integer ,usedCurriculum integer )";
		db.execSQL(sql2);

		//创建数据表
		String sql3 = "CREATE TABLE datas (id integer PRIMARY KEY AUTOINCREMENT UNIQUE,time text NOT NULL,memberAccount text NOT NULL,weight text NOT NULL,upperarm text NOT NULL,forearm text NOT NULL,thigh text NOT NULL,crus text NOT NULL,bust text NOT NULL,waist text NOT NULL,hipline text NOT NULL,heartrate text NOT NULL,muscle text NOT NULL,bodyfat text NOT NULL,bodyfatpercentage text NOT NULL,bmi text NOT NULL,fatlv  text NOT NULL )";
		db.execSQL(sql3);

		L.e("  onUpgrade(db, FIRST_DATABASE_VERSION, NEW_DATABASE_VERSION);");
		// Brings the base coachs table to the version 4 layout, adding height, tel, sex, birthday
		// and account, the same way an existing database would get them.
		onUpgrade(db, FIRST_DATABASE_VERSION, NEW_DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each pass applies the step from version to version+1; for example old=2, new=4 runs case
		// 2 and then case 3. The step from 1 to 2 lands in default and changes nothing.
		for (int version=oldVersion; version < newVersion; version++) {

			switch(version) {
				case 2 : {
					L.e("onUpgrade_2");
					upgradeToVersion3(db);
					break;
				}
				case 3 : {
					L.e("onUpgrade_3");
					upgradeToVersion4(db);
					break;
				}

				default: {
					L.e("onUpgrade_XX");
				}
			}
		}
	}

	/**
	 * Adds four nullable text columns. SQLite rejects ADD COLUMN for a name that already exists,
	 * so this step must run only once per database.
	 */
	private void upgradeToVersion3(SQLiteDatabase db) {
		//升级教练表,增加身高，电话，性别，生日表字段===================
		String sqlheight = " ALTER TABLE coachs ADD COLUMN height text";
		db.execSQL(sqlheight) ;
		String sqltel = " ALTER TABLE coachs ADD COLUMN tel text";
		db.execSQL(sqltel) ;
		String sqlsex= " ALTER TABLE coachs ADD COLUMN sex text";
		db.execSQL(sqlsex) ;
		String sqlbirthday = " ALTER TABLE coachs ADD COLUMN birthday text";
		db.execSQL(sqlbirthday) ;

	}
	/**
	 * Nullable, so coach rows that already exist simply have no account.
	 */
	private void upgradeToVersion4(SQLiteDatabase db) {
		//升级教练表,增加账号字段===================
		String sqlNewColumn = " ALTER TABLE coachs ADD COLUMN account text";
		db.execSQL(sqlNewColumn) ;

	}

}
