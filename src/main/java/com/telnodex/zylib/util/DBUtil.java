/*
 * Runs raw SQL against one SQLiteDatabase handle. It offers table existence checks, create and
 * drop guarded by those checks, and insert, update, delete and select helpers. The most recently
 * constructed instance is reachable statically. initDB must supply the database before the query
 * methods are used.
 */
package com.telnodex.zylib.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBUtil {

	/**
	 * Set by each constructor call, so shareUtil returns the last instance built, or null before
	 * any.
	 */
	private static DBUtil s_share;
	private SQLiteDatabase pDB = null;
	private Context _activity = null;

	public DBUtil(Context context) {
		this._activity = context;		
		s_share = this;
	}

	public static DBUtil shareUtil() {
		return s_share;
	}

	public void initDB(String DRIVER_FULL_NAME, SQLiteDatabase db) {
		this.pDB = db;
	}

	// The table name is inserted into the query as given, so callers pass it quoted.
	public boolean isTableExist(String tableName) {
		boolean result = false;
		if (pDB == null) {
			return false;
		}
		// Counts sqlite_master table rows with that name, so a unique name yields 0 or 1.
		String strSql = "select count(type) from sqlite_master where type ='table' and name =" + tableName + ";";
		try {
			Cursor c = pDB.rawQuery(strSql, null);
			if (c.moveToNext()) {
				if (c.getInt(0) > 0) {
					result = true;
				}
			}
			c.close();
		} catch (SQLException ex) {
			result = false;
		}

		return result;
	}

	public void createTable(String TableName, String strSql) {
		// Skipping an existing table keeps repeated startup calls from failing.
		if (isTableExist(TableName)) {
			return;
		}
		try {
			pDB.execSQL(strSql);
		} catch (SQLException e) {
			Log.d("DBUtil", "创建表失败，错误原因:" + e);
		}
		return;
	}

	public void deleteTable(String TableName, String strSql) {
		if (!isTableExist(TableName)) {
			return;
		}
		try {
			pDB.execSQL(strSql);
		} catch (SQLException e) {
			Log.d("DBUtil", "删除表失败，错误码:%d ，错误原因:" + e);
		}
		return;
	}

	/**
	 * Errors are only logged, so callers cannot tell a failed statement from a successful one.
	 */
	public void insertData(String strSql) {
		try {
			pDB.execSQL(strSql);
		} catch (SQLException ex) {
			Log.d("DBUtil", "插入记录失败，错误码:%d ，错误原因:" + ex);
		}
	}

	public void deleteData(String strSql) {
		try {
			pDB.execSQL(strSql);
		} catch (SQLException ex) {
			Log.d("DBUtil", "删除数据失败，错误码:%d ，错误原因:" + ex);
		}
	}

	public void updateData(String strSql) {
		try {
			pDB.execSQL(strSql);
		} catch (SQLException ex) {
			Log.d("DBUtil", "修改数据失败，错误码:%d ，错误原因:" + ex);
		}

	}

	public Cursor selectData(String TableName) {
		// Returns every column and row; the caller must close the cursor.
		return pDB.query(TableName, null, null, null, null, null, null);

	}
	
	/**
	 * Expects a query whose first column holds a count; an empty result or SQL error gives false.
	 */
	public boolean isDataExsit(String sql){
		if(pDB== null){
			return false;
		}
		try {
			Cursor c = pDB.rawQuery(sql, null);
			if (c.moveToNext()) {
				if (c.getInt(0) > 0) {					
					c.close();
					return true;
				}else{
					c.close();
					return false;	
				}
			}
			c.close();
		} catch (SQLException ex) {		
			return false;
		}
		return false;
	}
}
