package cc.miterio.smarthome.worldtech.dao;

import android.content.Context;

import cc.miterio.smarthome.worldtech.bo.OCamera;

import java.util.List;

/**
 * The cameras of the security views. The camera table belongs to CameraDao, which this reads
 * through.
 */
public class SecurityDao {

	private CameraDao cameraDao;

	public SecurityDao(Context context) {
		cameraDao = new CameraDao(context);
	}

	/**
	 * 某房间的摄像头; roomNo -1 为全部
	 */
	public List<OCamera> selAllCamera(int roomNo) {
		return cameraDao.selCameraFromRoomNo(roomNo);
	}
}
