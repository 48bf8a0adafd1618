/*
 * Bean for one stored camera row: name, UID, login, room, channel, notification setting, snapshot
 * bytes, SD-card tip flag and state. Every setter stores exactly what it gets, null included, with
 * no check or conversion.
 */
package cc.miterio.smarthome.worldtech.tutk.bo;

public class DBTutkCamera {
	/**
	 * A long key, unlike the int fields beside it.
	 */
	private long index;
	private String name;
	private String uid;
	private String user;
	private String password;
	private String roomname;
	private int event_notification;
	private int channel;
	/**
	 * The getter and setter pass the same array reference, so changing the returned array changes
	 * what this object holds.
	 */
	private byte[] bytsSnapshot;
	/**
	 * Kept as an int here, where CDeviceInfo holds the same setting as a boolean.
	 */
	private int showTipsForFormatSDCard;
	/**
	 * Stored and returned unchanged; nothing in this class limits its range.
	 */
	private int state;

	public long getIndex() {
		return index;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public int getEvent_notification() {
		return event_notification;
	}

	public void setEvent_notification(int event_notification) {
		this.event_notification = event_notification;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public byte[] getBytsSnapshot() {
		return bytsSnapshot;
	}

	public void setBytsSnapshot(byte[] bytsSnapshot) {
		this.bytsSnapshot = bytsSnapshot;
	}

	public int getShowTipsForFormatSDCard() {
		return showTipsForFormatSDCard;
	}

	public void setShowTipsForFormatSDCard(int showTipsForFormatSDCard) {
		this.showTipsForFormatSDCard = showTipsForFormatSDCard;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
