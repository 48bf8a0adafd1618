package cc.miterio.smarthome.worldtech.tutk.bo;

import com.tutk.IOTC.Camera;

import java.util.UUID;

/**
 * One camera of the monitor list: an IOTC camera session plus what the app keeps for it (name,
 * UID, login, room, stored snapshot and the last connection state it saw). getUUID() is this
 * instance's own id, which SecurityFragment uses to pair it with its CDeviceInfo.
 */
public class MyCamera extends Camera {

	public int LastAudioMode;
	private final String uuid = UUID.randomUUID().toString();
	private String name;
	private String uid;
	private String acc;
	private String pwd;
	private String roomname;
	private byte[] bytsSnapshot;
	private int status;

	public MyCamera(String name, String uid, String acc, String pwd) {
		this.name = name;
		this.uid = uid;
		this.acc = acc;
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public String getUID() {
		return uid;
	}

	public String getUUID() {
		return uuid;
	}

	public String getmAcc() {
		return acc;
	}

	public String getPassword() {
		return pwd;
	}

	public void setPassword(String pwd) {
		this.pwd = pwd;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public byte[] getBytsSnapshot() {
		return bytsSnapshot;
	}

	public void setBytsSnapshot(byte[] bytsSnapshot) {
		this.bytsSnapshot = bytsSnapshot;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
