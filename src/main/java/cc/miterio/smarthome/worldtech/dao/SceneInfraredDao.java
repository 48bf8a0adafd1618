/*
 * Stores, edits, deletes and lists the sceneInfrared rows that tie an infrared code index and a
 * delay to a group and scene, with every row scoped to the current gateway's UDP id. Each method
 * takes DBHelder.LOCK and opens the database from the helper. Database exceptions are not caught
 * here; they go to the caller. Insert returns 0 or -1, while update returns 0 or 1.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.SceneInfrared;
import cc.miterio.smarthome.worldtech.db.DBHelder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SceneInfraredDao {
	
	private DBHelder helper;
	private String TAG = "SceneInfraredDao";
	
	public SceneInfraredDao(Context context) {
		helper = new DBHelder(context);
	}
	
	/**
	 * 保存一条情景红外到数据库
	 * @param sceneInfrared
	 * @return
	 * @throws Exception
	 */
	public int insSceneInfrared(SceneInfrared sceneInfrared) throws Exception{	
		// With no try block, an exception from any database call propagates to the caller, and the
		// synchronized block still releases the lock.
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("sceneInfraredNo", sceneInfrared.getSceneInfraredNo());
		cv.put("groupId", sceneInfrared.getGroupId());
		cv.put("senceId", sceneInfrared.getSenceId());
		cv.put("reservedField", sceneInfrared.getReservedField());
		cv.put("irIndex", sceneInfrared.getIrIndex());
		cv.put("delay", sceneInfrared.getDelay());
		cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());	
		//rc = 0-成功
		long rc = db.insert("sceneInfrared", null, cv);
		if(rc < 0) {
			rc = -1;
			Log.e(TAG, "insSceneInfrared()-添加情景红外失败");
		} else {
			rc = 0;
			Log.i(TAG, "insSceneInfrared()-添加情景红外成功");
		}
		db.close();
		return (int) rc;
	  }
	}
	
	/**
	 * 根据情景红外控制编号删除一条情景红外
	 * @param sceneInfraredNo
	 * @throws IOException
	 */
	public void delSceneInfraredBySceneInfraredNo(int sceneInfraredNo) throws IOException{
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from sceneInfrared where sceneInfraredNo = ? and gatewayId=? ", new Object[] { sceneInfraredNo,BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
		db.close();
	  }
	}
	
	
	/**
	 * 根据情景红外编号修改一条情景红外
	 * @param sceneInfraredNo
	 * @return
	 */
	public int updSceneInfrared(int sceneInfraredNo,int groupId,int senceId,int reservedField,int irIndex,int delay){
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int rc = 0;
		ContentValues cv = new ContentValues();
		// sceneInfraredNo is rewritten with the value the WHERE clause matches on. gatewayId is
		// not in the values, so the row keeps its gateway.
		cv.put("sceneInfraredNo", sceneInfraredNo);
		cv.put("groupId", groupId);
		cv.put("senceId", senceId);
		cv.put("reservedField", reservedField);
		cv.put("irIndex", irIndex);
		cv.put("delay", delay);
		String where = "sceneInfraredNo=? and gatewayId=? ";
		String[] whereValue = { String.valueOf(sceneInfraredNo) ,BoYunApplication.getInstance().getGateway().getUdpGatewayId()};
		// rc = 1-失败
		rc = db.update("sceneInfrared", cv, where, whereValue);
		if(rc <= 0) {
			rc = 1;
			Log.e(TAG, "updSceneInfrared()-修改情景红外码失败。");
		} else {
			rc = 0;
			Log.i(TAG, "updSceneInfrared()-修改情景红外码成功。");
		}
		db.close();
		return rc;
	  }
	}
	
	/**
	 * 查询所有情景红外数据
	 * @return
	 * @throws IOException
	 */
	public List<SceneInfrared> selAllSceneInfrared() throws IOException{	
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<SceneInfrared> list = new ArrayList<SceneInfrared>();
		// All of the gateway's rows are returned in no set order, and no rows gives an empty list.
		Cursor c = db.rawQuery("select * from sceneInfrared where gatewayId=? ", new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
		while (c.moveToNext()) {
			SceneInfrared sceneInfrared = new SceneInfrared();
			sceneInfrared.setSceneInfraredNo(c.getInt(c.getColumnIndex("sceneInfraredNo")));
			sceneInfrared.setGroupId(c.getInt(c.getColumnIndex("groupId")));
			sceneInfrared.setSenceId(c.getInt(c.getColumnIndex("senceId")));
			sceneInfrared.setReservedField(c.getInt(c.getColumnIndex("reservedField")));
			sceneInfrared.setIrIndex(c.getInt(c.getColumnIndex("irIndex")));
			sceneInfrared.setDelay(c.getInt(c.getColumnIndex("delay")));
			list.add(sceneInfrared);
		}
		c.close();
		db.close();
		return list;
	  }
	}

}
