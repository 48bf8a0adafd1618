/*
 * Reads the name bindings of one lock, filtered by lock number and the current gateway, in bindNo
 * order. Each call takes DBHelder.LOCK, opens the database, and closes the cursor and the database
 * before it returns.
 */
package cc.miterio.smarthome.worldtech.secondLock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.secondLock.bo.LockUserMemberBindBo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the lock_user_member_bind table: the names given to a door lock's users,
 * scoped to the current gateway.
 */
public class LockUserMemberBindDao {

	private DBHelder helper;

	public LockUserMemberBindDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 某门锁的用户名称绑定
	 */
	public List<LockUserMemberBindBo> selAllBindProvisionals(int deviceNo) {
		// The shared DBHelder.LOCK keeps this read from overlapping other code that locks on it.
		synchronized (DBHelder.LOCK) {
			List<LockUserMemberBindBo> list = new ArrayList<LockUserMemberBindBo>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				// The lock number and the gateway id are bound in the order of the two
				// placeholders; bindNo order decides which binding comes last for callers that
				// keep the last match.
				c = db.rawQuery("select * from lock_user_member_bind where deviceNo=? and gatewayId=? order by bindNo",
						new String[] { String.valueOf(deviceNo), BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				// Every column is looked up by name and copied, so the Bo matches the row field
				// for field.
				while (c.moveToNext()) {
					LockUserMemberBindBo bind = new LockUserMemberBindBo();
					bind.setBindNo(c.getInt(c.getColumnIndex("bindNo")));
					bind.setMemberIndex(c.getInt(c.getColumnIndex("memberIndex")));
					bind.setLockerIndex(c.getInt(c.getColumnIndex("lockerIndex")));
					bind.setDeviceNo(c.getInt(c.getColumnIndex("deviceNo")));
					bind.setName(c.getString(c.getColumnIndex("name")));
					list.add(bind);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// finally closes the cursor, then the database, even after an exception.
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return list;
		}
	}
}
