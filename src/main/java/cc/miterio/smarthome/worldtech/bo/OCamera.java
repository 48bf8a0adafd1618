package cc.miterio.smarthome.worldtech.bo;

/**
 * Mutable record of one camera entry: addressing values (url, ip, port, uid), login values, a room
 * number, a name, a type and a state, each with a plain getter and setter.
 */
public class OCamera {
	private int index;
	private String url;
	private String ip;
	/**
	 * Any int is accepted; nothing here keeps it within 0 to 65535.
	 */
	private int port;
	private int type;
	private String uid;
	private String user;
	/**
	 * Held as a plain String and returned unchanged by getPassword; null until set.
	 */
	private String password;
	private int roomNo;
	private String name;
	/**
	 * No meaning is fixed for the values here; it starts at 0.
	 */
	private int state;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public int getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(int roomNo) {
		this.roomNo = roomNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
