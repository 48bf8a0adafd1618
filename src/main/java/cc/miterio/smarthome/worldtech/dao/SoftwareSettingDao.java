/*
 * Reads and writes the settings table, one row per gatewayId, through DBHelder. Each method holds
 * DBHelder.LOCK for the whole open, use and close of the database, so it never overlaps other code
 * that takes the same lock. Insert writes the gatewayId and the six switches; update rewrites the
 * six switches of the row with that gatewayId; select rebuilds a SoftwareSettings from the first
 * matching row. Errors are printed, not thrown, and reach the caller only as a return code of 1 or
 * a null result.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.bo.SoftwareSettings;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.LogUtil;

/**
 * Data access for the settings table: the app's switches, one row per gateway (by the gatewayId
 * the settings carry).
 */
public class SoftwareSettingDao {

	private static final String TAG = "SoftwareSettingDao";

	private DBHelder helper;

	public SoftwareSettingDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 保存软件设置; 0 成功, 1 失败
	 */
	public int insSoftwareSetting(SoftwareSettings settings) {
		synchronized (DBHelder.LOCK) {
			// Starts at failure, so an exception before the insert returns leaves 1.
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("gatewayId", settings.getGatewayId());
				cv.put("isStartRoot", settings.getIsStartRoot());
				cv.put("isRunningExit", settings.getIsRunningExit());
				cv.put("isAlarmVoice", settings.getIsAlarmVoice());
				cv.put("isVibrate", settings.getIsVibrate());
				cv.put("isnotification", settings.getIsnotification());
				cv.put("isspread", settings.getIsspread());
				// SQLiteDatabase.insert returns the new row id, or -1 on error, so any id of 0 or
				// more counts as success.
				if (db.insert("settings", null, cv) >= 0) {
					rc = 0;
				} else {
					LogUtil.e(TAG, "insSoftwareSetting()-添加设置失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// db stays null when getWritableDatabase threw, so there is nothing to close.
				if (db != null) {
					db.close();
				}
			}
			return rc;
		}
	}

	/**
	 * 按gatewayId修改软件设置; 0 成功, 1 无此设置
	 */
	public int updSoftwareSetting(SoftwareSettings settings) {
		synchronized (DBHelder.LOCK) {
			// Stays 1 unless a row was changed, which includes the case where the gateway has no
			// row yet.
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("isStartRoot", settings.getIsStartRoot());
				cv.put("isRunningExit", settings.getIsRunningExit());
				cv.put("isAlarmVoice", settings.getIsAlarmVoice());
				cv.put("isVibrate", settings.getIsVibrate());
				cv.put("isnotification", settings.getIsnotification());
				cv.put("isspread", settings.getIsspread());
				// update returns the count of changed rows; 0 means no row has this gatewayId.
				// Nothing is inserted in that case, so a row must be made with insSoftwareSetting
				// first. The gatewayId itself is not in cv and never changes.
				if (db.update("settings", cv, "gatewayId=?", new String[] { settings.getGatewayId() }) > 0) {
					rc = 0;
				} else {
					LogUtil.e(TAG, "updSoftwareSetting()-修改设置失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return rc;
		}
	}

	/**
	 * 某网关的软件设置, 无则为null
	 */
	public SoftwareSettings selSoftwareSettingByGatewayId(String gatewayId) {
		synchronized (DBHelder.LOCK) {
			SoftwareSettings settings = null;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				c = db.rawQuery("select * from settings where gatewayId=?", new String[] { gatewayId });
				// An empty result leaves settings null; when several rows share the gatewayId,
				// only the first is read.
				if (c.moveToFirst()) {
					settings = new SoftwareSettings();
					// Columns are looked up by name, so their order in the table does not matter.
					settings.setGatewayId(c.getString(c.getColumnIndex("gatewayId")));
					settings.setIsStartRoot(c.getInt(c.getColumnIndex("isStartRoot")));
					settings.setIsRunningExit(c.getInt(c.getColumnIndex("isRunningExit")));
					settings.setIsAlarmVoice(c.getInt(c.getColumnIndex("isAlarmVoice")));
					settings.setIsVibrate(c.getInt(c.getColumnIndex("isVibrate")));
					settings.setIsnotification(c.getInt(c.getColumnIndex("isnotification")));
					settings.setIsspread(c.getInt(c.getColumnIndex("isspread")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed before the database it reads from.
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return settings;
		}
	}
}
