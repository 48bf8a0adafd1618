package cc.miterio.smarthome.worldtech.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.OCamera;
import cc.miterio.smarthome.worldtech.bo.SceneBind;
import cc.miterio.smarthome.worldtech.core.BoYunAction;
import cc.miterio.smarthome.worldtech.dao.CameraDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.SceneBindDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceTool {

	private static final String TAG = "DeviceTool";

	public static boolean isSensor(int appDeviceId) {
		boolean ret = false;
		if (appDeviceId == 1021 || appDeviceId == 1022 || appDeviceId == 1026) {
			ret = true;
		} else if (appDeviceId == 1032) {
			ret = true;
		}
		return ret;
	}

	public static boolean isSensorByDeviceType(int deviceType) {
		boolean ret = false;
		if (deviceType >= 37 && deviceType <= 42) {
			ret = true;
		}
		return ret;
	}

	public static boolean isAlarm(int zoneStatus, int securityFlag) {
		boolean ret = false;
		String str = StringUtil.intToBinaryString(zoneStatus);
		int alarm1 = str.charAt(0);
		int alarm2 = str.charAt(1);
		if (securityFlag == 0 && (alarm1 == '1' || alarm2 == '1')) {// 撤防的情况下
			ret = true;
		} else {
			if (str.charAt(3) == '1') {
				ret = true;
			}
		}

		return ret;
	}
	public static boolean isAlarm(int zoneStatus) {
		boolean ret = false;
		String str = StringUtil.intToBinaryString(zoneStatus);
		int alarm1 = str.charAt(0);
		int alarm2 = str.charAt(1);
		if (alarm1 == '1' || alarm2 == '1') {//没有设防情况下
			ret = true;
		}else{
			if (str.charAt(3) == '1') {
				ret = true;
			}
		}
		return ret;
	}

	public static boolean isIrDevice(int deviceType) {
		boolean ret = false;
		if (deviceType == 5 || deviceType == 6 || deviceType == 31
				|| deviceType == 555) {
			ret = true;
		}
		return ret;
	}
	public static int getalarmSecurityIcon(int deviceType) {
		int iconNo;
		switch (deviceType) {
		case 18:
			iconNo = R.drawable.keranqiti_alarm;
			break;
		case 40:
			iconNo = R.drawable.mengci_alarm;
			break;
		case 41:
			iconNo = R.drawable.hongwai_alarm;
			break;
		case 42:
			iconNo = R.drawable.huozai_alarm;
			break;
		case 43:
			iconNo = R.drawable.pmtwofive_alarm;
			break;
		case 44:
			iconNo = R.drawable.cotwo_alarm;
			break;
		case 45:
			iconNo = R.drawable.yiwei_alarm;
			break;
		case 46:
			iconNo = R.drawable.i_water_sensor;
			break;
		case 103:
			iconNo = R.drawable.d_lock;
			break;
		case 60:
			iconNo = R.drawable.jinji_alarm;
			break;
		default:
			iconNo = R.drawable.jinji_alarm;
			break;
		}
		return iconNo;
	}
	public static int getSecurityIcon(int deviceType) {
		int iconNo;
		switch (deviceType) {
		case 6:
			iconNo = R.drawable.tv_icon;
			break;
		case 8:
		case 34:
			iconNo = R.drawable.chuanlian_icon;
			break;
		case 273:
		case 272:
			iconNo = R.drawable.backgroud_music_one;
			break;
		case 7:
			iconNo = R.drawable.bg_music;
			break;
		case 5:
			iconNo = R.drawable.aircondition_icon;
			break;
		case 27:
			iconNo = R.drawable.liangdu_270;
			break;
		case 31:
			iconNo = R.drawable.jidinghe_icon;
			break;
		case 37:
			iconNo = R.drawable.wendu_370;
			break;
		case 38:
			iconNo = R.drawable.sidu_380;
			break;
		case 18:
			iconNo = R.drawable.keranqiti_610;
			break;
		case 60:
			iconNo = R.drawable.jinji_600;
			break;
		case 40:
			iconNo = R.drawable.doors_magnetic;
			break;
		case 41:
			iconNo = R.drawable.hongwai_410;
			break;
		case 42:
			iconNo = R.drawable.huozai_420;
			break;
		case 43:
			iconNo = R.drawable.pm25_430;
			break;
		case 44:
			iconNo = R.drawable.co2_440;
			break;
		case 45:
			iconNo = R.drawable.yiwei_450;
			break;
		case 46:// 漏水传感器
			iconNo = R.drawable.d_water_sensor;
			break;
		case 36:
			iconNo = R.drawable.doorlock_icon;
			break;
		case 70:
			iconNo = R.drawable.hand_item_icon;
			break;
		case 71:
			iconNo = R.drawable.window_item_icom;
			break;
		case 103:
			iconNo = R.drawable.doorlock_icon;
			break;
		case 555:
			iconNo = R.drawable.remotemain;
			break;
		default:
			iconNo = R.drawable.jinji_600;
			break;
		}
		return iconNo;
	}
	public static int getlightstatus(int deviceType, int status) {
		int iconNo = 0;
		switch (deviceType) {
		case 1:// 普通灯
		case 3:// 无线面板
			if (status > 0) {
				iconNo = R.drawable.lightc;
			} else {
				iconNo = R.drawable.lighta;
			}
			break;
		case 4:// RF插座
		case 100:// 夜灯
			if (status > 0) {
				iconNo = R.drawable.socket;
			} else {
				iconNo = R.drawable.offsocket;
			}
			break;
		case 32:// RGB
			if (status > 0) {
				iconNo = R.drawable.rgb;
			} else {
				iconNo = R.drawable.rgboff;
			}
			break;

		default:
			break;
		}
		return iconNo;
	}
	public static int getSecurityIconandarmstatus(int deviceType, int ArmStatus,
			int saturation) {
		int iconNo = 0;
		switch (deviceType) {
		case 39:// 空气质量传感器
		case 61:
			if (ArmStatus == 0) {
				iconNo = R.drawable.yiwei_450;
			} else {
				iconNo = R.drawable.yiwei_450;
			}
			break;
		case 40:// 门磁
			if (saturation == 0) {
				iconNo = R.drawable.menci_open;
			} else {
				iconNo = R.drawable.menci_close;
			}
			break;
		case 42:// 天然气传感器
			if (ArmStatus == 0) {
				iconNo = R.drawable.huozai_420;
			} else {
				iconNo = R.drawable.huozai_420;
			}
			break;
		case 18:// 可燃气体
			if (ArmStatus == 0) {
				iconNo = R.drawable.smoke_arm;
			} else {
				iconNo = R.drawable.smoke_arm;
			}
			break;
		case 70:// 手动报警
			iconNo = R.drawable.hand_item_icon;
			break;
		case 41:// 人体红外
			if (saturation == 0) {
				iconNo = R.drawable.infrared_no;
			} else {
				iconNo = R.drawable.infrared_yes;
			}
			break;
		case 60:// 紧急按钮
			if (ArmStatus == 0) {
				iconNo = R.drawable.jinji_600;
			} else {
				iconNo = R.drawable.jinji_600;
			}
			break;
		default:
			break;
		}
		return iconNo;

	}
	public static int getlowPowerDevicePicId(int deviceType) {
		int picId;
		switch (deviceType) {
		case 37:// 无线温度传感器
			picId = R.drawable.pltemperature;
			break;
		case 38:// 无线湿度传感器
			picId = R.drawable.plhumidity;
			break;
		case 27:
			picId = R.drawable.pllight;
			break;
		case 40:
			picId = R.drawable.offline_doors_magnetic;
			break;
		case 41:
			picId = R.drawable.plinfrared;
			break;
		case 42:
			picId = R.drawable.offline_combustible;
			break;
		case 43:
			picId = R.drawable.plpm25;
			break;
		case 44:
			picId = R.drawable.plco2;
			break;
		case 45:
			picId = R.drawable.plsmell;
			break;
		case 60:
			picId = R.drawable.plemergency;
			break;
		default:
			picId = R.drawable.pltemperature;
			break;
		}
		return picId;
	}
	public static int getoffDevicePicId(int deviceType) {
		int picId = R.drawable.offline_diming;// 默认调光灯
		switch (deviceType) {
		case 3:// 无线面板灯
			picId = R.drawable.offline_switch_panel;
			break;
		case 0:// 调光灯
			picId = R.drawable.offline_diming;
			break;
		case 1:// 无线普通灯
			picId = R.drawable.offline_light;
			break;
		case 2:
			picId = R.drawable.offline_diming;
			break;
		case 4:
			picId = R.drawable.offline_socket;
			break;
		case 5:// 无线空调
			picId = R.drawable.offline_air;
			break;
		case 6:// 联动电视
			picId = R.drawable.offline_tv;
			break;
		case 31:
			picId = R.drawable.offline_stb;// 联动机顶盒图标
			break;
		case 7:
			picId = R.drawable.offline_bgmusic;
			break;
		case 8:
			picId = R.drawable.offline_curtain;
			break;
		case 34:
			picId = R.drawable.offline_curtain;
			break;
		case 14:// 摄像头
			picId = R.drawable.offline_camera;
			break;
		case 22:
			picId = R.drawable.offline_panel;
			break;
		case 33:
			picId = R.drawable.offline_panel;
			break;
		case 35:
			picId = R.drawable.offline_phone;
			break;// 对讲
		case 23:
			picId = R.drawable.offline_remote;
			break;// 通用遥控器
		case 26:
			picId = R.drawable.offline_ir;
			break;// 功能键
		case 36:
			picId = R.drawable.offline_lock;
			break;// 智能门锁
		case 18:// 可燃气体
			picId = R.drawable.plsmoke;
			break;
		case 32:// RGB
			picId = R.drawable.offline_light;
			break;
		case 91:
			picId = R.drawable.offline_panel;
			break;
		case 92:
			picId = R.drawable.offline_panel;
			break;
		case 273:
		case 272:
			picId = R.drawable.backgroud_music_offline;
			break;
		case 27:
			picId = R.drawable.pllight;
			break;
		case 37:// 无线温度传感器
			picId = R.drawable.pltemperature;
			break;
		case 38:// 无线湿度传感器
			picId = R.drawable.plhumidity;
			break;
		case 39:// 空气质量传感器-1022
			picId = R.drawable.offline_air_quality;
			break;
		case 100:// 夜灯
			picId = R.drawable.offline_socket;
			break;
		case 40:
			picId = R.drawable.offline_doors_magnetic;
			break;
		case 41:
			picId = R.drawable.plinfrared;
			break;
		case 42:
			picId = R.drawable.offline_combustible;
			break;
		case 43:// PM2.5-928
			picId = R.drawable.plpm25;
			break;
		case 44:// CO2-929
			picId = R.drawable.plco2;
			break;
		case 45:// 异味-930
			picId = R.drawable.plsmell;
			break;
		case 60:// 紧急按钮
			picId = R.drawable.plemergency;
			break;
		case 70:// 手动报警
			picId = R.drawable.offline_machinehand;
			break;
		case 71:// 打开窗户
			picId = R.drawable.offline_open_window;
			break;
		case 80:// 血压计
			picId = R.drawable.offline_blood_pressure_icon;
			break;
		case 81:// 体重计
			picId = R.drawable.offline_weight_icon;
			break;
		case 103:// 智能门锁
			picId = R.drawable.offline_lock;
			break;
		default:
			break;
		}
		return picId;

	}
	public static int getDevicePicId(int deviceType, int appDeviceId,
			int EndPoint) {
		int picId = R.drawable.d_diming;
		// 65535 表示按 appDeviceId 区分设备
		if (deviceType == 65535) {
			switch (appDeviceId) {
			case 0:
				picId = R.drawable.d_switch_panel;
				break;
			case 1:
				picId = R.drawable.d_diming;
				break;
			case 2:
				picId = R.drawable.d_socket;
				break;
			case 4:
				picId = R.drawable.d_scene_panel;
				break;
			case 6:
				picId = R.drawable.d_remote;
				break;
			case 10:
				picId = R.drawable.d_ir;
				break;
			case 11:
				picId = R.drawable.d_relay;
				break;
			case 12:
				picId = R.drawable.d_scene_panel;
				break;
			case 1632:
				picId = R.drawable.touchuan_one;
				break;
			case 13:
				picId = R.drawable.d_intercom;
				break;
			case 14:
				picId = R.drawable.d_curtain;
				break;
			case 256:
				picId = R.drawable.d_light;
				break;
			case 257:
				picId = R.drawable.d_diming;
				break;
			case 129:
				picId = R.drawable.d_open_window;
				break;
			case 128:
				picId = R.drawable.d_machinehand;
				break;
			case 930:// 异味-930
				picId = R.drawable.d_yiwei;
				break;
			case 258:
				picId = R.drawable.d_rgb;
				break;
			case 261:
				picId = R.drawable.d_rgb;
				break;
			case 288:
				picId = R.drawable.d_lock;
				break;
			case 32:
				picId = R.drawable.d_scene_panel;
				break;
			case 33:
				picId = R.drawable.d_scene_panel;
				break;
			case 770://无线温湿度
				picId = R.drawable.d_humiture;
				break;
			case 773:
				picId = R.drawable.d_diming;
				break;
			case 774:
				picId = R.drawable.d_socket;
				break;
			case 259:
				picId = R.drawable.d_light;
				break;
			case 515:
				picId = R.drawable.d_curtain;
				break;
			case 254:
				picId = R.drawable.d_lock;
				break;
			case 264:
				picId = R.drawable.d_rgb;
				break;
			case 262:
				picId = R.drawable.d_light_sensor;
				break;
			case 35:
				if (EndPoint == 1) {
					picId = R.drawable.d_socket;
				} else if (EndPoint == 2) {
					picId = R.drawable.night_light;
				}
				break;
			case 929:// 二氧化碳-929
				picId = R.drawable.d_cotwo;
				break;
			case 928:// pm25-928
				picId = R.drawable.d_pmtwofive;
				break;
			case 1021:// 温湿度传感器-1021
				picId = R.drawable.d_sidu;
				break;
			case 1022:// 空气质量传感器-1022
				picId = R.drawable.d_air_quality;
				break;
			case 1026:
				picId = R.drawable.d_air_quality;
				break;
			case 1616: // 血压计
				picId = R.drawable.d_blood_pressure_icon;
				break;
			case 1617:// 体重计
				picId = R.drawable.d_weight_icon;
				break;
			default:
				break;
			}
		} else {
			switch (deviceType) {
			case 3:// 无线面板灯
				picId = R.drawable.d_switch_panel;
				break;
			case 1:// 无线普通灯
				picId = R.drawable.d_light;
				break;
			case 0:
				picId = R.drawable.d_diming;
				break;
			case 2:
				picId = R.drawable.d_diming;
				break;
			case 4:
				picId = R.drawable.d_socket;
				break;
			case 5:// 无线空调
				picId = R.drawable.d_air;
				break;
			case 6:// 联动电视
				picId = R.drawable.d_tv;
				break;
			case 7:
				picId = R.drawable.bg_music;
				break;
			case 8:
				picId = R.drawable.d_curtain;// 窗帘
				break;
			case 34:
				picId = R.drawable.d_curtain;// 窗帘
				break;
			case 22:
				picId = R.drawable.d_scene_panel;
				break;
			case 10:
				picId = R.drawable.homepage_relay;
				break;
			case 33:
				picId = R.drawable.d_scene_panel;
				break;
			case 91:
				picId = R.drawable.d_scene_panel;
				break;
			case 92:
				picId = R.drawable.d_scene_panel;
				break;
			case 31:
				picId = R.drawable.d_stb;
				break;
			case 555:
				picId = R.drawable.remotemain;
				break;
			case 256:
				picId = R.drawable.touchuan_one;
				break;
			case 272:
			case 273:
				picId = R.drawable.backgroud_music_one;
				break;
			case 70:// 手动报警
				picId = R.drawable.d_machinehand;
				break;
			case 71:// 打开窗户
				picId = R.drawable.d_open_window;
				break;
			case 23:
				picId = R.drawable.d_remote;
				break;
			case 14:
				picId = R.drawable.d_camera;
				break;
			case 18:// 可燃气体
				picId = R.drawable.d_burning_smoke_sensor;
				break;
			case 26:
				picId = R.drawable.d_ir;
				break;
			case 32:// RGB
				picId = R.drawable.d_rgb;
				break;
			case 27:// 光照度传感器
				picId = R.drawable.d_light_sensor;
				break;
			case 103://智能门锁
				picId = R.drawable.d_lock;
				break;
			case 60:// 紧急按钮
				picId = R.drawable.d_danger_bth;
				break;
			case 35:
				picId = R.drawable.d_intercom;
				break;
			case 100: // 夜灯
				if (EndPoint == 1) {
					picId = R.drawable.d_socket;
				} else if (EndPoint == 2) {
					picId = R.drawable.night_light;
				}
				break;
			case 37:// 无线温度传感器
				picId = R.drawable.d_humiture;
				break;
			case 38:// 无线湿度传感器
				picId = R.drawable.d_sidu;
				break;
			case 39:// 空气质量传感器-1022
				picId = R.drawable.d_air_quality;
				break;
			case 40:
				picId = R.drawable.d_doors_magnetic;
				break;
			case 41:
				picId = R.drawable.d_humanboyd_ir;
				break;
			case 42:
				picId = R.drawable.d_smoke;
				break;
			case 43:// PM2.5-928
				picId = R.drawable.d_pmtwofive;
				break;
			case 44:// CO2-929
				picId = R.drawable.d_cotwo;
				break;
			case 45:// 异味-930
				picId = R.drawable.d_yiwei;
				break;
			case 36:
				picId = R.drawable.d_lock;
				break;
			case 80: // 血压计
				picId = R.drawable.d_blood_pressure_icon;
				break;
			case 81:// 体重计
				picId = R.drawable.d_weight_icon;
				break;
			case 46 :
				picId = R.drawable.d_water_sensor;
				break;
			default:
				break;
			}
		}
		return picId;
	}

	public static int getDevicePicId(int deviceType) {
		int picId = 0;
		switch (deviceType) {
		case 3:// 无线面板灯
			picId = R.drawable.d_switch_panel;
			break;
		case 1:// 无线普通灯
			picId = R.drawable.d_light;
			break;
		case 0:
			picId = R.drawable.d_diming;
			break;
		case 2:
			picId = R.drawable.d_diming;
			break;
		case 4:
			picId = R.drawable.d_socket;
			break;
		case 5:// 无线空调
			picId = R.drawable.d_air;
			break;
		case 6:// 联动电视
			picId = R.drawable.d_tv;
			break;
		case 7:
			picId = R.drawable.bg_music;
			break;
		case 8:
			picId = R.drawable.d_curtain;// 窗帘
			break;
		case 34:
			picId = R.drawable.d_curtain;// 窗帘
			break;
		case 22:
			picId = R.drawable.d_scene_panel;
			break;
		case 33:
			picId = R.drawable.d_scene_panel;
			break;
		case 91:
			picId = R.drawable.d_scene_panel;
			break;
		case 92:
			picId = R.drawable.d_scene_panel;
			break;
		case 31:
			picId = R.drawable.d_stb;
			break;
		case 272:
		case 273:
			picId = R.drawable.backgroud_music_one;
			break;
		case 70:// 手动报警
			picId = R.drawable.d_machinehand;
			break;
		case 71:// 打开窗户
			picId = R.drawable.d_open_window;
			break;
		case 23:
			picId = R.drawable.d_remote;
			break;
		case 14:
			picId = R.drawable.d_camera;
			break;
		case 18:// 可燃气体
			picId = R.drawable.d_burning_smoke_sensor;
			break;
		case 26:
			picId = R.drawable.d_ir;
			break;
		case 32:// RGB
			picId = R.drawable.d_rgb;
			break;
		case 27:// 光照度传感器
			picId = R.drawable.d_light_sensor;
			break;
		case 60:// 紧急按钮
			picId = R.drawable.d_danger_bth;
			break;
		case 35:
			picId = R.drawable.d_intercom;
			break;
		case 37:// 无线温度传感器
			picId = R.drawable.d_humiture;
			break;
		case 38:// 无线湿度传感器
			picId = R.drawable.d_sidu;
			break;
		case 39:// 空气质量传感器-1022
			picId = R.drawable.d_air_quality;
			break;
		case 40:
			picId = R.drawable.d_doors_magnetic;
			break;
		case 41:
			picId = R.drawable.d_humanboyd_ir;
			break;
		case 42:
			picId = R.drawable.d_smoke;
			break;
		case 43:// PM2.5-928
			picId = R.drawable.d_pmtwofive;
			break;
		case 44:// CO2-929
			picId = R.drawable.d_cotwo;
			break;
		case 45:// 异味-930
			picId = R.drawable.d_yiwei;
			break;
		case 36:
			picId = R.drawable.d_lock;
			break;
		case 100: // 夜灯
			picId = R.drawable.d_socket;
			break;
		case 80: // 血压计
			picId = R.drawable.d_blood_pressure_icon;
			break;
		case 81:// 体重计
			picId = R.drawable.d_weight_icon;
			break;
		default:
			break;
		}
		return picId;
	}

	/***
	 * 描述：如果是附加功能键，根据动作码返回动作名
	 *
	 * @return
	 */
	public static String getOrderName(Context context, String order,
			int deviceType, int value) {
		String temp = "";
		// 如果是空调，则获取空调动作
		if (deviceType == 5) {
			final String[] typesArr = context.getResources().getStringArray(
					R.array.air_keyNames);
			HashMap<String, String> airOrder2NameMap = new HashMap<String, String>() {
				{

					put("1", typesArr[0]);
					put("2", typesArr[1]);
					put("3", typesArr[2]);
					put("4", typesArr[3]);
					put("5", typesArr[8]);
					put("6", typesArr[4]);
					put("7", typesArr[11]);
				}
			};
			// 获取温度
			String action = order.substring(1, 2);
			String tempVal = order.substring(4);
			if (action.equals("1") || action.equals("4")) {
				temp = airOrder2NameMap.get(action) + tempVal;
			} else {
				temp = airOrder2NameMap.get(action);
			}
			// 如果是电视，则获取电视功能键名称
		} else if (deviceType == 6) {
			final String[] typesArr = context.getResources().getStringArray(
					R.array.liandongtv_keyNames);
			HashMap<String, String> tvOrder2NameMap = new HashMap<String, String>() {
				{
					put("310100", typesArr[0]);
					put("310101", typesArr[1]);
					put("310102", typesArr[2]);
					put("310103", typesArr[3]);
					put("310104", typesArr[4]);
					put("310105", typesArr[5]);
					put("310106", typesArr[6]);
					put("310107", typesArr[7]);
					put("310108", typesArr[8]);
					put("310109", typesArr[9]);
					put("310110", typesArr[10]);
					put("310112", typesArr[11]);
					put("310113", typesArr[12]);
					put("310114", typesArr[13]);
					put("310115", typesArr[14]);
					put("310116", typesArr[15]);
					put("310117", typesArr[16]);
					put("310118", typesArr[17]);
					put("310119", typesArr[18]);
					put("310120", typesArr[19]);
					put("310121", typesArr[20]);
					put("310122", typesArr[21]);
					put("310123", typesArr[22]);
					put("310124", typesArr[23]);
					put("310125", typesArr[24]);
					put("310126", typesArr[25]);
					put("310127", typesArr[26]);
					put("310128", typesArr[27]);
					put("310129", typesArr[28]);
					put("310130", typesArr[29]);
					put("310131", typesArr[30]);
				}
			};

			temp = tvOrder2NameMap.get(order);
		} else if (order.equals("010007") || order.equals("010017")
				|| order.equals("010021")) {
			temp = context.getString(R.string.linkage_on);
		} else if (order.equals("010008") || order.equals("010018")
				|| order.equals("010022")) {
			temp = context.getString(R.string.linkage_off);
		} else if (order.equals("010012")) {
			temp = context.getString(R.string.linkage_turn);
		} else if (order.equals("010001")) {
			if (deviceType == 0 || deviceType == 2) {
				temp = value * 100 / 255 + "%";
			} else {
				temp = value * 100 / 255 + "%";
			}
		}

		return temp;
	}

	/***
	 * 描述：如果是附加功能键，根据动作码返回动作名
	 */
	public static String getOrderAndName(Context context, String order,
			int deviceType, int value, int iswhite) {
		String temp = "";
		if (deviceType == 5) {
			final String[] typesArr = context.getResources().getStringArray(
					R.array.air_keyNames);
			HashMap<String, String> airOrder2NameMap = new HashMap<String, String>() {
				{

					put("311000", typesArr[0]);
					put("311001", typesArr[1]);
					put("311002", typesArr[2]);
					put("311003", typesArr[3]);
					put("311004", typesArr[4]);
					put("311005", typesArr[5]);
					put("311006", typesArr[6]);
					put("311007", typesArr[7]);
					put("311008", typesArr[8]);
					put("311009", typesArr[9]);
					put("311010", typesArr[10]);
					int i;
					String temp = "3110";
					for (i = 16; i < 29; i++) {
						put(temp + i, i + "℃");
					}
					temp = "3111";
					for (i = 16; i < 29; i++) {
						put(temp + i, i + "℃");
					}

				}
			};
			temp = airOrder2NameMap.get(order);
		} else if (deviceType == 6) {
			final String[] typesArr = context.getResources().getStringArray(
					R.array.liandongtv_keyNames);
			HashMap<String, String> tvOrder2NameMap = new HashMap<String, String>() {
				{
					put("310100", typesArr[0]);
					put("310101", typesArr[1]);
					put("310102", typesArr[2]);
					put("310103", typesArr[3]);
					put("310104", typesArr[4]);
					put("310105", typesArr[5]);
					put("310106", typesArr[6]);
					put("310107", typesArr[7]);
					put("310108", typesArr[8]);
					put("310109", typesArr[9]);
					put("310110", typesArr[10]);
					put("310112", typesArr[11]);
					put("310113", typesArr[12]);
					put("310114", typesArr[13]);
					put("310115", typesArr[14]);
					put("310116", typesArr[15]);
					put("310117", typesArr[16]);
					put("310118", typesArr[17]);
					put("310119", typesArr[18]);
					put("310120", typesArr[19]);
					put("310121", typesArr[20]);
					put("310122", typesArr[21]);
					put("310123", typesArr[22]);
					put("310124", typesArr[23]);
					put("310125", typesArr[24]);
					put("310126", typesArr[25]);
					put("310127", typesArr[26]);
					put("310128", typesArr[27]);
					put("310129", typesArr[28]);
					put("310130", typesArr[29]);
					put("310131", typesArr[30]);
				}
			};

			temp = tvOrder2NameMap.get(order);
		} else if (order.equals("010007") || order.equals("010017")
				|| order.equals("010021")) {
			temp = context.getString(R.string.linkage_on);
		} else if (order.equals("010008") || order.equals("010018")
				|| order.equals("010022")) {
			temp = context.getString(R.string.linkage_off);
		} else if (order.equals("010012")) {
			temp = context.getString(R.string.linkage_turn);
		} else if (order.equals("010001")) {
			if (deviceType == 0 || deviceType == 2) {
				temp = value * 100 / 255 + "%";
			} else {
				if (iswhite == 0) {
					temp = "白光" + value * 100 / 255 + "%";
				} else {
					temp = value * 100 / 255 + "%";
				}
			}
		}

		return temp;
	}

	public static String getBackgroudMusicOrderAndName(final Context context,
			String order) {
		final String[] typesArr = context.getResources().getStringArray(
				R.array.backgroud_music_keyNames);
		HashMap<String, String> map = new HashMap<String, String>() {
			{
				put("310300", typesArr[0]);
				put("310301", typesArr[1]);
				put("310302", typesArr[2]);
				put("310303", typesArr[3]);
				put("310304", typesArr[3]);
				put("310305", typesArr[4]);
				put("310306", typesArr[5]);
				put("310307", typesArr[6]);
				put("310308", typesArr[7]);
				put("310309", typesArr[8]);
				put("310310", typesArr[9]);
			}
		};
		return map.get(order);
	}

	/**
	 * 描述：判断之前是否被添加过场景里面
	 *
	 * @param context
	 * @param sceneNo
	 * @param deviceInfoNo
	 * @param order
	 * @return
	 */
	public static boolean isAddedScene(Context context, int sceneNo,
			int deviceInfoNo, String order) {
		boolean ret = false;
		SceneBindDao sceneBindDao = new SceneBindDao(context);
		SceneBind sceneBind = sceneBindDao
				.selSceneBindBySceneNoAndDeviceNoAndOrder(sceneNo, deviceInfoNo,
						order);
		if (sceneBind != null) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 是否已达到 大类种类最大值
	 *
	 * @param deviceType
	 * @return
	 */
	public static boolean isMaxCounts(Context context, int deviceType,
			int deviceInfoNo, int roomNo) {
		boolean ret = false;
		int max = getMaxDeviceCount(deviceType);
		if (max == -1) {
			return ret;
		}
		if (deviceType == 14) {
			CameraDao cameraDao = new CameraDao(context);
			List<OCamera> oCameras = cameraDao.selCameraFromRoomNo(roomNo);
			if (oCameras != null) {
				int size = oCameras.size();
				if (size > max) {// 超过
					ret = true;
				} else if (size == max) {
					// 如果正处在添加新设备,是超过
					if (deviceInfoNo == -1) {
						ret = true;
					} else if (deviceInfoNo > 0) {// 否则分两种情况
						// 减去保存在数据库里的设备编号
						if (deviceInfoNo > 10000) {
							deviceInfoNo -= 10000;
						}
						for (OCamera oCamera : oCameras) {
							// 如果已经存在，则不超出
							if (oCamera.getIndex() == deviceInfoNo) {
								return false;
							} else {// 否则还是超出
								ret = true;
							}
						}
					}
				}
			}

		} else {
			DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
			List<DeviceInfo> deviceInfos = deviceInfoDao
					.selAllDevicesByDeviceTypeAndRoomNo(deviceType, roomNo);
			if (deviceInfos != null) {
				int size = deviceInfos.size();
				if (size > max) {// 超过
					ret = true;
				} else if (size == max) {// 到达最大值，是否是新加入，如果新加入则超出，否则看是否超出
					// 如果正处在添加新设备,是超过
					if (deviceInfoNo == -1) {
						ret = true;
					} else if (deviceInfoNo > 0) {// 否则分两种情况
						for (DeviceInfo deviceInfo : deviceInfos) {
							// 如果已经存在，则不超出
							if (deviceInfo.getDeviceInfoNo() == deviceInfoNo) {
								return false;
							} else {// 否则还是超出
								ret = true;
							}
						}
					}
				}
			}
		}
		return ret;
	}

	public static boolean isDeviceEqual(DeviceInfo newDeviceInfo,
			DeviceInfo oldDeviceInfo) {
		boolean ret = false;
		if (newDeviceInfo != null && oldDeviceInfo != null) {
			if (newDeviceInfo.getRoomNo() == oldDeviceInfo.getRoomNo()
					&& newDeviceInfo.getDeviceName().equals(
							oldDeviceInfo.getDeviceName())
					&& oldDeviceInfo.getDeviceType() == newDeviceInfo
							.getDeviceType()) {
				ret = true;
			}
		}
		return ret;
	}

	public static boolean isNeedEnertyNotice(int deviceType, int appDeviceId) {
		boolean ret = false;
		if (deviceType == 0 || deviceType == 1 || deviceType == 2
				|| deviceType == 3 || deviceType == 4 || deviceType == 32
				|| deviceType == 100 || appDeviceId == 0 || appDeviceId == 1
				|| appDeviceId == 2 || appDeviceId == 256 || appDeviceId == 257
				|| appDeviceId == 258 || appDeviceId == 259
				|| appDeviceId == 261 || appDeviceId == 35) {
			ret = true;
		}
		return ret;
	}

	/***
	 * 根据节点类型返回该节点类型设备最大设备数
	 *
	 * @param deviceType
	 * @return
	 */
	public static int getMaxDeviceCount(int deviceType) {
		int max = -1;
		if (deviceType == 5) {
			max = 1;
		} else if (deviceType == 6) {
			max = 2;
		} else if (deviceType == 14) {
			max = 1;
		} else if (deviceType == 31) {
			max = 2;
		}
		return max;
	}

	/***
	 * 检测那个设备是否在线
	 *
	 * @param context
	 * @param deviceInfoNo
	 */
	public static void checkDeviceOffline(Context context, final int deviceInfoNo) {
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				BoYunAction boYunAction = new BoYunAction();
				return boYunAction.isDeviceOnline(deviceInfoNo, context);
			}

			@Override
			protected void onPostExecute(Integer result) {

			}
		}.execute();
	}

	/***
	 * 设置相关设备种类
	 *
	 * @param deviceInfo
	 * @return
	 */
	public static int setDeviceType(DeviceInfo deviceInfo) {
		int deviceType = -1;
		// 无线面板灯
		if (deviceInfo.getAppDeviceId() == 0) {
			deviceInfo.setDeviceType(3);
		}
		// 无线调光灯
		else if (deviceInfo.getAppDeviceId() == 1) {
			deviceInfo.setDeviceType(2);
			deviceInfo.setMinRange(0);
			deviceInfo.setMaxRange(255);
		}
		// 无线插座
		else if (deviceInfo.getAppDeviceId() == 2) {
			deviceInfo.setDeviceType(4);
		}
		// 无线场景面板
		else if (deviceInfo.getAppDeviceId() == 4) {
			deviceInfo.setDeviceType(22);
		}
		// 无线环境面板
		else if (deviceInfo.getAppDeviceId() == 6) {
			deviceInfo.setDeviceType(23);

		}
		// 无线遥控器
		else if (deviceInfo.getAppDeviceId() == 7) {
			deviceInfo.setDeviceType(24);
		}
		// 无线窗帘
		else if (deviceInfo.getAppDeviceId() == 8) {
			deviceInfo.setDeviceType(25);
		}
		// 无线遥控器
		else if (deviceInfo.getAppDeviceId() == 10) {
			deviceInfo.setDeviceType(26);
		}
		// 无线场景面板
		else if (deviceInfo.getAppDeviceId() == 12) {
			deviceInfo.setDeviceType(33);
		}
		// 无线对讲机
		else if (deviceInfo.getAppDeviceId() == 13) {
			deviceInfo.setDeviceType(35);
		}
		// 无线窗帘
		else if (deviceInfo.getAppDeviceId() == 14) {
			deviceInfo.setDeviceType(8);
		}
		// 无线普通灯
		else if (deviceInfo.getAppDeviceId() == 256) {
			deviceInfo.setDeviceType(1);
		}
		// 无线调光灯
		else if (deviceInfo.getAppDeviceId() == 257) {
			deviceInfo.setDeviceType(0);
			deviceInfo.setMinRange(0);
			deviceInfo.setMaxRange(255);
		}
		// 无线普通灯
		else if (deviceInfo.getAppDeviceId() == 259) {
			deviceInfo.setDeviceType(1);
		}
		// 无线窗帘
		else if (deviceInfo.getAppDeviceId() == 515) {
			deviceInfo.setDeviceType(34);
		}
		// 无线RGB1
		else if (deviceInfo.getAppDeviceId() == 258) {
			deviceInfo.setDeviceType(32);
		}
		// 无线智能门锁
		else if (deviceInfo.getAppDeviceId() == 254) {
			deviceInfo.setDeviceType(36);
		}
		// 无线温度传感器
		else if (deviceInfo.getAppDeviceId() == 770) {
			deviceInfo.setDeviceType(37);
		}
		// 无线湿度传感器
		else if (deviceInfo.getAppDeviceId() == 1021) {
			deviceInfo.setDeviceType(38);
		}
		// 空气质量传感器
		else if (deviceInfo.getAppDeviceId() == 1022) {
			deviceInfo.setDeviceType(39);
		}
		// PM2.5传感器
		else if (deviceInfo.getAppDeviceId() == 928) {
			deviceInfo.setDeviceType(43);
		}
		// C02传感器
		else if (deviceInfo.getAppDeviceId() == 929) {
			deviceInfo.setDeviceType(44);
		}
		// 异味传感器
		else if (deviceInfo.getAppDeviceId() == 930) {
			deviceInfo.setDeviceType(45);
		}
		// Lux
		else if (deviceInfo.getAppDeviceId() == 262) {
			deviceInfo.setDeviceType(27);
		}
		// 手动报警
		else if (deviceInfo.getAppDeviceId() == 128) {
			deviceInfo.setDeviceType(70);
		}
		// 打开窗户
		else if (deviceInfo.getAppDeviceId() == 129) {
			deviceInfo.setDeviceType(71);
		}
		// 血压计
		else if (deviceInfo.getAppDeviceId() == 1616) {
			deviceInfo.setDeviceType(80);
		}
		// 体重计
		else if (deviceInfo.getAppDeviceId() == 1617) {
			deviceInfo.setDeviceType(81);
		}
		// tp001面板
		else if (deviceInfo.getAppDeviceId() == 32) {
			deviceInfo.setDeviceType(91);
		}
		// tp001情景面板
		else if (deviceInfo.getAppDeviceId() == 33) {
			deviceInfo.setDeviceType(92);
		}
		// 夜灯
		else if (deviceInfo.getAppDeviceId() == 35) {
			deviceInfo.setDeviceType(100);
		}
		// RGBW1
		else if (deviceInfo.getAppDeviceId() == 264) {
			deviceInfo.setDeviceType(32);
		}
		else {
			LogUtil.e(TAG, "AppDeviceId错误" + deviceInfo.getAppDeviceId());
			return deviceType;
		}
		return deviceInfo.getDeviceType();
	}

	public static boolean isIrDevice(String order) {
		boolean ret = false;
		if (order != null && order.length() > 0) {
			String firstWord = order.substring(0, 1);
			int first = Integer.valueOf(firstWord);
			if (first == 2) {
				ret = true;
			} else if (first == 3) {
				String fourtWord = order.substring(3, 4);
				int four = Integer.valueOf(fourtWord);
				if (four == 1 || four == 2) {
					ret = true;
				}
			}
		}
		return ret;
	}

	public static byte getBgMusicKey(String order) {

		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("310300", 1);
		map.put("310301", 0);
		map.put("310302", 10);
		map.put("310303", 9);
		map.put("310304", 9);
		map.put("310305", 6);
		map.put("310306", 5);
		map.put("310307", 2);
		map.put("310308", 3);
		map.put("310309", 21);
		map.put("310310", 22);
		return (byte) map.get(order).intValue();
	}


	public static String getSensorTypeName(Resources res, int deviceType) {
		String str = null;
		switch (deviceType) {
		case 37:
			str = res.getString(R.string.sensor_temp);
			break;
		case 38:
			str = res.getString(R.string.sensor_hum);
			break;
		case 39:
			str = res.getString(R.string.sensor_air);
			break;
		case 40:
			str = res.getString(R.string.sensor_door);
			break;
		case 41:
			str = res.getString(R.string.sensor_ir);
			break;
		case 42:
			str = res.getString(R.string.combustible_gases);
			break;
		case 43:
			str = res.getString(R.string.sensor_pmtwofive);
			break;
		case 44:
			str = res.getString(R.string.sensor_cotwo);
			break;
		case 45:
			str = res.getString(R.string.sensor_peculiar_smell);
			break;
		case 27:
			str = res.getString(R.string.sensor_light);
			break;
		case 5:
			str = res.getString(R.string.aircondition);
			break;
		case 31:
			str = res.getString(R.string.stb);
			break;
		case 6:
			str = res.getString(R.string.tv);
			break;
		case 80:
			str = res.getString(R.string.add_device_name9);
			break;
		case 81:
			str = res.getString(R.string.add_device_name8);
			break;
		case 60:
			str = res.getString(R.string.sensor_button);
			break;
		case 18:
			str = res.getString(R.string.sensor_smoke);
			break;
		case 14:
			str = res.getString(R.string.add_device_name7);
			break;
		case 61:
			str = res.getString(R.string.sensor_gas);
			break;
		case 46:
			str = res.getString(R.string.sensor_water_learching);
			break;
		case 555:
			str = res.getString(R.string.customremote);
			break;
		default:
			break;
		}
		return str;
	}


	public static int getSensorIcon(int deviceType){
		int iconNo = 0;
		switch (deviceType) {
		case 39:// 空气质量传感器
			iconNo = R.drawable.yiwei_450;
			break;
		case 18:// 可燃气体
			iconNo = R.drawable.smoke_arm;
			break;
		case 40:// 门磁传感器
			iconNo = R.drawable.doors_magnetic;
			break;
		case 41:// 人体红外
			iconNo = R.drawable.hongwai_410;
			break;
		case 42:// 天然气传感器
			iconNo = R.drawable.huozai_420;
			break;
		case 60:// 紧急按钮
			iconNo = R.drawable.jinji_600;
			break;
		case 61: // 燃气阀门传感器
			iconNo = R.drawable.keranqiti_610;
			break;
		case 70:// 手动报警
			iconNo = R.drawable.hand_item_icon;
			break;
		default:
			break;
		}
		return iconNo;
	}

}
