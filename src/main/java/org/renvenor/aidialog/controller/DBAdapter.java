/*
 * Wraps one SQLite database and builds SQL text from field arrays to create, insert, update,
 * select and drop. OpenOrCreateDB must run first, because every other method uses the database
 * field it sets. Table and column names are joined into the statement text, while insert and
 * update values are passed as bound arguments.
 */
package org.renvenor.aidialog.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBAdapter {
	private Context context = null;
	private SQLiteDatabase database;

	public DBAdapter(Context pContext) {
		this.context = pContext;
	}

	public void OpenOrCreateDB(String DBName) {
		// MODE_PRIVATE means only this app can open the file. A null factory gives default cursors.
		database = this.context.openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
	}

	/**
	 * Each fields entry is a full column definition placed after an _id integer primary key
	 * column; fields {"name text","time text"} on table t give Create table if not exists t(_id
	 * integer primary key,name text,time text).
	 */
	public void CreateTable(String tablename, Object[] fields) {
		StringBuffer sb = new StringBuffer();
		String allfields = new String();
		for (Object obj : fields) {
			allfields += obj.toString() + ",";
		}
		// Drops the trailing comma; an empty fields array leaves an empty string, so substring(0,
		// -1) throws.
		allfields = allfields.substring(0, allfields.length() - 1);
		sb.append("Create table if not exists ").append(tablename).append(
				"(_id integer primary key,").append(allfields).append(")");
		Log.i("sql CreateTable:", sb.toString());
		database.execSQL(sb.toString());
	}

	public void Insert(String tablename, Object[] fields, Object[] values) {
		// Mismatched arrays make the call return without writing anything or reporting it.
		if (fields.length != values.length) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		String allfields = new String();
		String allvalues = new String();
		// values are bound as arguments instead of being quoted into the SQL
		String[] args = new String[values.length];
		// One ? per field keeps the placeholders and args in the same order as the column list.
		for (int i = 0; i < fields.length; i++) {
			allfields += fields[i].toString() + ",";
			allvalues += "?,";
			args[i] = values[i].toString();
		}
		allfields = allfields.substring(0, allfields.length() - 1);
		allvalues = allvalues.substring(0, allvalues.length() - 1);
		sb.append("insert into ").append(tablename).append("(").append(
				allfields).append(") ").append("values(").append(allvalues)
				.append(")");
		Log.i("sql insert:", sb.toString());
		database.execSQL(sb.toString(), args);
	}

	/**
	 * Every row whose time column equals id gets the new values.
	 */
	public void update(String tablename, Object[] fields, Object[] values,
			Object id) {
		if (fields.length != values.length) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		String sql = new String();
		// the last argument is the value matched against the time column
		String[] args = new String[values.length + 1];
		for (int i = 0; i < fields.length; i++) {
			sql += fields[i].toString() + "=?,";
			args[i] = values[i].toString();
		}
		args[values.length] = id.toString();
		sql = sql.substring(0, sql.length() - 1);
		sb.append("update ").append(tablename).append(" set ").append(sql)
				.append(" where time=?");
		Log.i("sql update:", sb.toString());
		database.execSQL(sb.toString(), args);
	}

	/**
	 * condition is appended unchanged after where and rawQuery gets no bind arguments, so
	 * condition must be complete SQL; null fields selects *, and the Cursor is returned open.
	 */
	public Cursor getCursor(String tablename, String condition, Object[] fields)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		String allfields = new String();
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				allfields += fields[i].toString() + ",";
			}
			allfields = allfields.substring(0, allfields.length() - 1);
		} else {
			allfields = "*";
		}
		sb.append("select ").append(allfields).append(" from ").append(
				tablename);
		if (condition != null) {
			sb.append(" where ").append(condition);
		}
		Log.i("sql query", sb.toString());
		return database.rawQuery(sb.toString(), null);
	}

	public void closeDB() {
		database.close();
	}

	public void dropTable(String taleName) {
		database.execSQL("DROP TABLE IF EXISTS " + taleName);
	}

}
