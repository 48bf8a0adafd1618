package cc.miterio.smarthome.worldtech.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cc.miterio.smarthome.worldtech.activity.ErrorReportActivity;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.SoftwareSettings;
import cc.miterio.smarthome.worldtech.util.AppTool;

import java.io.PrintWriter;
import java.io.StringWriter;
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
		// A crash opens the error report in a new process: this one is ended.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter errorMessage = new StringWriter();
				ex.printStackTrace(new PrintWriter(errorMessage));
				Intent intent = new Intent(BoYunApplication.this, ErrorReportActivity.class);
				intent.putExtra("version", AppTool.getVersionName(BoYunApplication.this));
				intent.putExtra("errorMessage", errorMessage.toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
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
