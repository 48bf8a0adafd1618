/*
 * Public lookups funnel into selCameras, which appends the gateway filter to an optional
 * one-placeholder condition and maps each row to an OCamera; selAllTutk runs its own join for the
 * extra TUTK fields. Both edit methods build a ContentValues and hand it to update, which matches
 * on cameraNo and gateway id. Each database call opens and closes its own handle inside finally.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.OCamera;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.tutk.bo.DBTutkCamera;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the camera table (OCamera.index = cameraNo). Camera type 6 is a TUTK camera,
 * 3, 4 and 5 are the door station units added without a room. Rows are scoped to the current
 * gateway's UDP id; every method holds DBHelder.LOCK.
 */
public class CameraDao {

	private static final String TAG = "CameraDao";

	private DBHelder helper;

	public CameraDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 所有摄像头编号
	 */
	public List<Integer> selAllCameraNos() {
		return helper.selNos("camera", "cameraNo");
	}

	/**
	 * null when there is no camera with this number
	 */
	public OCamera selCameraByCameraNo(int cameraNo) {
		List<OCamera> list = selCameras("cameraNo=?", String.valueOf(cameraNo));
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * null when no camera has this UID
	 */
	public OCamera selCameraByUid(String uid) {
		// If several cameras share the UID, the one with the lowest cameraNo is returned, since
		// selCameras sorts by it.
		List<OCamera> list = selCameras("uid=?", uid);
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 某房间的摄像头; roomNo -1 为全部
	 */
	public List<OCamera> selCameraFromRoomNo(int roomNo) {
		// -1 passes a null condition, which selCameras treats as every camera of the gateway.
		if (roomNo == -1) {
			return selCameras(null, null);
		}
		return selCameras("roomNo=?", String.valueOf(roomNo));
	}

	/**
	 * where must contain exactly one placeholder, bound to arg, and the gateway id fills the
	 * second; "roomNo=?" with arg "2" becomes "... where roomNo=? and gatewayId=? order by
	 * cameraNo" with args ["2", gateway id].
	 */
	private List<OCamera> selCameras(String where, String arg) {
		synchronized (DBHelder.LOCK) {
			List<OCamera> list = new ArrayList<OCamera>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				String gatewayId = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
				// With no condition only the gateway placeholder exists, so arg is not used.
				if (where == null) {
					c = db.rawQuery("select * from camera where gatewayId=? order by cameraNo", new String[] { gatewayId });
				} else {
					c = db.rawQuery("select * from camera where " + where + " and gatewayId=? order by cameraNo",
							new String[] { arg, gatewayId });
				}
				while (c.moveToNext()) {
					OCamera camera = new OCamera();
					// cameraNo becomes the camera's index, the key that updCamera and
					// updCameraPassword later pass to update.
					camera.setIndex(c.getInt(c.getColumnIndex("cameraNo")));
					camera.setUrl(c.getString(c.getColumnIndex("url")));
					camera.setIp(c.getString(c.getColumnIndex("ip")));
					camera.setPort(c.getInt(c.getColumnIndex("port")));
					camera.setType(c.getInt(c.getColumnIndex("type")));
					camera.setUid(c.getString(c.getColumnIndex("uid")));
					camera.setUser(c.getString(c.getColumnIndex("user")));
					camera.setPassword(c.getString(c.getColumnIndex("password")));
					camera.setRoomNo(c.getInt(c.getColumnIndex("roomNo")));
					camera.setName(c.getString(c.getColumnIndex("name")));
					camera.setState(c.getInt(c.getColumnIndex("state")));
					list.add(camera);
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
			return list;
		}
	}

	/**
	 * TUTK cameras (type 6) with their room names, for the security tab
	 */
	public List<DBTutkCamera> selAllTutk() {
		synchronized (DBHelder.LOCK) {
			List<DBTutkCamera> list = new ArrayList<DBTutkCamera>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				String gatewayId = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
				// The room is matched only among type 1 floorAndRoom rows of the same gateway; a
				// camera without one keeps its row with a null roomname column.
				c = db.rawQuery("select camera.*, floorAndRoom.name as roomname from camera"
						+ " left outer join floorAndRoom on floorAndRoom.floorAndRoomNo = camera.roomNo and floorAndRoom.type = 1 and floorAndRoom.gatewayId = camera.gatewayId"
						+ " where camera.type = 6 and camera.gatewayId=? order by camera.cameraNo",
						new String[] { gatewayId });
				while (c.moveToNext()) {
					DBTutkCamera camera = new DBTutkCamera();
					// Unlike selCameras, the number is read as a long here, and the notification,
					// channel, snapshot and SD card prompt columns are read too.
					camera.setIndex(c.getLong(c.getColumnIndex("cameraNo")));
					camera.setName(c.getString(c.getColumnIndex("name")));
					camera.setUid(c.getString(c.getColumnIndex("uid")));
					camera.setUser(c.getString(c.getColumnIndex("user")));
					camera.setPassword(c.getString(c.getColumnIndex("password")));
					camera.setRoomname(c.getString(c.getColumnIndex("roomname")));
					camera.setEvent_notification(c.getInt(c.getColumnIndex("event_notification")));
					camera.setChannel(c.getInt(c.getColumnIndex("camera_channel")));
					camera.setBytsSnapshot(c.getBlob(c.getColumnIndex("snapshot")));
					camera.setShowTipsForFormatSDCard(c.getInt(c.getColumnIndex("ask_format_sdcard")));
					camera.setState(c.getInt(c.getColumnIndex("state")));
					list.add(camera);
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
			return list;
		}
	}

	/**
	 * 修改摄像头; 0 成功, 1 无此摄像头
	 */
	public int updCamera(OCamera camera) {
		// Nine columns are written; state and the columns read only by selAllTutk keep their
		// stored values.
		ContentValues cv = new ContentValues();
		cv.put("url", camera.getUrl());
		cv.put("ip", camera.getIp());
		cv.put("port", camera.getPort());
		cv.put("type", camera.getType());
		cv.put("uid", camera.getUid());
		cv.put("user", camera.getUser());
		cv.put("password", camera.getPassword());
		cv.put("roomNo", camera.getRoomNo());
		cv.put("name", camera.getName());
		return update(cv, camera.getIndex());
	}

	/**
	 * 只修改密码; 0 成功, 1 无此摄像头
	 */
	public int updCameraPassword(OCamera camera) {
		// Writes the password column alone, keyed by the camera's index.
		ContentValues cv = new ContentValues();
		cv.put("password", camera.getPassword());
		return update(cv, camera.getIndex());
	}

	private int update(ContentValues cv, int cameraNo) {
		synchronized (DBHelder.LOCK) {
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				// update returns the number of rows changed, so 0 means no camera of this number
				// under the current gateway; that, or an exception, leaves rc at 1.
				if (db.update("camera", cv, "cameraNo=? and gatewayId=?", new String[] { String.valueOf(cameraNo),
						BoYunApplication.getInstance().getGateway().getUdpGatewayId() }) > 0) {
					rc = 0;
				} else {
					LogUtil.e(TAG, "update()-没有编号为[" + cameraNo + "]的摄像头");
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
}
