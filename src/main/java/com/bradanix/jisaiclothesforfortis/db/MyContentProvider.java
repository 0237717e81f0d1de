/*
 * A ContentProvider that serves three SQLite tables, coachs, members and datas, under one
 * authority, forwarding query, insert, delete and update to the single writable database that
 * MyOpenHelper shares. Each operation first turns the URI into a table name through the same
 * matcher codes 1 to 3. A URI that does not match is logged and gets null or -1 back without the
 * database being touched.
 */
package com.bradanix.jisaiclothesforfortis.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class MyContentProvider extends ContentProvider {
	private static final String TAG = "MyContentProvider";
	public static final String AUTHORITES = "com.bradanix.jisaiclothesforfortis.productsm";

	/**
	 * Set once in onCreate, which Android runs before any other callback, so the other methods use
	 * it without a null check.
	 */
	SQLiteDatabase mDb = null;
	UriMatcher mMathcer = null;

	@Override
	public boolean onCreate() {
		mDb = MyOpenHelper.getWritableDb(getContext());

		mMathcer = new UriMatcher(UriMatcher.NO_MATCH);
		mMathcer.addURI(AUTHORITES, "coachs", 1);
		mMathcer.addURI(AUTHORITES, "members", 2);
		mMathcer.addURI(AUTHORITES, "datas", 3);

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor cur = null;

		String tbName = null;

		switch (mMathcer.match(uri)) {
		case 1:
			tbName = "coachs";
			break;
		case 2:
			tbName = "members";
			break;
		case 3:
			tbName = "datas";
			break;
		default:
			Log.e(TAG, "未识别URI: " + uri);
			return cur;
		}

		// No grouping or having; selectionArgs fill the ? placeholders in selection, and the
		// returned cursor belongs to the caller.
		cur = mDb.query(tbName, projection, selection, selectionArgs, null,
				null, sortOrder);

		return cur;
	}

	@Override
	public String getType(Uri uri) {

		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tbName = null;

		switch (mMathcer.match(uri)) {
		case 1:
			tbName = "coachs";
			break;
		case 2:
			tbName = "members";
			break;
		case 3:
			tbName = "datas";
			break;
		default:
			Log.e(TAG, "未识别URI: " + uri);
			return null;
		}

		// SQLiteDatabase.insert returns -1 when the row cannot be written, for example when a
		// UNIQUE or NOT NULL column is violated, and that case becomes null below.
		long id = mDb.insert(tbName, null, values);

		if (id < 0)
			return null;

		// On success the request URI comes back as given, without the new row id appended.
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tbName = null;

		switch (mMathcer.match(uri)) {
		case 1:
			tbName = "coachs";
			break;
		case 2:
			tbName = "members";
			break;
		case 3:
			tbName = "datas";
			break;
		default:
			Log.e(TAG, "未识别URI: " + uri);
			// -1 is not a row count, so callers can tell an unknown URI from a match that changed
			// no rows (0).
			return -1;
		}

		return mDb.delete(tbName, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String tbName = null;
		switch (mMathcer.match(uri)) {
		case 1:
			tbName = "coachs";
			break;
		case 2:
			tbName = "members";
			break;
		case 3:
			tbName = "datas";
			break;
		default:
			Log.e(TAG, "未识别URI: " + uri);
			return -1;
		}

		return mDb.update(tbName, values, selection, selectionArgs);
	}

}
