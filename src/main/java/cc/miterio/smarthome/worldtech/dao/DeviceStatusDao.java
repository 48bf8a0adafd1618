/*
 * Keeps one status row per device in the SQLite table deviceStatus: on/off or level, hue,
 * saturation, offline flag, link quality and battery value. Each row is keyed by the device number
 * together with the current gateway's UDP gateway id, which every query reads again from the
 * application singleton at call time. Every data method holds the shared DBHelder.LOCK while it
 * works, so callers on different threads run one at a time, and each closes the database it got
 * from the helper when it finishes. The int-returning updates report 0 when at least one row
 * changed and 1 when none matched. The lookups by extended address first read deviceInfo to find
 * the device number, then read that device's offline value.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceStatus;
import cc.miterio.smarthome.worldtech.core.SceneAction;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceStatusDao {

    /**
     * Built in the constructor; the two lookups by device number rebuild it from the saved context
     * if it is null.
     */
    private DBHelder helper;
    /**
     * Kept only so the helper can be recreated later.
     */
    private Context context;
    private String TAG = "DeviceStatusDao";


    /**
     * Only builds the helper; no database is opened until a method runs.
     */
    public DeviceStatusDao(Context context) {
        this.context = context;
        helper = new DBHelder(context);
    }


    /**
     * Inserts the whole list inside one transaction, so the rows are committed together at the
     * end. An empty list begins and commits a transaction that writes nothing. The gateway id is
     * read again for every row, so each row is stamped with whichever gateway is current at that
     * moment.
     */
    public void insDeviceStatuss(List<DeviceStatus> dlist) {
        synchronized (DBHelder.LOCK) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction(); // 开始事务
            // One ContentValues is reused for every row. This works because all eight keys are put
            // again on each pass, so no value from the previous device carries over.
            ContentValues cv = new ContentValues();
            for (DeviceStatus deviceStatus : dlist) {
                cv.put("deviceInfoNo", deviceStatus.getDeviceInfoNo());
                cv.put("status", deviceStatus.getStatus());
                cv.put("saturation", deviceStatus.getSaturation());
                cv.put("hue", deviceStatus.getHue());
                cv.put("offline", deviceStatus.getOffline());
                cv.put("linkQuality", deviceStatus.getLinkQuality());
                cv.put("batteryValue", deviceStatus.getBatteryValue());
                cv.put("gatewayId",
                        BoYunApplication.getInstance().getGateway().getUdpGatewayId());
                db.insert("deviceStatus", null, cv);
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction(); // 处理完成
            // Closing comes after endTransaction; the transaction must be finished before the
            // connection is released.
            db.close();
        }

    }

    /**
     * Inserts one row and maps the result to 0 when the insert gives a row id and -1 when it
     * reports failure. For example, a new row id of 17 becomes 0, and -1 stays -1. If an exception
     * is thrown before the insert returns, the initial 1 is kept, so callers see three distinct
     * outcomes.
     */
    public int insDeviceStatus(DeviceStatus deviceStatus) {
        synchronized (DBHelder.LOCK) {
            Log.d(TAG, "insDeviceStatus" + deviceStatus.toString());
            /* 定义返回状态, 0表示success. */
            long returnState = 1;
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.put("deviceInfoNo", deviceStatus.getDeviceInfoNo());
                cv.put("status", deviceStatus.getStatus());
                cv.put("saturation", deviceStatus.getSaturation());
                cv.put("hue", deviceStatus.getHue());
                cv.put("offline", deviceStatus.getOffline());
                cv.put("linkQuality", deviceStatus.getLinkQuality());
                cv.put("batteryValue", deviceStatus.getBatteryValue());
                cv.put("gatewayId",
                        BoYunApplication.getInstance().getGateway().getUdpGatewayId());
                // db.insert gives the new row id, or -1 when the row could not be written; it is
                // tested just below.
                returnState = db.insert("deviceStatus", null, cv);
                if (returnState < 0) {
                    returnState = -1;
                    Log.e(TAG, "insDeviceStatus()-添加设备状??失败");
                } else {
                    returnState = 0;
                    Log.i(TAG, "insDeviceStatus()-添加设备状??成功");
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            // Only -1, 0 or 1 can reach this cast, so narrowing the long to int loses nothing.
            return (int) returnState;
        }
    }

    /**
     * Changes only the offline column of the matching row. The result is 0 if at least one row was
     * updated and 1 if no row matched this device on the current gateway.
     */
    public int updOffline(int deviceInfoNo, int offline) throws IOException {
        synchronized (DBHelder.LOCK) {
            int returnState = 1;
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("offline", offline);
            String where = "deviceInfoNo=? and  gatewayId=? ";
            // The selection args are strings, so the device number is turned into text. Its
            // position must match the first placeholder, and the gateway id the second.
            String[] whereValue = {Integer.toString(deviceInfoNo), BoYunApplication.getInstance()
                    .getGateway().getUdpGatewayId()};
            int row = db.update("deviceStatus", cv, where, whereValue);
            if (row <= 0) {
                Log.e(TAG, "updOffline(),设备offline状??修改失败");
            } else {
                returnState = 0;
                Log.i(TAG, "updOffline(),设备offline状??修改成功");
            }
            db.close();
            return returnState;
        }
    }


    /**
     * Same pattern as updOffline, but it writes just the status column and leaves hue, saturation
     * and the other columns as they were.
     */
    public int updOnOffAndLevelStatus(int deviceInfoNo, int status) throws IOException {
        synchronized (DBHelder.LOCK) {
            int returnState = 1;
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            String where = "deviceInfoNo=? and gatewayId=?";
            String[] whereValue = {Integer.toString(deviceInfoNo), BoYunApplication.getInstance()
                    .getGateway().getUdpGatewayId()};
            int row = db.update("deviceStatus", cv, where, whereValue);
            if (row <= 0) {
                Log.e(TAG, "updOnOffAndLevelStatus(),设备状??修改失败");
            } else {
                returnState = 0;
                Log.i(TAG, "updOnOffAndLevelStatus(),设备状??修改成功");
            }
            db.close();
            return returnState;
        }
    }

    /**
     * Writes hue and saturation, then reads the row back on the same connection and returns it. A
     * failed update is only logged; the read still runs, so a null result means no row exists for
     * this device and gateway. The returned object carries number, status, saturation, hue and
     * offline only; link quality and battery are left at DeviceStatus defaults.
     */
    public DeviceStatus updRGBStatus(int deviceInfoNo, int hue, int sat) throws IOException {
        synchronized (DBHelder.LOCK) {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("hue", hue);
            cv.put("saturation", sat);
            String where = "deviceInfoNo=? and gatewayId=? ";
            String[] whereValue = {Integer.toString(deviceInfoNo), BoYunApplication.getInstance()
                    .getGateway().getUdpGatewayId()};
            int row = db.update("deviceStatus", cv, where, whereValue);
            if (row <= 0) {
                Log.e(TAG, "updRGBStatus(),设备状??修改失败");
            } else {
                Log.i(TAG, "updRGBStatus(),设备状??修改成功");
            }

            DeviceStatus deviceStatus = new DeviceStatus();
            Cursor c = db.rawQuery("select * from deviceStatus where deviceInfoNo=? and gatewayId=?",
                    new String[]{deviceInfoNo + "", BoYunApplication.getInstance().getGateway()
                            .getUdpGatewayId()});
            if (c.moveToFirst()) {
                deviceStatus.setDeviceInfoNo(c.getInt(c.getColumnIndex("deviceInfoNo")));
                deviceStatus.setStatus(c.getInt(c.getColumnIndex("status")));
                deviceStatus.setSaturation(c.getInt(c.getColumnIndex("saturation")));
                deviceStatus.setHue(c.getInt(c.getColumnIndex("hue")));
                deviceStatus.setOffline(c.getInt(c.getColumnIndex("offline")));

            } else {
                Log.e(TAG, "查询不到设备状??数据 deviceInfoNo=" + deviceInfoNo);
                c.close();
                db.close();
                return null;
            }
            c.close();
            cv.clear();
            db.close();
            return deviceStatus;
        }
    }

    /**
     * Writes hue, saturation, status, link quality and battery but not offline. It hands back the
     * same object it was given whatever the row count, so the return value never shows whether a
     * row matched.
     */
    public DeviceStatus updStatus(DeviceStatus deviceStatus) throws IOException {
        synchronized (DBHelder.LOCK) {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("hue", deviceStatus.getHue());
            cv.put("saturation", deviceStatus.getSaturation());
            cv.put("status", deviceStatus.getStatus());
            cv.put("linkQuality", deviceStatus.getLinkQuality());
            cv.put("batteryValue", deviceStatus.getBatteryValue());
            String where = "deviceInfoNo=? and gatewayId=? ";
            String[] whereValue = {Integer.toString(deviceStatus.getDeviceInfoNo()),
                    BoYunApplication.getInstance()
                            .getGateway().getUdpGatewayId()};
            int row = db.update("deviceStatus", cv, where, whereValue);
            if (row <= 0) {
                Log.e(TAG, "updStatus(),设备状??修改失败");
            } else {
                Log.i(TAG, "updStatus(),设备状??修改成功");
            }
            cv.clear();
            if (db != null) {
                db.close();
            }
            return deviceStatus;
        }
    }

    /**
     * The log call sits outside the lock; only the database work is serialised. It writes status,
     * saturation and hue together and returns 0 if a row changed, or 1 if none did.
     */
    public int updStatus(int deviceInfoNo, int status, int sat, int hue) throws IOException {
        LogUtil.d(TAG, "updStatus()-deviceInfoNo[" + deviceInfoNo + "],status["
                + status + "],saturation[" + sat + "],hue[" + hue + "]");
        synchronized (DBHelder.LOCK) {
            int returnState = 1;
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("hue", hue);
            cv.put("saturation", sat);

            cv.put("status", status);
            String where = "deviceInfoNo=? and gatewayId=?";
            String[] whereValue = {Integer.toString(deviceInfoNo), BoYunApplication.getInstance()
                    .getGateway().getUdpGatewayId()};
            int row = db.update("deviceStatus", cv, where, whereValue);
            if (row <= 0) {
                Log.e(TAG, "updStatus(),设备状??修改失败");
            } else {
                returnState = 0;
                Log.i(TAG, "updStatus(),设备状??修改成功");
            }
            cv.clear();
            if (db != null) {
                db.close();
            }
            return returnState;
        }
    }

    /**
     * Updates saturation alone with the same 0/1 result as the other int updates; hue and status
     * are untouched.
     */
    public int updSaturationStatus(int deviceInfoNo, int saturation) throws IOException {
        synchronized (DBHelder.LOCK) {
            int returnState = 1;
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("saturation", saturation);
            String where = "deviceInfoNo=? and gatewayId=?";
            String[] whereValue = {Integer.toString(deviceInfoNo), BoYunApplication.getInstance()
                    .getGateway().getUdpGatewayId()};
            int row = db.update("deviceStatus", cv, where, whereValue);
            if (row <= 0) {
                Log.e(TAG, "updStatus(),设备状??修改失败");
            } else {
                returnState = 0;
                Log.i(TAG, "updStatus(),设备状??修改成功");
            }
            cv.clear();
            if (db != null) {
                db.close();
            }
            return returnState;
        }
    }

    /**
     * Builds a map from device number to status for every row of the current gateway. It returns
     * an empty map when there are none. If two rows share a device number, the one read later
     * replaces the earlier. If an exception occurs mid-read, the rows collected so far are still
     * returned.
     */
    public Map<Integer, DeviceStatus> selectAllDeviceStatus() {
        synchronized (DBHelder.LOCK) {
            Map<Integer, DeviceStatus> dMap = new HashMap<Integer, DeviceStatus>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = helper.getReadableDatabase();
                c = db
                        .rawQuery(
                                "select * from deviceStatus where gatewayId=? ",
                                new String[]{BoYunApplication.getInstance().getGateway()
                                        .getUdpGatewayId()});
                // The cursor starts before the first row, so moveToNext both advances and tells
                // when the rows run out.
                while (c.moveToNext()) {
                    DeviceStatus deviceStatus = new DeviceStatus();
                    deviceStatus.setDeviceInfoNo(c.getInt(c.getColumnIndex("deviceInfoNo")));
                    deviceStatus.setStatus(c.getInt(c.getColumnIndex("status")));
                    deviceStatus.setSaturation(c.getInt(c.getColumnIndex("saturation")));
                    deviceStatus.setHue(c
                            .getInt(c.getColumnIndex("hue")));
                    deviceStatus.setOffline(c.getInt(c.getColumnIndex("offline")));
                    deviceStatus.setBatteryValue(c.getInt(c.getColumnIndex("batteryValue")));
                    deviceStatus.setLinkQuality(c.getInt(c.getColumnIndex("linkQuality")));
                    LogUtil.d(TAG, "selectAllDeviceStatus()-" + deviceStatus);
                    dMap.put(deviceStatus.getDeviceInfoNo(), deviceStatus);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return dMap;
        }
    }

    // 查询对应的红外设备所在分组桥接设备的在线状??
    public int selectIrDeviceStatus(int deviceInfoNo) {
        // Resolves in three reads: the device's extAddr from deviceInfo, then the first deviceInfo
        // row with that extAddr and deviceType 26, then that device's offline value. For example,
        // device 5 with extAddr A, device 9 sharing A with type 26, and device 9's offline value 1
        // give 1. If any step finds nothing or throws, the result stays 0.
        synchronized (DBHelder.LOCK) {
            SQLiteDatabase db = null;
            int result = 0;
            Cursor c = null;
            Cursor c2 = null;
            Cursor c3 = null;
            String extAddr = null;
            try {
                db = helper.getReadableDatabase();
                // The reads are grouped in one transaction, which the finally block always marks
                // successful and ends before closing.
                db.beginTransaction();
                c = db.rawQuery("select extAddr from deviceInfo where deviceInfoNo =  " + deviceInfoNo + " and gatewayId='" + BoYunApplication.getInstance().getGateway().getUdpGatewayId() + "'", null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    extAddr = c.getString(c.getColumnIndex("extAddr"));
                    // Only the first matching row is used if several devices of that type share
                    // the address.
                    c2 = db.rawQuery("select deviceInfoNo from deviceInfo where extAddr = ? and deviceType = 26 and gatewayId=?",
                            new String[]{extAddr, BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
                    if (c2 != null && c2.getCount() > 0) {
                        c2.moveToFirst();
                        int irNo = c2.getInt(c2.getColumnIndex("deviceInfoNo"));
                        c3 = db.rawQuery("select offline from deviceStatus where deviceInfoNo = " + irNo + " and gatewayId='" + BoYunApplication.getInstance().getGateway().getUdpGatewayId() + "'", null);
                        if (c3 != null && c3.getCount() > 0) {
                            c3.moveToFirst();
                            result = c3.getInt(c3.getColumnIndex("offline"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.setTransactionSuccessful();
                db.endTransaction();
                if (c != null) {
                    c.close();
                }
                if (c2 != null) {
                    c2.close();
                }
                if (c3 != null) {
                    c3.close();
                }
                db.close();
            }
            return result;
        }
    }


    /**
     * Returns the stored offline value, or 0 when no row exists or the query throws. Callers
     * therefore cannot tell a missing row from a stored 0.
     */
    public int selectofflineByDeviceInfoNo(int deviceInfoNo) {
        synchronized (DBHelder.LOCK) {
            int offline = 0;
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                if (helper == null) {
                    helper = new DBHelder(context);
                }
                db = helper.getReadableDatabase();
                c = db
                        .rawQuery(
                                "select offline from deviceStatus where deviceInfoNo=? and  gatewayId=? ",
                                new String[]{deviceInfoNo + "", BoYunApplication.getInstance()
                                        .getGateway().getUdpGatewayId()});
                if (c.moveToFirst()) {
                    offline = c.getInt(c.getColumnIndex("offline"));
                } else {
                    Log.e(TAG, "查询不到设备状??数据 deviceInfoNo=" + deviceInfoNo);
                    c.close();
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return offline;
        }
    }

    /**
     * Unlike updRGBStatus, this also fills battery value and link quality. It returns null when no
     * row matches. Because the object is created before the query, an exception after that point
     * returns whatever fields were set so far instead of null.
     */
    public DeviceStatus selectDeviceInfoByDeviceInfoNo(int deviceInfoNo) {
        synchronized (DBHelder.LOCK) {
            DeviceStatus DeviceStatus = null;
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                DeviceStatus = new DeviceStatus();
                if (helper == null) {
                    helper = new DBHelder(context);
                }
                db = helper.getReadableDatabase();
                c = db
                        .rawQuery(
                                "select * from deviceStatus where deviceInfoNo=? and  gatewayId=? ",
                                new String[]{deviceInfoNo + "", BoYunApplication.getInstance()
                                        .getGateway().getUdpGatewayId()});
                if (c.moveToFirst()) {

                    DeviceStatus.setDeviceInfoNo(c.getInt(c.getColumnIndex("deviceInfoNo")));
                    DeviceStatus.setStatus(c.getInt(c.getColumnIndex("status")));
                    DeviceStatus.setSaturation(
                            c.getInt(c.getColumnIndex("saturation")));
                    DeviceStatus.setHue(c.getInt(c.getColumnIndex("hue")));
                    DeviceStatus.setOffline(c.getInt(c.getColumnIndex("offline")));
                    DeviceStatus.setBatteryValue(c.getInt(c.getColumnIndex("batteryValue")));
                    DeviceStatus.setLinkQuality(c.getInt(c.getColumnIndex("linkQuality")));
                } else {
                    Log.e(TAG, "查询不到设备状??数据 deviceInfoNo=" + deviceInfoNo);
                    c.close();
                    db.close();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return DeviceStatus;
        }
    }

    // 判断设备是否需要加场景：0 不需要或无状态，1 离线，2 在线
    public int checkNeedAddScene(String extAddr) {
        synchronized (DBHelder.LOCK) {
            int res = 0;
            SQLiteDatabase db = null;
            Cursor c2 = null;
            Cursor c3 = null;
            try {
                db = helper.getReadableDatabase();
                db.beginTransaction();
                c2 = db.rawQuery(
                        "select deviceInfoNo,appDeviceId,deviceType from deviceInfo where extAddr = ? and gatewayId=? ",
                        new String[]{extAddr,
                                BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
                if (c2 != null && c2.moveToFirst()) {
                    int no = c2.getInt(c2.getColumnIndex("deviceInfoNo"));
                    int appId = c2.getInt(c2.getColumnIndex("appDeviceId"));
                    c2.getInt(c2.getColumnIndex("deviceType"));
                    if (SceneAction.isAddScene(appId)) {
                        c3 = db.rawQuery("select offline from deviceStatus where deviceInfoNo = "
                                + no
                                + " and gatewayId='"
                                + BoYunApplication.getInstance().getGateway()
                                .getUdpGatewayId() + "'", null);
                        if (c3 != null && c3.moveToFirst()) {
                            int offline = c3.getInt(c3.getColumnIndex("offline"));
                            if (offline == 0) {
                                res = 2;
                            } else {
                                res = 1;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The transaction is committed and closed here whether or not the queries
                // succeeded. The cursors are released afterwards.
                if (db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                }
                if (c2 != null) {
                    c2.close();
                }
                if (c3 != null) {
                    c3.close();
                }
            }
            return res;
        }
    }

    // 返回设备的 offline 值；部分设备类型直接返回 1
    public int selectDeviceStatus(String extAddr) {
        synchronized (DBHelder.LOCK) {
            SQLiteDatabase db = null;
            int res = 0;
            Cursor c2 = null;
            Cursor c3 = null;
            try {
                db = helper.getReadableDatabase();
                db.beginTransaction();
                c2 = db.rawQuery("select deviceInfoNo,appDeviceId,deviceType from deviceInfo where extAddr = ? and gatewayId=?",
                        new String[]{extAddr, BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
                if (c2 != null && c2.getCount() > 0) {
                    c2.moveToFirst();
                    int no = c2.getInt(c2.getColumnIndex("deviceInfoNo"));
                    int appId = c2.getInt(c2.getColumnIndex("appDeviceId"));
                    int type = c2.getInt(c2.getColumnIndex("deviceType"));
                    if (type != 22 && type != 23 && appId != 4 && appId != 6 && appId != 254) {
                        c3 = db.rawQuery("select offline from deviceStatus where deviceInfoNo = " + no + " and gatewayId='" + BoYunApplication.getInstance().getGateway().getUdpGatewayId() + "'", null);
                        if (c3 != null && c3.getCount() > 0) {
                            c3.moveToFirst();
                            res = c3.getInt(c3.getColumnIndex("offline"));
                        }
                    } else {
                        // Returning from inside try still runs the finally block, so the
                        // transaction is ended and the database closed on this path too.
                        res = 1;
                        return res;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                }
                if (c2 != null) {
                    c2.close();
                }
                if (c3 != null) {
                    c3.close();
                }
            }
            return res;
        }
    }

    /**
     * Deletes the row for one device on the current gateway without a transaction. execSQL binds
     * the int and the gateway id in placeholder order. Any SQLException is not caught here and
     * reaches the caller.
     */
    public void delDeviceStatusByDeviceNo(int deviceInfoNo) throws IOException {
        synchronized (DBHelder.LOCK) {
            SQLiteDatabase db = helper.getWritableDatabase();
            String sql = "delete from deviceStatus where deviceInfoNo = ? and gatewayId=?";
            Object[] bindArgs = {deviceInfoNo, BoYunApplication.getInstance().getGateway()
                    .getUdpGatewayId()};
            db.execSQL(sql, bindArgs);
            db.close();
        }
    }

    /**
     * Runs all deletes in one transaction. The transaction is marked successful even after a
     * caught SQLException, so deletes done before the failure are committed and the rest are
     * skipped. An empty array commits a transaction with no changes.
     */
    public void delDeviceStatusByDeviceNo(int[] deviceInfoNo) {
        synchronized (DBHelder.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                db.beginTransaction();
                for (int no : deviceInfoNo) {
                    String sql = "delete from deviceStatus where deviceInfoNo = ? and gatewayId=? ";
                    Object[] bindArgs = {no, BoYunApplication.getInstance().getGateway()
                            .getUdpGatewayId()};
                    db.execSQL(sql, bindArgs);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }
}
