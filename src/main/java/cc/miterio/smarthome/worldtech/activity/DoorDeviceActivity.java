/*
 * Reuses the indoor unit editor but maps its extra field to the camera's uid instead of its ip,
 * with a room-number hint.
 */
package cc.miterio.smarthome.worldtech.activity;

import cc.miterio.smarthome.worldtech.R;

/**
 * 门口机编辑：名称和户外机房间号。门口机的房间号存放在uid中（见DeviceAddActivity.saveDoorCamera）
 */
public class DoorDeviceActivity extends DoorDeviceHomeActivity {

	@Override
	protected int getExtraHint() {
		return R.string.dm_door_room_no;
	}

	@Override
	protected String getExtra() {
		return oCamera.getUid();
	}

	@Override
	protected void setExtra(String extra) {
		oCamera.setUid(extra);
	}
}
