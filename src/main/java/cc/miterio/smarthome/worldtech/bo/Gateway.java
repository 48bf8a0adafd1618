/*
 * Holds the settings of one gateway: hardware, software and cc2530 versions, static and domain
 * server fields, local addressing, a DHCPmode value, a user name and password, a model and name,
 * the UDP id, password, address and port, a time, a time-zone value and two flags.
 * BoYunApplication holds the current one, which stays null until a login sets it. The class has no
 * logic, and every setter stores its value unchecked.
 */
package cc.miterio.smarthome.worldtech.bo;

import java.io.Serializable;

/**
 * Serializable with serialVersionUID fixed at 1, so the object can pass whole in an Intent extra,
 * and a stream written before a field was added still reads back with that field at its default.
 */
public class Gateway implements Serializable {
	private static final long serialVersionUID = 1L;
	private int gatewayNo;
	private int hardwareVersion;
	private int softwareVersion;
	/**
	 * staticServerPort pairs with staticServerIP; domainServerPort has no address field of its own
	 * here.
	 */
	private int staticServerPort;
	private String staticServerIP;
	private int domainServerPort;
	private String localStaticIP;
	private String localGateway;
	private String localNetMask;
	private int DHCPmode;
	/**
	 * userName and password are one pair and udpGatewayId and udpPassword another; setting one
	 * pair leaves the other as it was.
	 */
	private String userName;
	private String password;
	private String model;
	private String myName;
	private String udpGatewayId;
	private String udpPassword;
	/**
	 * UserStorage keeps its own udpIp in preferences, and nothing in this class keeps that value
	 * in step with this field.
	 */
	private String udpIp;
	/**
	 * An int with no range check, so a value above 65535 is stored as given.
	 */
	private int udpPort;
	private long time;
	private int timeZoneSet;
	private int cc2530Version;
	private int queryAllGatewayFlag;
	/** 1 = the gateway logged in last (column lastLoginFlag). */
	private int lastLoginFlag;

	public int getGatewayNo() {
		return gatewayNo;
	}

	public void setGatewayNo(int gatewayNo) {
		this.gatewayNo = gatewayNo;
	}

	public int getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(int hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public int getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(int softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public int getStaticServerPort() {
		return staticServerPort;
	}

	public void setStaticServerPort(int staticServerPort) {
		this.staticServerPort = staticServerPort;
	}

	public String getStaticServerIP() {
		return staticServerIP;
	}

	public void setStaticServerIP(String staticServerIP) {
		this.staticServerIP = staticServerIP;
	}

	public int getDomainServerPort() {
		return domainServerPort;
	}

	public void setDomainServerPort(int domainServerPort) {
		this.domainServerPort = domainServerPort;
	}

	public String getLocalStaticIP() {
		return localStaticIP;
	}

	public void setLocalStaticIP(String localStaticIP) {
		this.localStaticIP = localStaticIP;
	}

	public String getLocalGateway() {
		return localGateway;
	}

	public void setLocalGateway(String localGateway) {
		this.localGateway = localGateway;
	}

	public String getLocalNetMask() {
		return localNetMask;
	}

	public void setLocalNetMask(String localNetMask) {
		this.localNetMask = localNetMask;
	}

	public int getDHCPmode() {
		return DHCPmode;
	}

	public void setDHCPmode(int DHCPmode) {
		this.DHCPmode = DHCPmode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getMyName() {
		return myName;
	}

	public void setMyName(String myName) {
		this.myName = myName;
	}

	public String getUdpGatewayId() {
		return udpGatewayId;
	}

	public void setUdpGatewayId(String udpGatewayId) {
		this.udpGatewayId = udpGatewayId;
	}

	public String getUdpPassword() {
		return udpPassword;
	}

	public void setUdpPassword(String udpPassword) {
		this.udpPassword = udpPassword;
	}

	public String getUdpIp() {
		return udpIp;
	}

	public void setUdpIp(String udpIp) {
		this.udpIp = udpIp;
	}

	public int getUdpPort() {
		return udpPort;
	}

	public void setUdpPort(int udpPort) {
		this.udpPort = udpPort;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getTimeZoneSet() {
		return timeZoneSet;
	}

	public void setTimeZoneSet(int timeZoneSet) {
		this.timeZoneSet = timeZoneSet;
	}

	public int getCc2530Version() {
		return cc2530Version;
	}

	public void setCc2530Version(int cc2530Version) {
		this.cc2530Version = cc2530Version;
	}

	public int getQueryAllGatewayFlag() {
		return queryAllGatewayFlag;
	}

	public void setQueryAllGatewayFlag(int queryAllGatewayFlag) {
		this.queryAllGatewayFlag = queryAllGatewayFlag;
	}

	public int getLastLoginFlag() {
		return lastLoginFlag;
	}

	public void setLastLoginFlag(int lastLoginFlag) {
		this.lastLoginFlag = lastLoginFlag;
	}
}
