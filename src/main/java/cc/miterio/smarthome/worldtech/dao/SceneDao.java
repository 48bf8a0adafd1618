package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Scene;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the scene table. A room's all-on and all-off scenes carry its roomNo and
 * onOffFlag 1 or 0. Scoped to the current gateway's UDP id; every method holds DBHelder.LOCK.
 */
public class SceneDao {

	private static final String TAG = "SceneDao";

	private DBHelder helper;

	public SceneDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 保存情景; 0 成功, 1 失败. It replaces the row held under the scene's number, so a scene stored
	 * by its screen and again by the table re-read after the gateway's "tu" is held once.
	 */
	public int insScene(Scene scene) {
		synchronized (DBHelder.LOCK) {
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				db.delete("scene", "sceneNo=? and gatewayId=?", new String[] { String.valueOf(scene.getSceneNo()),
						BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				ContentValues cv = new ContentValues();
				cv.put("sceneNo", scene.getSceneNo());
				cv.put("sceneName", scene.getSceneName());
				cv.put("roomNo", scene.getRoomNo());
				cv.put("onOffFlag", scene.getOnOffFlag());
				cv.put("sceneId", scene.getSceneId());
				cv.put("groupId", scene.getGroupId());
				cv.put("picId", scene.getPicId());
				cv.put("bak", scene.getBak());
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				if (db.insert("scene", null, cv) >= 0) {
					rc = 0;
				} else {
					LogUtil.e(TAG, "insScene()-添加情景失败" + scene);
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
	 * 删除房间的全开(1)或全关(0)情景
	 */
	public void delScene(int roomNo, int onOffFlag) {
		execSQL("delete from scene where roomNo = ? and onOffFlag = ? and gatewayId=?", roomNo, onOffFlag);
	}

	public void delSceneBySceneNo(int sceneNo) {
		execSQL("delete from scene where sceneNo = ? and gatewayId=?", sceneNo);
	}

	public void updSceneName(int sceneNo, String sceneName) {
		execSQL("update scene set sceneName = ? where sceneNo = ? and gatewayId=?", sceneName, sceneNo);
	}

	/**
	 * 房间的全开(1)或全关(0)情景, 无则为null
	 */
	public Scene selOnOffSceneByRoomNoAndOnOffFlag(int roomNo, int onOffFlag) {
		List<Scene> list = selScenes("roomNo=? and onOffFlag=?", String.valueOf(roomNo), String.valueOf(onOffFlag));
		return list.size() > 0 ? list.get(0) : null;
	}

	public Scene selSceneBySceneNo(int sceneNo) {
		List<Scene> list = selScenes("sceneNo=?", String.valueOf(sceneNo));
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 所有情景ID, for picking a free number
	 */
	public List<Integer> selAllSceneId() {
		List<Integer> list = new ArrayList<Integer>();
		for (Scene scene : selScenes(null)) {
			list.add(scene.getSceneId());
		}
		return list;
	}

	/**
	 * All scenes of the gateway logged in, the highest scene number first
	 */
	public List<Scene> selAllSceneByUserOrderBySceneNoReversed() {
		List<Scene> list = selScenes(null);
		Collections.reverse(list);
		return list;
	}

	/** Scenes of the current gateway matching where (null = all), by ascending sceneNo. */
	private List<Scene> selScenes(String where, String... whereArgs) {
		synchronized (DBHelder.LOCK) {
			List<Scene> list = new ArrayList<Scene>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				String[] args = new String[whereArgs.length + 1];
				System.arraycopy(whereArgs, 0, args, 0, whereArgs.length);
				args[whereArgs.length] = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
				c = db.rawQuery("select * from scene where " + (where == null ? "" : where + " and ")
						+ "gatewayId=? order by sceneNo", args);
				while (c.moveToNext()) {
					Scene scene = new Scene();
					scene.setSceneNo(c.getInt(c.getColumnIndex("sceneNo")));
					scene.setSceneName(c.getString(c.getColumnIndex("sceneName")));
					scene.setRoomNo(c.getInt(c.getColumnIndex("roomNo")));
					scene.setOnOffFlag(c.getInt(c.getColumnIndex("onOffFlag")));
					scene.setSceneId(c.getInt(c.getColumnIndex("sceneId")));
					scene.setGroupId(c.getInt(c.getColumnIndex("groupId")));
					scene.setPicId(c.getInt(c.getColumnIndex("picId")));
					scene.setBak(c.getInt(c.getColumnIndex("bak")));
					list.add(scene);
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

	/** Runs sql with args plus the current gateway id as the last parameter. */
	private void execSQL(String sql, Object... args) {
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				Object[] bindArgs = new Object[args.length + 1];
				System.arraycopy(args, 0, bindArgs, 0, args.length);
				bindArgs[args.length] = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
				db.execSQL(sql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
}
