package cc.miterio.smarthome.worldtech.core;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.GatewayVersion;
import cc.miterio.smarthome.worldtech.update.UpdateApkManager;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Whether the update server (see UpdateApkManager) holds newer software ("gateway/<model>") or
 * CC2530 firmware ("cc2530/<model>") for the gateway; sets GatewayVersion's flags.
 */
public class GatewayVersionCheck {
	private int softwareVersion;
	private int cc2530Version;
	private String model;

	public GatewayVersionCheck(int softwareVersion, int cc2530Version, String model) {
		this.softwareVersion = softwareVersion;
		this.cc2530Version = cc2530Version;
		this.model = model;
	}

	/** 0 when either has an update, 1 otherwise. Goes to the network, so not on the UI thread. */
	public Integer checkVersion() {
		GatewayVersion.gatewayNeedUpdate = isNewer("gateway/", softwareVersion);
		GatewayVersion.cc2530NeedUpdate = isNewer("cc2530/", cc2530Version);
		return GatewayVersion.gatewayNeedUpdate || GatewayVersion.cc2530NeedUpdate ? 0 : 1;
	}

	private boolean isNewer(String product, int version) {
		if (model == null) {
			return false;
		}
		JSONObject newest;
		try {
			newest = UpdateApkManager.getNewest(BoYunApplication.getInstance(),
					product + URLEncoder.encode(model, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		return newest != null && newest.getIntValue("versionCode") > version;
	}
}
