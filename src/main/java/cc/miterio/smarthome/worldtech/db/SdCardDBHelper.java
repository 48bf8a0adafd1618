package cc.miterio.smarthome.worldtech.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SdCardDBHelper extends SQLiteOpenHelper {
	public final static String TAG = "SdCardDBHelper";
	/**
	 * Public and non-final, so the name and version can be reassigned; the constructor reads
	 * whatever values they hold when it runs.
	 */
	public static String DATABASE_NAME = "boyun.db";
	public static int DATABASE_VERSION = 10;
	
	public SdCardDBHelper(Context context) {
		super(context, DATABASE_NAME,null,DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e(TAG, "????创建数据库表");
		// An SQLException is printed and logged, not rethrown, so opening still succeeds even if
		// the table could not be made.
		try {
			// 离线数据表
			String str_sql2 = "create table if not exists userHealthRecord ( id integer primary key autoincrement,  memberNo integer, type integer , weight integer,  booldHigh integer,  booldLow integer, pulse integer,  operTime long, operTimeShow text, gatewayId text, isAuto integer, historyTime long);";
			db.execSQL(str_sql2);
			Log.e(TAG, "创建离线????数据库表成功");
		} catch (SQLException se) {
			se.printStackTrace();
			Log.e(TAG, "创建离线????数据库表失败");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("log", "oldVersion" + String.valueOf(oldVersion) + "newVersion"
				+ String.valueOf(newVersion));
		// Switches on the target version only: 20 and 22 are logged, and any other value does
		// nothing; no case changes the schema.
		switch (newVersion) {
		case 20:
			Log.e(TAG, String.valueOf(newVersion));
			break;
		case 22: {
			Log.e(TAG, String.valueOf(newVersion));
			break;
		}
		}
	}

	/**
	 * Rebuilds tableName with only id and text columns, copying those two from the old table; any
	 * other columns are lost. A failure is rethrown after printing, and endTransaction in finally
	 * then rolls back because setTransactionSuccessful was not reached.
	 */
	protected void upgradetablesa(SQLiteDatabase db, String tableName){
			try {
				db.beginTransaction();//开启事务
				String tempTableName = tableName + "_temp";//有表名变成temp表
				// 1.创建临时表,将原表改名为temp表
				String sql = "ALTER TABLE " + tableName + " RENAME TO "
						+ tempTableName;
				db.execSQL(sql);
				// 2 插入新表
				String str_sql2 = "CREATE TABLE " + tableName + " ( id INTEGER PRIMARY KEY AUTOINCREMENT,text text);";
				db.execSQL(str_sql2);
				// 3.加载数据
				String loadsql = "INSERT INTO " + tableName + " SELECT id,text "
						+ "FROM " + tempTableName;
				db.execSQL(loadsql);
				// 4.删除临时表
				String droptable = "DROP TABLE IF EXISTS " + tempTableName;
				db.execSQL(droptable);
				db.setTransactionSuccessful();//设置事务状态完成
			} catch (SQLException e) {
				e.printStackTrace();
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} finally {
				db.endTransaction();//结束事务
			}
	}
	
	/**
	 * Like upgradetablesa, but adds a third column, test, set to an empty string in every copied
	 * row. SELECT *,'' fits only if the old table has exactly two columns in id, text order; for
	 * example, row (1,'a') becomes (1,'a','').
	 */
	protected void upgradeTables(SQLiteDatabase db, String tableName) {
		try {
			db.beginTransaction();//开启事务
			String tempTableName = tableName + "_temp";//有表名变成temp表
			// 1.创建临时表,将原表改名为temp表
			String sql = "ALTER TABLE " + tableName + " RENAME TO "
					+ tempTableName;
			db.execSQL(sql);
			// 2 插入新表
			String str_sql2 = "CREATE TABLE " + tableName + " (" +
					"id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"text text ," +
					"test text);";
			db.execSQL(str_sql2);
			// 3.加载数据
			String loadsql = "INSERT INTO " + tableName + " SELECT *,'' "
					+ "FROM " + tempTableName;
			db.execSQL(loadsql);
			// 4.删除临时表
			String droptable = "DROP TABLE IF EXISTS " + tempTableName;
			db.execSQL(droptable);
			db.setTransactionSuccessful();//设置事务状态完成
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();//结束事务
		}

	}
	//得到表的列名
	protected String[] getColumnNames(SQLiteDatabase db, String tableName) {
		String[] columnNames = null;
		Cursor c = null;
		try {
			c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);    
			if (null != c) {
				int columnIndex = c.getColumnIndex("name");
				// Returns null when there is no name field or an exception occurs. Otherwise the
				// array has one entry per row, so a table with id and text yields {"id", "text"}.
				if (-1 == columnIndex) {    
					return columnNames;
				}
				int index = 0;    
				columnNames = new String[c.getCount()];
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {    
					columnNames[index] = c.getString(columnIndex);
					index++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return columnNames;
	}
	

}
