/*
 * Reads a lock's users from the local SQLite database, filtered by lock number, a set of user
 * types and the current gateway, and returns them sorted by lock_user_id. Each call takes
 * DBHelder.LOCK, opens the database, and closes both the cursor and the database before it
 * returns.
 */
package cc.miterio.smarthome.worldtech.secondLock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.secondLock.bo.LockUserBo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the lock_user table: the users of each door lock (user_type 2 = provisional),
 * scoped to the current gateway.
 */
public class LockUserDao {

	private DBHelder helper;

	public LockUserDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 某门锁下这些类型的用户, 按用户ID
	 */
	public List<LockUserBo> selAllUsers(int deviceNo, int[] userTypes) {
		// Holding DBHelder.LOCK serialises this query with other code that locks on the same
		// object.
		synchronized (DBHelder.LOCK) {
			List<LockUserBo> list = new ArrayList<LockUserBo>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				List<String> args = new ArrayList<String>();
				StringBuilder sql = new StringBuilder("select * from lock_user where deviceNo=? and user_type in (");
				args.add(String.valueOf(deviceNo));
				// Adds one placeholder per type and binds the types in the same order, e.g. {1, 2}
				// gives "user_type in (?,?)".
				for (int i = 0; i < userTypes.length; i++) {
					sql.append(i == 0 ? "?" : ",?");
					args.add(String.valueOf(userTypes[i]));
				}
				sql.append(") and gatewayId=? order by lock_user_id");
				// Bound last because its "?" comes last in the SQL; arguments are matched to
				// placeholders by position.
				args.add(BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				c = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
				while (c.moveToNext()) {
					LockUserBo user = new LockUserBo();
					// Only the id column is copied into each LockUserBo.
					user.setLockUserId(c.getInt(c.getColumnIndex("lock_user_id")));
					list.add(user);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closed in finally so that a failed query still releases the cursor and the
				// database.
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
