package cc.miterio.smarthome.worldtech.app;

import android.app.Activity;
import android.app.Application;

import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.SoftwareSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the state the screens and actions share. The gateway is null until a
 * login sets it; every DAO reads its udpGatewayId.
 */
public class BoYunApplication extends Application {

	private static BoYunApplication instance;

	private Gateway gateway;
	private SoftwareSettings softwareSettings;
	/** Which screen is in front; Constat.getFlag maps it to the broadcast action for replies. */
	private int activityFlag;
	/** Camera UID to connection state. */
	private Map<String, Integer> statemap = new HashMap<String, Integer>();
	/** The door lock whose screen is open. */
	private DeviceItem currentLock;
	private List<Activity> activities = new ArrayList<Activity>();
	/** When set, UDP frames from any host other than MinaService.UDP_HOST are dropped. */
	private boolean lockUdpHost;
	/** When set, ZCLAction drops incoming attribute reports. */
	private boolean btnMoveFlag;

	public static BoYunApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public Gateway getGateway() {
		return gateway;
	}

	public void setGateway(Gateway gateway) {
		this.gateway = gateway;
	}

	public SoftwareSettings getSoftwareSettings() {
		return softwareSettings;
	}

	public void setSoftwareSettings(SoftwareSettings softwareSettings) {
		this.softwareSettings = softwareSettings;
	}

	public int getActivityFlag() {
		return activityFlag;
	}

	public void setActivityFlag(int activityFlag) {
		this.activityFlag = activityFlag;
	}

	public Map<String, Integer> getStatemap() {
		return statemap;
	}

	public DeviceItem getCurrentLock() {
		return currentLock;
	}

	public void setCurrentLock(DeviceItem currentLock) {
		this.currentLock = currentLock;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public boolean isLockUdpHost() {
		return lockUdpHost;
	}

	public boolean isBtnMoveFlag() {
		return btnMoveFlag;
	}
}
