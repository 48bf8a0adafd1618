/*
 * Collects the app's shared constants: integer ids for screens and actions, the string names those
 * ids stand for, and network, timeout and size limits. getFlag turns a screen id into its action
 * string by looking up the current value of a static String field. getTableName and getTableId
 * convert between database table ids and names through two static maps that initTableMap fills on
 * first use. getTableManageError, getDCError and getAppDeviceIdType turn numeric codes into text
 * by reading fixed positions of string-array resources. The remaining helpers pick a command code
 * for a device type, read window bar heights and screen size from an Activity, and convert between
 * dp and px.
 */
package cc.miterio.smarthome.worldtech.constat;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import cc.miterio.smarthome.worldtech.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量定义
 */
public class Constat {

	/**
	 * 调用登陆活动
	 */
	public static final int LOGINACTIVITY = 0x01;

	/**
	 * 引导添加设备页面
	 */
	public static final int GUIDEADDDEVICEACTIVITY = 0x00a1;
	/**
	 * 调用注册活动Action的值
	 */
	public static final int REGISTERACTIVITY = 0x0b;

	/**
	 * 调用RGB活动Action的值
	 */
	public static final int RGBACTIVITY = 0x64;

	/**
	 * 调用插座活动Action的值
	 */
	public static final int PLUGSEATACTIVITY = 0x0e;

	/**
	 * 调用情景活动Action的值
	 */
	public static final int SCENEACTIVITY = 0x07;

	/**
	 * 调用影院活动Action的值
	 */
	public static final int CINEMAACTIVITY = 0x8a;
	/**
	 * 调用灯光活动Action的值
	 */
	public static final int LIGHTACTIVITY = 0x06;

	/**
	 * 调用首页活动Action的值
	 */
	public static final int HMACTIVITY = 0x0d;

	/**
	 * 调用语音活动Action的值
	 */
	public static final int VOICEACTIVITY = 0x0a;

	/**
	 * 调用窗帘活动Action的值
	 */
	public static final int CURTAINACTIVITY = 0x05;

	/**
	 * 调用门锁活动Action的值
	 */
	public static final int DOORLOCKACTIVITY = 0x14;

	/**
	 * 调用开窗器活动Action的值
	 */
	public static final int OPENWINDOWMACHINE = 0x15;

	/**
	 * 调用设备活动Action的值
	 */
	public static final int DEVICEACTIVITY = 0x0f;

	/**
	 * 调用空调活动Action的值
	 */
	public static final int AIRCONDITIONACTIVITY = 0x04;

	/**
	 * 调用电视活动Action的值
	 */
	public static final int TVACTIVITY = 0x08;

	/**
	 * 调用视频活动Action的值
	 */
	public static final int VIDEOACTIVITY = 0x09;

	/**
	 * 调用家居管理活动Action的值
	 */
	public static final int HOMEMANAGEACTIVITY = 0x0c;

	/**
	 * 调用主活动Action值为0x02
	 */
	public static final int MAINACTIVITY = 0x02;

	/**
	 * 调用智慧店活动Action值为0x03
	 */
	public static final int SMARTCONTROLACTIVITY = 0x03;

	/**
	 * 调用摄像头Action值为0x10
	 */
	public static final int CAMERAACTIVITY = 0x10;

	/**
	 * RGB拖动条的最大值.
	 */
	public static final int RGB_SEEKBAR_MAX = 255;

	/**
	 * 可视对讲Activity.
	 */
	public static final int VisterCalloutActivity = 0x12f;
	/**
	 * 调用RGB菜单的Action值为LightRgbMenuActivity.
	 */
	public static final int LIGHTRGBMENUACTIVITY = 0x6a;
	/**
	 * 楼层管理页面
	 */
	public static final int FLOORMANAGEACTIVITY = 0x6b;

	/**
	 * 楼层编辑页面
	 */
	public static final int FLOOREDITACTIVITY = 0xcf;

	/**
	 * 成员编辑页面
	 */
	public static final int MEMBEREDITACTIVITY = 0x9e;
    /**
    *获取天气信息
    * */
	public static String SaveWeather = "saveweather";
	/**
	*首页需要的数据
	**/
	public static String GetHealthMain = "gethealthmain";
	/**
	*饮食和生活信息
	**/
    public static String HEALTHINFORMAITION="healthinformaition";
    /**
    *跳转到下一页
    **/
    public static String GETHEALTHNEXTITEM = "gethealthnextitem";
    
    /**
     * These four keys are camelCase, unlike the lowercase values above. String comparison is
     * case-sensitive, so callers must copy them exactly. getFlag returns none of them.
     */
    public static String GETHEALTHLIFE = "getHealthLife";
    public static String GETHEALTHLIFEBYID = "getHealthLifeById";
    public static String GETHEALTHDIET = "getHealthDiet";
    public static String GETHEALTHDIETBYID = "getHealthDietById";
	/**
	 * 房间管理页面
	 */
	public static final int ROOMMANAGEACTIVITY = 0x6c;
	/**
	 * 添加房间
	 */
	public static final int ROOMADDACTIVITY = 0xd0;
	/**
	 * 编辑房间
	 */
	public static final int ROOMEDITACTIVITY = 0xd1;

	/**
	 * 场景管理页面
	 */
	public static final int SCENEMANAGEACTIVITY = 0x6d;

	/**
	 * 设备管理页面
	 */
	public static final int DEVICEMANAGEACTIVITY = 0x6e;

	/**
	 * 情景管理Fragment
	 */
	public static final int NEWSCENEFRAGMENT = 0x9c;

	/**
	 * 安防Fragment
	 */
	public static final int SECURITYFRAGMENT = 0xa6;

	/**
	 * SetFragment
	 */
	public static final int SETFRAGMENT = 0xa5;

	/**
	 * getFlag returns intelligentizeControl for this id.
	 */
	public static final int INTELLIGENTIZECONTROLFRAGMENT = 0xa4;

	/**
	 * getFlag returns bgmusic_action for this id.
	 */
	public static final int BGMUSICPLAYACTIVITY = 0xa7;

	/**
	 * getFlag returns backgroudMusicEditActivity for this id, whose value is "BgMusicSetActivity".
	 */
	public static final int BGMUSICEDITACTIVITY = 0xa9;

	/**
	 * 背景音乐的选择音乐动作界面
	 */
	public static final int SELECTBGMUSICACTIONACTIVITY = 0xa8;

	/**
	 * A compile-time constant like this is inlined into every class that reads it. Changing it
	 * only takes effect once those classes are recompiled, and branches guarded by it may be
	 * dropped at compile time while it is false.
	 */
	public static final boolean bindLock = false;

	/**
	 * 基础Activity
	 */
	public static final int BASEACTIVITY = 0x66;

	/**
	 * 智能门锁Activity
	 */
	public static final int DEVICEINACTIVITY = 0x65;

	/**
	 * 报警页面
	 */
	public static final int ALARMACTIVITY = 0x67;

	/**
	 * Zigbee管理页面
	 */
	public static final int ZIGBEEMANAGEACTIVITY = 0x68;

	/**
	 * 情景控制的超时时间.
	 */
	public static final int SCENECTRLTIMEOUT = 2000;
	/**
	 * 读取的超时时间.
	 */
	public static final int READTIMEOUT = 15000;
	/**
	 * This is a separate constant from READTIMEOUT (15000), differing only by the underscore.
	 * Check which one a caller uses before changing either.
	 */
	public static final int READ_TIMEOUT = 10000;
	/**
	 * 控制的超时时间.
	 */
	public static final int CTRLTIMEOUT = 5000;
	/**
	 * Holds the same number as READ_TIMEOUT but is kept separate, so the two can change
	 * independently.
	 */
	public static final int IR_LEARN_TIME = 10000;
	/**
	 * 获取当前的窗口信息也就是上一个的窗口的信息
	 */
	public static String getFlag(int flag) {
		// Stays null unless one of the cases below matches.
		String ret = null;
		// Every case label must be a compile-time constant, and Java rejects duplicate labels.
		// Giving a new id the same value as an existing case breaks compilation once both appear
		// here.
		switch (flag) {
			case Constat.LOGINACTIVITY:
				// Each case reads the current value of a non-final static String. If another class
				// reassigns that field, later calls return the new text.
				ret = Constat.login_action;
				break;
			case Constat.MAINACTIVITY:
				ret = Constat.main_action;
				break;
			case Constat.SMARTCONTROLACTIVITY:
				ret = Constat.smartcontrol_action;
				break;
			case Constat.AIRCONDITIONACTIVITY:
				ret = Constat.aircondition_action;
				break;
			case Constat.CURTAINACTIVITY:
				ret = Constat.curtain_action;
				break;
			case Constat.LIGHTACTIVITY:
				ret = Constat.light_action;
				break;
			case Constat.SCENEACTIVITY:
				ret = Constat.scene_action;
				break;
			case Constat.TVACTIVITY:
				ret = Constat.tv_action;
				break;
			case Constat.VIDEOACTIVITY:
				ret = Constat.video_action;
				break;
			case Constat.VOICEACTIVITY:
				ret = Constat.voice_action;
				break;
			case Constat.REGISTERACTIVITY:
				ret = Constat.register_action;
				break;
			case Constat.HOMEMANAGEACTIVITY:
				ret = Constat.homemanage_action;
				break;
			case Constat.HMACTIVITY:
				ret = Constat.hm_action;
				break;
			case Constat.PLUGSEATACTIVITY:
				ret = Constat.plugseat_action;
				break;
			case Constat.DEVICEACTIVITY:
				ret = Constat.device_action;
				break;
			case Constat.CAMERAACTIVITY:
				ret = Constat.camera_action;
				break;
			case Constat.LIGHTRGBMENUACTIVITY:
				ret = Constat.rgb_menu_action;
				break;
			case Constat.RESETACTIVITY:
				ret = Constat.reset_action;
				break;
			case Constat.DEVICEJOININACTIVITY:
				ret = Constat.devicejoinin_action;
				break;
			case Constat.RGBACTIVITY:
				ret = Constat.rgb_action;
				break;
			case Constat.DEVICEINACTIVITY:
				ret = Constat.deviceIn_action;
				break;
			case Constat.BASEACTIVITY:
				ret = Constat.base_action;
				break;
			case Constat.ALARMACTIVITY:
				ret = Constat.alarm_action;
				break;
			case Constat.ZIGBEEMANAGEACTIVITY:
				ret = Constat.zigbeemanage_action;
				break;
			case Constat.DOORLOCKACTIVITY:
				ret = Constat.doorlock_action;
				break;
			case Constat.OPENWINDOWMACHINE:
				ret = Constat.openwindow_action;
				break;
			case Constat.FLOORMANAGEACTIVITY:
				ret = Constat.floormanage_action;
				break;
			case Constat.FLOOREDITACTIVITY:
				ret = Constat.floorEditActivity;
				break;
			case Constat.MEMBEREDITACTIVITY:
				ret = Constat.memberEditActivity;
				break;
			case Constat.ROOMMANAGEACTIVITY:
				ret = Constat.roommanage_action;
				break;
			case Constat.ROOMADDACTIVITY:
				ret = Constat.roomadd_action;
				break;
			case Constat.ROOMEDITACTIVITY:
				ret = Constat.roomEditActivity;
				break;
			case Constat.SCENEMANAGEACTIVITY:
				ret = Constat.scenemanage_action;
				break;
			case Constat.DEVICEMANAGEACTIVITY:
				ret = Constat.devicemanage_action;
				break;
			case Constat.CRONTABACTIVITY:
				ret = Constat.crontab_action;
				break;
			case Constat.LINKAGEACTIVITY:
				ret = Constat.linkage_action;
				break;
			case Constat.SETACTIVITY:
				ret = Constat.set_action;
				break;
			case Constat.RGBCONTROLACTIVITY:
				ret = Constat.rgb_control_action;
				break;
			case Constat.INTERCOMSETNUMACTIVITY:
				ret = Constat.intercomsetnum_action;
				break;
			case Constat.SELECTTVACTIONACTIVITY:
				ret = Constat.selecttvaction_action;
				break;
			case Constat.SELECTAIRACTIONACTIVITY:
				ret = Constat.selectairaction_action;
				break;
			case Constat.SELECTDEVICEACTIONACTIVITY:
				ret = Constat.selectdeviceaction_action;
				break;
			case Constat.SELECTRGBACTIONACTIVITY:
				ret = Constat.selectrgbaction_action;
				break;
			case Constat.SECURITYACTIVITY:
				ret = Constat.security_action;
				break;
			case Constat.CALLACTIVITY:
				ret = Constat.call_action;
				break;
			case Constat.REMOVEBINDACTIVITY:
				ret = Constat.removebind_action;
				break;
			case Constat.TVSETACTIVITY:
				ret = Constat.tvset_action;
				break;
			case Constat.AIRSETACTIVITY:
				ret = Constat.airset_action;
				break;
			case Constat.IRLEARNACTIVITY:
				ret = Constat.irlearn_action;
				break;
			case Constat.DEVICEMANAGEMODIFY:
				ret = Constat.deviceManage_modify_action;
				break;
			case Constat.DEVICEMANAGEDELETE:
				ret = Constat.deviceManage_delete_action;
				break;
			case Constat.MODIFYPASSWORDACTIVITY:
				ret = Constat.modifyPassword_action;
				break;
			case Constat.CINEMAACTIVITY:
				ret = Constat.cinemaActivity_action;
				break;
			case Constat.SELECTSTBACTIONACTIVITY:
				ret = Constat.selectSTBAction_action;
				break;
			case Constat.STBSETACTIVITY:
				ret = Constat.stbSet_action;
				break;
			case Constat.BIND:
				ret = Constat.bind_action;
				break;
			case Constat.SCENE_BINDINFO:
				ret = Constat.sceneBindInfo_action;
				break;
			case Constat.SCENE_EDIT:
				ret = Constat.sceneEdit_action;
				break;
			case Constat.ENERGYSAVINGACTIVITY:
				ret = Constat.energySavingActivity;
				break;
			case Constat.SOCKETACTIVITY:
				ret = Constat.socketActivity;
				break;
			case Constat.DEVICERELAYEDITACTIVITY:
				ret = Constat.deviceRelayEditActivity;
				break;
			case Constat.ALARMINFOACTIVITY:
				ret = Constat.alarmInfoActivity;
				break;
			case Constat.SENSORACTIVITY:
				ret = Constat.sensorActivity;
				break;
			case Constat.DEVICEEDITACTIVITY:
				ret = Constat.deviceModify_action;
				break;
			case Constat.NEWSCENEFRAGMENT:
				ret = Constat.newSceneFragment_action;
				break;
			case Constat.ENVIRONMENTACTIVITY:
				ret = Constat.environmentActivity;
				break;
			case Constat.LONGCONNECT:
				ret = Constat.long_connect_action;
				break;
			case Constat.MINASERVICE:
				ret = Constat.service_action;
				break;
			// This is the int constant 0x12f from this class, referenced without the class prefix.
			// Despite its capitalised name it is not a type.
			case VisterCalloutActivity:
				ret = Constat.vister_callout_action;
				break;
			case Constat.HEALTHFRAGMENT:
				ret = Constat.healthFragment;
				break;
			case Constat.INTELLIGENTIZECONTROLFRAGMENT:
				ret = Constat.intelligentizeControl;
				break;
			case Constat.BGMUSICPLAYACTIVITY:
				ret = Constat.bgmusic_action;
				break;
			case Constat.BGMUSICEDITACTIVITY:
				ret = Constat.backgroudMusicEditActivity;
				break;
			case Constat.SECONDLOCKRECORDACTIVITY:
				ret = second_lock_record_query_action;
				break;
			case Constat.SECONDLOCKOPERACTIVITY:
				ret = second_lock_oper_action;
				break;
			case Constat.SECONDLOCKMODELSETTINGACTIVITY:
				ret = second_lock_model_setting_action;
				break;
			case Constat.SECONDLOCKUSERMANAGEACTIVITY:
				ret = second_lock_user_list_action;
				break;
			case Constat.SECONDLOCKUSERSETACTIVITY:
				ret = second_lock_user_set_action;
				break;
			case Constat.SECONDLOCKPROVISIONALUSERMANAGEACTIVITY:
				ret = second_lock_provisional_user_list_action;
				break;
			case Constat.SECONDLOCKPROVISIONALUSERSETACTIVITY:
				ret = second_lock_provisional_user_set_action;
				break;
			case Constat.SECONDLOCKBINDSHOWACTIVITY:
				ret = second_lock_bind_show_action;
				break;
			case Constat.SECONDLOCKSELECTDEVICEACTIVITY:
				ret = second_lock_bind_set_action;
				break;
			case Constat.DEVICECONTROLACTIVITY:
				ret = devicecontrolactivity;
				break;
			// Ids with no case get null. These include DEVICEADDACTIVITY, CAMERAEDITACTIVITY,
			// SIPSERVICE, SECURITYFRAGMENT, SCENE_BIND and every ACTION_ code, so callers must
			// handle a null result.
			default:
				break;
		}
		return ret;
	}

	/**
	 * getFlag maps MINASERVICE to service_action and LONGCONNECT to long_connect_action.
	 * SIPSERVICE has no case there and yields null.
	 */
	public static final int MINASERVICE = 0xff;
	public static final int SIPSERVICE = 0x100;
	public static final int LONGCONNECT = 0xfe;

	/**
	 * 刷新列表action
	 */
	public static final int ACTION_REFRESH = 0xaa;

	/**
	 * Both ids are handled by getFlag, as sensorActivity and alarmInfoActivity.
	 */
	public static final int SENSORACTIVITY = 0x9b;
	public static final int ALARMINFOACTIVITY = 0x9a;

	/**
	 * getFlag returns devicejoinin_action for this id.
	 */
	public static final int DEVICEJOININACTIVITY = 0x12;
	/**
	 * Its value starts with a lowercase d, while deviceAdd_action holds "DeviceAddActivity".
	 * Because string matching is case-sensitive, the two are not interchangeable.
	 */
	public static String deviceAddActivity = "deviceAddActivity";
	public static String customControlAddItemActivity = "CustomControlAddItemActivity";
	/* wx login */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * getFlag has no case for this id and returns null for it.
	 */
	public static final int DEVICEADDACTIVITY = 0x13;
	/**
	 * getFlag handles all four of these ids, as deviceRelayEditActivity, socketActivity,
	 * energySavingActivity and intercomsetnum_action.
	 */
	public static final int DEVICERELAYEDITACTIVITY = 0x98;
	public static final int SOCKETACTIVITY = 0x94;
	public static final int ENERGYSAVINGACTIVITY = 0x93;
	public static final int INTERCOMSETNUMACTIVITY = 0x73;

	/**
	 * A mutable global flag that starts as false. Any class can set it, and every reader sees the
	 * shared value.
	 */
	public static boolean checkOffline = false;
	// 定义指令编号
	public static String[] order_arr = { "010000", "010001", "010002",
			"010003", "010004", "010005", "010006", "010007", "010008",
			"010009", "010010", "010011", "020000" };

	public static final String PROJECT_PASSWORD = "YOUR_PROJECT_PASSWORD";
	/** UDP广播地址 */
	public final static String UDPIP = "255.255.255.255";
	public static final int UDPPORT = 8086;

	/**
	 * Unlike the final timeouts, this is a plain static int. It can be changed at runtime, and
	 * readers get the latest value, starting from 20000.
	 */
	public static int UDPLOGINTIMEOUT = 20000;
	public final static int PORT = 10001;
	public final static String IP = "203.0.113.10";
	/**
	 * Holds 15 with no unit stated. The other timeouts here are in the thousands, so check how a
	 * caller uses it before comparing it with them.
	 */
	public final static int TIMEOUT = 15;
	/**
	 * The base path ends in a slash, so a file name can be appended directly.
	 */
	public static final String GATEWAY_VERSION_ULR = "http://update.example/software/embed/client/";
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * The value already carries the "appid=" key prefix, so it is a key=value string rather than a
	 * bare id.
	 */
	public static final String VOICE_APPID="appid=YOUR_VOICE_APPID";

	/** 窗帘最大的绑定情景数 */
	public static final int CURTAIN_BIND_SCENE_MAX = 32;
	/**
	 * Ordinary devices get a lower scene-binding limit than curtains, 12 against 32.
	 */
	public static final int DEVICE_BIND_SCENE_MAX = 12;
	public static final long SYNC_CLOCK_TIME = 2208988800L;

	/** UID长度限制 */
	public static final int UID_LENGTH = 16;
	/** 昵称长度限制 */
	public static final int NAME_LENGTH = 16;
	/**
	 * Like bindLock, this is a compile-time constant inlined into its readers.
	 */
	public static final boolean MY_TEST = false;

	/**
	 * getFlag handles every id from here to DEVICEEDITACTIVITY. DEVICEEDITACTIVITY maps to
	 * deviceModify_action.
	 */
	public static final int SELECTTVACTIONACTIVITY = 0x74;
	public static final int SELECTAIRACTIONACTIVITY = 0x75;
	public static final int SELECTDEVICEACTIONACTIVITY = 0x76;
	public static final int SELECTRGBACTIONACTIVITY = 0x77;
	public static final int SECURITYACTIVITY = 0x78;
	public static final int CALLACTIVITY = 0x79;
	public static final int REMOVEBINDACTIVITY = 0x7a;
	public static final int TVSETACTIVITY = 0x7b;
	public static final int AIRSETACTIVITY = 0x7c;
	public static final int STBSETACTIVITY = 0x8c;
	public static final int SELECTSTBACTIONACTIVITY = 0x8d;
	public static final int IRLEARNACTIVITY = 0x7d;
	public static final int MODIFYPASSWORDACTIVITY = 0x7e;
	public static final int DEVICEEDITACTIVITY = 0x7f;
	/**
	 * Holds the same text as deviceModify_action. getFlag returns deviceModify_action, not this
	 * field.
	 */
	public static String mydeviceModify_action = "DeviceModifyActivity";

	/**
	 * getFlag has no case for this id, so cameraEdit_action is never returned by it.
	 */
	public static final int CAMERAEDITACTIVITY = 0x99;
	/**
	 * getFlag maps DEVICEMANAGEMODIFY to deviceManage_modify_action, DEVICECONTROLACTIVITY to
	 * devicecontrolactivity and DEVICEMANAGEDELETE to deviceManage_delete_action.
	 */
	public static final int DEVICEMANAGEMODIFY = 0x80;
	public static final int DEVICECONTROLACTIVITY = 0xb6;
	public static final int DEVICEMANAGEDELETE = 0x81;
	/**
	 * getFlag has no case for this id and returns null for it.
	 */
	public static final int ALARMDETAILACTIVITY = 0x82;

	/**
	 * getFlag has no case for HISTORYRECORDACTIVITY, but it does map ENVIRONMENTACTIVITY.
	 */
	public static final int HISTORYRECORDACTIVITY = 0xa0;
	public static final int ENVIRONMENTACTIVITY = 0x9d;

	/**
	 * getFlag maps HEALTHFRAGMENT and the ids from 0xac through 0xb4 to their second_lock_
	 * strings.
	 */
	public static final int HEALTHFRAGMENT = 0x9f;
	public static final int SECONDLOCKRECORDACTIVITY = 0xac;
	public static final int SECONDLOCKOPERACTIVITY = 0xad;
	public static final int SECONDLOCKMODELSETTINGACTIVITY = 0xae;
	public static final int SECONDLOCKUSERMANAGEACTIVITY = 0xaf;
	public static final int SECONDLOCKUSERSETACTIVITY = 0xb0;
	public static final int SECONDLOCKPROVISIONALUSERMANAGEACTIVITY = 0xb1;
	public static final int SECONDLOCKPROVISIONALUSERSETACTIVITY = 0xb2;
	public static final int SECONDLOCKBINDSHOWACTIVITY = 0xb3;
	public static final int SECONDLOCKSELECTDEVICEACTIVITY = 0xb4;
	/**
	 * getFlag has no case for SECONDLOCKRECORDSHOW or MODIFY_GATEWAY_ACTION, so both give null.
	 */
	public static final int SECONDLOCKRECORDSHOW = 0xb5;
    public static final int MODIFY_GATEWAY_ACTION = 0xb7;
	/**
	 * getFlag returns bind_action, sceneBindInfo_action and sceneEdit_action for these three ids.
	 */
	public static final int BIND = 0x90;
	public static final int SCENE_BINDINFO = 0x91;
	public static final int SCENE_EDIT = 0x92;
	/** 注册界面 */
	public static String register_action = "register";
	/** 主页界面 */
	public static String main_action = "main";
	/** 登陆界面 */
	public static String login_action = "login";
	/** 摄像头Action */
	public static String camera_action = "CameraActivity";
	/** 灯控Action */
	public static String rgb_action = "rgb";
	/** 灯控彩灯值菜单 RGB **/
	public static String rgb_menu_action = "LightRGBMenuActivity";
	/** 智能门锁Action **/
	public static String deviceIn_action = "deviceIn";
	/** 基础Action **/
	public static String base_action = "base";
	/** 报警Action **/
	public static String alarm_action = "alarm";
	/** Zigbee管理Action **/
	public static String zigbeemanage_action = "zigbeemanage";
	/** 红外学习Action **/
	public static String irlearn_action = "com.orvibo.activity.IrLearnActivity";
	/**
	 * The same text as irlearn_action with a "tm" suffix. getFlag only ever returns
	 * irlearn_action.
	 */
	public static String irlearn_tm = "com.orvibo.activity.IrLearnActivitytm";
	/** 家居管理 */
	public static String homemanage_action = "homemanage";
	/** 首页 */
	public static String hm_action = "hm";
	/** 视频设置flag */
	public static String video_action = "video";
	/** 语音设置flag */
	public static String voice_action = "voice";
	/** 智能店设置flag */
	public static String smartcontrol_action = "smartcontrol";
	/** 调光设置flag */
	public static String light_action = "light";
	/** 情景设置flag */
	public static String scene_action = "scene";
	/** 插座设置flag */
	public static String plugseat_action = "plugseat";
	/** 空调设置flag */
	public static String aircondition_action = "aircondition";
	/** 窗帘设置flag */
	public static String curtain_action = "curtain";
	/** 电视设置flag */
	public static String tv_action = "com.orvibo.activity.tv";
	/** 智能设备home */
	public static String device_action = "device";
	/** 服务 */
	public static String service_action = "com.orvibo.service";
	/** 长连接 */
	public static String long_connect_action = "long.connect";
	/**** 设备管理的修改 **/
	public static String deviceManage_modify_action = "DeviceModifyAction";
	/**** 设备管理的删除 **/
	public static String deviceManage_delete_action = "DeviceDeleteAction";
	/**
	 * getFlag returns this for DEVICEEDITACTIVITY. mydeviceModify_action holds identical text.
	 */
	public static String deviceModify_action = "DeviceModifyActivity";
	/**** 影院页面 **/
	public static String cinemaActivity_action = "CinemaActivity";
	/**** 安防页面激活 **/
	public static String security_action = "SecurityActivity";
	/**** 智能门口机 VisterCallout **/
	public static String vister_callout_action = "VisterCallout";

	/**
	 * Of this block, getFlag returns linkage, reset, set, rgb_control, devicejoinin, the select*,
	 * doorlock, openwindow, call, removebind, tvset, airset, stbSet and modifyPassword. The
	 * remaining fields are not returned by it.
	 */
	public static String linkage_action = "LinkageActivity";
	public static String linkage_edit_action = "LinkageEditActivity";
	public static String reset_action = "ResetActivity";
	public static String set_action = "SetActivity";
	public static String rgb_control_action = "RgbControlActivity";
	public static String devicejoinin_action = "DeviceJoinInActivity";
	public static String intercomsetnum_action = "IntercomSetNumActivity";
	public static String selecttvaction_action = "SelectTvActionActivity";
	public static String selectairaction_action = "SelectAirActionActivity";
	public static String selectSTBAction_action = "SelectSTBActionActivity";
	public static String selectdeviceaction_action = "SelectDeviceActionActivity";
	public static String selectrgbaction_action = "SelectRgbActionActivity";
	public static String doorlock_action = "DoorLockActivity";
	public static String openwindow_action = "OpenWindowMachine";
	public static String call_action = "CallActivity";
	public static String removebind_action = "RemoveBindActivity";
	public static String readtables_action = "ReadTables";
	public static String tvset_action = "TvSetActivity";
	public static String airset_action = "AirSetActivity";
	public static String stbSet_action = "StbSetActivity";
	public static String modifyPassword_action = "ModifyPasswordActivity";
	public static String cameraEdit_action = "CameraEditActivity";
	public static String sipAccountEdit_action = "SipAccountEditActivity";
	public static String editcdevice_action = "EditCDeviceActivity";
	public static String cameraModify_action = "CameraModifyActivity";
	public static String historyRecord_action = "HistoryRecordActivity";

	/**** 场景管理 **/
	public static String scenemanage_action = "SceneManageActivity";
	/**** 楼层管理 **/
	public static String floormanage_action = "FloorManageActivity";
	/**** 楼层编辑 **/
	public static String floorEditActivity = "FloorEditActivity";
	/**** 成员管理 **/
	public static String memberEditActivity = "MemberEditActivity";

	/**** 体重管理 **/
	public static String weightOperActivity = "WeightOperActivity";


	/**** 血压管理 **/
	public static String booldPressureOperActivity = "booldPressureOperActivity";

	/**** 房间管理 **/
	public static String roommanage_action = "RoomManageActivity";
	/**
	 * getFlag returns roomadd_action for ROOMADDACTIVITY. For ROOMEDITACTIVITY it returns
	 * roomEditActivity, whose text is "RoomUpdateActivity", not an Edit name.
	 */
	public static String roomadd_action = "RoomAddActivity";
	public static String roomEditActivity = "RoomUpdateActivity";
	/**** 设备管理 **/
	public static String devicemanage_action = "DeviceManageActivity";
	/**** 定时 **/
	public static String crontab_action = "CrontabActivity";

	/**** 重新连接 **/
	public static String reconnect_action = "Reconnecet";
	/**** 重新登录 **/
	public static String reLogin_action = "ReLogin";
	/**** 情景绑定 **/
	public static String sceneBind_action = "SceneBindAction";
	/**** 绑定 **/
	public static String bind_action = "BindAction";
	/**** 情景的绑定信息编辑页 **/
	public static String sceneBindInfo_action = "SceneBindInfo";
	/**** 编辑场景 **/
	public static String sceneEdit_action = "SceneEdit";
	/**** 场景和联动中的能耗列表 **/
	public static String energySavingActivity = "EnergySavingActivity";
	/**** 场景和联动中的Socket列表 **/
	public static String socketActivity = "SocketActivity";
	/**** 场景中执行的Socket延时和亮度控制 **/
	public static String deviceRelayEditActivity = "DeviceRelayEditActivity";
	/**
	 * Differs from deviceAddActivity only in the case of its first letter.
	 */
	public static String deviceAdd_action = "DeviceAddActivity";
	/**** 定时编辑页面 **/
	public static String crontabEditActivity = "CrontabEditActivity";
	/**** 自定义控制 **/
	public static String customControlActivity = "CustomControlActivity";
	/**** 报警页面 **/
	public static String alarmInfoActivity = "AlarmInfoActivity";
	/**** 传感器页面 **/
	public static String sensorActivity = "SensorActivity";
	/**** 报警详情 **/
	public static String alarmdetail_action = "AlarmDetailActivity";
	/**
	 * SECURITYFRAGMENT has no getFlag case, so getFlag never returns this string.
	 */
	public static String securityFragment_action = "SecurityFragment";
	/**** 智慧店情景版 **/
	public static String newSceneFragment_action = "NewSceneFragment";
	/**** 智慧店智能版 **/
	public static String intelligentizeControl = "intelligentizeControl";
	/**** 环境Activity **/
	public static String environmentActivity = "EnvironmentActivity";
	/**** 健康Activity **/
	public static String healthFragment = "HealthFragment";
	/**
	 * These are distinct from reLogin_action ("ReLogin"). getFlag handles neither ACTION_RELOGIN
	 * nor TABLEUPDATEACTION, so it returns neither string.
	 */
	public static String reLoginAction = "reLoginAction";
	public static String tableUpdateAction = "tableUpdateAction";

	/**** 背景音乐编辑 **/
	public static String backgroudMusicEditActivity = "BgMusicSetActivity";
	/**
	 * getFlag returns bgmusic_action for BGMUSICPLAYACTIVITY. freshStatusAction is not returned by
	 * it.
	 */
	public static String freshStatusAction = "freshStatusAction";
	public static String bgmusic_action = "bgmusic_action";

	/**
	 * Each value repeats its field name. getFlag returns these for the SECONDLOCK ids from 0xac to
	 * 0xb4.
	 */
	public static String second_lock_record_query_action = "second_lock_record_query_action";
	public static String second_lock_oper_action = "second_lock_oper_action";
	public static String second_lock_model_setting_action = "second_lock_model_setting_action";
	public static String second_lock_user_list_action = "second_lock_user_list_action";
	public static String second_lock_user_set_action = "second_lock_user_set_action";
	public static String second_lock_provisional_user_list_action = "second_lock_provisional_user_list_action";
	public static String second_lock_provisional_user_set_action = "second_lock_provisional_user_set_action";
	public static String second_lock_bind_show_action = "second_lock_bind_show_action";
	public static String second_lock_bind_set_action = "second_lock_bind_set_action";
	/**
	 * getFlag returns none of these five.
	 */
	public static String second_lock_record_show_action = "second_lock_record_show_action";
	public static String devicecontrolactivity = "devicecontrolactivity";
	public static String second_lock_provisional_user_reset_action = "second_lock_provisional_user_reset_action";
	public static String gateway_timezone_set_action = "gateway_timezone_set_action";
	public static String gateway_update_action = "gateway_update_action";



	/** 成员的最大数量 */
	public static final int MEMBER_MAX = 100;
	/** 楼层的最大数量 */
	public static final int FLOOR_MAX = 10;
	/** 房间的最大数量 */
	public static final int ROOM_MAX = 30;
	/***** 是否输出日志 ****/
	public static final boolean isLog = true;

	/** 防区的最大数量 */
	public static final int LINKAGEMAX_SECURITY = 5;
	/** 集中器的最大数量 */
	public static final int LINKAGEMAX_COLLECTION = 1;
	/**
	 * getFlag has no case for SCENE_BIND or LINKAGEEDITACTIVITY. It does map CRONTABACTIVITY,
	 * LINKAGEACTIVITY, SETACTIVITY, RGBCONTROLACTIVITY and RESETACTIVITY.
	 */
	public static final int SCENE_BIND = 0x8f;
	public static final int CRONTABACTIVITY = 0x6f;
	public static final int LINKAGEACTIVITY = 0x70;
	public static final int LINKAGEEDITACTIVITY = 0x88;
	public static final int SETACTIVITY = 0x71;
	public static final int RGBCONTROLACTIVITY = 0x72;
	public static final int RESETACTIVITY = 0x11;

	/**
	 * getFlag handles none of these action codes, so getFlag(TABLEUPDATEACTION) returns null.
	 */
	public static final int TABLEUPDATEACTION = 0xa2;
	public static final int ACTION_QUERY_ASSIGN_HOST = 0x86;
	public static final int DATASYNCHRONIZATION = 0x2712;

	/**
	 * These share the numeric space with the screen ids, for example 0x85 to 0x89 between
	 * ALARMDETAILACTIVITY (0x82) and SCENE_BINDINFO (0x91). None has a getFlag case.
	 */
	public static final int ACTION_RECONNECT = 0x85;
	public static final int ACTION_LOGIN = 0x87;
	public static final int ACTION_MP = 0x89;
	public static final int ACTION_IC = 0x8b;
	public static final int ACTION_RELOGIN = 0xa3;

	public static final int ACTION_TM = 0x84;
	public static final int ACTION_SA = 0x83;
	public static final int ACTION_ZCL = 0x8e;
	public static final int MS_Modifygatewayname = 0xab;
	public static final int ACTION_AM = 0x95;
	public static final int ACTION_RS = 0x96;
	public static final int ACTION_ZN = 0x97;
	public static final int ACTION_UPDATE = 0xb8;

	/**
	 * Holds the same 255 as RGB_SEEKBAR_MAX, the top of the 0 to 255 range of one 8-bit colour
	 * channel, but is a separate constant.
	 */
	public final static int SEEKBAR_MAX = 255;
	
	/**
	 * Sits among the screen id values next to ZIGBEEMANAGEACTIVITY (0x68), but getFlag has no case
	 * for it.
	 */
	public static final int UDP = 0x69;

	/**
	 * The only negative int constant in this class, so it cannot equal any of the positive ids
	 * here.
	 */
	public static final int FINISH = -3;
	public static final int DIALOGSUCCESSDELAYTIME = 1;
	public static final int DIALOGFAILDELAYTIME = 1000;

	/**
	 * The forward and reverse table maps. Both stay empty until getTableName or getTableId first
	 * calls initTableMap.
	 */
	private static HashMap<Integer, String> table_map = new HashMap();
	private static HashMap<String, Integer> tableNameToIdMap = new HashMap();
	/**
	 * Equals the highest id put into table_map, not the number of entries. The map holds 26,
	 * because ids 2, 23 and 24 are absent.
	 */
	public final static int tableCounts = 29;

	public static String getTableName(int tableId) {
		// Lazy fill: the map is only populated when empty, so later calls skip initTableMap.
		if (table_map.size() < 1) {
			initTableMap();
		}
		// An id with no entry returns null, for example 2, 23 or 24.
		return table_map.get(tableId);
	}

	/**
	 * 根据表名获取表Id.
	 * 
	 * @param tableName
	 * @Return tableId
	 */
	public static int getTableId(String tableName) {
		// Runs on every call, unlike getTableName. The puts overwrite identical values, so the
		// maps' contents do not change, only the work is repeated.
		initTableMap();
		// A name not in the map makes get return null, and intValue then throws
		// NullPointerException. Keys are case-sensitive, so "Lock_user" fails where "lock_user"
		// gives 28.
		return tableNameToIdMap.get(tableName).intValue();
	}

	/**
	 * 初始化数据库的表id与表名的map.
	 */
	private static void initTableMap() {
		// Keys run 1, 3 to 22 and 25 to 29, for 26 entries in all.
		table_map.put(1, "deviceJoinIn");
		table_map.put(3, "deviceInfo");
		table_map.put(4, "floorAndRoom");
		table_map.put(5, "scene");
		table_map.put(6, "sceneBind");
		table_map.put(7, "remoteBind");
		table_map.put(8, "deviceInfrared");
		table_map.put(9, "crontab");
		table_map.put(10, "camera");
		table_map.put(11, "company");
		table_map.put(12, "linkage");
		table_map.put(13, "iaszone");
		table_map.put(14, "version");
		table_map.put(15, "deviceStatus");
		table_map.put(16, "gateway");
		table_map.put(17, "alarm");
		table_map.put(18, "member");
		table_map.put(19, "booldPressure");
		table_map.put(20, "weightRecord");
		table_map.put(21, "healthDevices");
		table_map.put(22, "sensorArmStatus");
		table_map.put(25, "customname");
		table_map.put(26, "lock_user_member_bind");
		table_map.put(27, "lock_set");
		table_map.put(28, "lock_user");
		table_map.put(29, "lock_record");
		// Builds the reverse map from the forward one. The names are unique here, so each name
		// maps back to its own id, for example "scene" to 5.
		for (int key : table_map.keySet()) {
			tableNameToIdMap.put(table_map.get(key), key);
		}
	}

	public static String getTableManageError(Resources res, int flag) {
		// The resource array needs at least 7 items. Otherwise building the map throws
		// ArrayIndexOutOfBoundsException for any flag, even 0.
		String[] typesArr = res.getStringArray(R.array.tm_error);
		// The map is rebuilt on every call and discarded afterwards.
		Map<Integer, String> error_map = new HashMap<Integer, String>();
		error_map.put(0, typesArr[0]);
		error_map.put(1, typesArr[1]);
		// Codes and array positions differ: 253 reads index 2, 254 index 3, 252 index 4, 251 index
		// 5 and 250 index 6. So flag 251 returns typesArr[5].
		error_map.put(253, typesArr[2]);
		error_map.put(254, typesArr[3]);
		error_map.put(252, typesArr[4]);
		error_map.put(251, typesArr[5]);
		error_map.put(250, typesArr[6]);

		String error = error_map.get(flag);
		// Any unlisted code, for example 2 or 255, falls back to the generic R.string.fail text
		// instead of null.
		if (error == null) {
			error = res.getString(R.string.fail);
		}
		return error;
	}

	/**
	 * 获取设备控制错误信息.
	 */
	public static String getDCError(Resources res, int flag) {
		// The resource array needs at least 16 items. Codes 0 to 6 use matching indices, then 128
		// reads index 7 up to 143 reading index 15, so flag 136 returns typesArr[12].
		String[] typesArr = res.getStringArray(R.array.dc_error);
		Map<Integer, String> error_map = new HashMap<Integer, String>();
		error_map.put(0, typesArr[0]);
		error_map.put(1, typesArr[1]);
		error_map.put(2, typesArr[2]);
		error_map.put(3, typesArr[3]);
		error_map.put(4, typesArr[4]);
		error_map.put(5, typesArr[5]);
		error_map.put(6, typesArr[6]);
		error_map.put(128, typesArr[7]);
		error_map.put(129, typesArr[8]);
		error_map.put(130, typesArr[9]);
		error_map.put(134, typesArr[10]);
		error_map.put(135, typesArr[11]);
		error_map.put(136, typesArr[12]);
		error_map.put(137, typesArr[13]);
		error_map.put(141, typesArr[14]);
		error_map.put(143, typesArr[15]);

		String error = error_map.get(flag);
		// Unlisted codes, for example 7 or 131, fall back to R.string.fail.
		if (error == null) {
			error = res.getString(R.string.fail);
		}
		return error;
	}

	/** 获取指令id */
	public static String getOrder(int deviceType) {
		String order = null;
		// Types 0 and 2 give "010001", types 1, 3, 4 and 32 give "010012", and 13 gives "020000".
		// Anything else, for example 5, leaves order null.
		switch (deviceType) {
		case 0:
		case 2:
			order = "010001";
			break;
		case 1:
		case 3:
		case 4:
		case 32:
			order = "010012";
			break;
		case 13:
			order = "020000";
			break;
		default:
			break;
		}
		return order;
	}

	/**
	 * 获取标题栏高度
	 */
	public static int getTitleBarHeight(Activity activity) {
		Rect frame = new Rect();
		// Fills frame with the window's visible area. Its top edge sits below the status bar, so
		// frame.top serves as the status bar height.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		// android.R.id.content is the framework's content container, and getTop is its top edge in
		// pixels relative to its parent. Before the first layout pass getTop reads 0, so call this
		// only after layout.
		int contentTop = activity.getWindow().findViewById(android.R.id.content)
				.getTop();
		// statusBarHeight是上面所求的状态栏的高度
		int titleBarHeight = contentTop - statusBarHeight;
		return titleBarHeight;
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Uses the same visible-frame reading as getTitleBarHeight, so it has the same dependence
		// on the window already being laid out.
		return frame.top;
	}

	/**
	 * 获取屏幕宽高(px)
	 */
	public static int[] getScreenPixels(Activity activity) {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		// getMetrics fills the metrics of the default display. The returned array is ordered width
		// then height.
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);

		int screenWidth = displaysMetrics.widthPixels;
		int screenHeight = displaysMetrics.heightPixels;
		int[] pixels = { screenWidth, screenHeight };
		return pixels;
	}

	/**
	 * dip为单位的尺寸转px
	 * 
	 * @param dpvalue
	 *            dp为单位的尺寸
	 */
	public static int dip2px(Activity activity, float dpvalue) {
		// density is the display scale factor, 1.0 on a 160 dpi baseline screen.
		float scale = activity.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds non-negative results to nearest. At density 1.5,
		// 11 dp gives 16.5 + 0.5 = 17.0, so 17. A negative input is truncated toward zero instead.
		return (int) (dpvalue * scale + 0.5f);
	}

	/**
	 * px单位转dip
	 * 
	 * @param pxvalue
	 *            px为单位的值
	 */
	public static int px2dip(Activity activity, float pxvalue) {
		float scale = activity.getResources().getDisplayMetrics().density;
		// Same rounding in reverse. At density 1.5, 100 px gives 66.67 + 0.5 = 67.17, so 67.
		return (int) (pxvalue / scale + 0.5f);
	}

	/**
	 * 根据设备类型获取对应的字符串
	 */
    public static String getAppDeviceIdType(Resources res,int type) {
        // The array must hold at least 31 items, because index 30 is read below. A shorter array
        // throws before any lookup.
        String[] typesArr = res.getStringArray(R.array.appDeviceIds);
        HashMap<Integer, String> type_map = new HashMap<Integer, String>();
        type_map.put(0, typesArr[0]);
        type_map.put(1, typesArr[1]);
        type_map.put(2, typesArr[2]);
        // Keys are not array positions. Type 4 reads index 3, and type 33 reads the same index
        // further down.
        type_map.put(4, typesArr[3]);
        type_map.put(6, typesArr[4]);
        type_map.put(7, typesArr[5]);
        type_map.put(8, typesArr[6]);
        type_map.put(10, typesArr[7]);
        type_map.put(11, typesArr[8]);
        type_map.put(12, typesArr[9]);
        type_map.put(13, typesArr[10]);
        type_map.put(14, typesArr[11]);
        type_map.put(256, typesArr[12]);
        type_map.put(257, typesArr[13]);
        type_map.put(258, typesArr[14]);
        type_map.put(259, typesArr[15]);
        type_map.put(261, typesArr[16]);
        type_map.put(262, typesArr[17]);
        type_map.put(515, typesArr[18]);
        type_map.put(770, typesArr[19]);
        type_map.put(773, typesArr[20]);
        type_map.put(774, typesArr[21]);
        type_map.put(254, typesArr[22]);
        // Types 928 and 929 share index 23, so both give the same text.
        type_map.put(928, typesArr[23]);
        type_map.put(929, typesArr[23]);
        type_map.put(1021, typesArr[24]);
        type_map.put(930, typesArr[25]);
        type_map.put(33, typesArr[3]);
        type_map.put(32, typesArr[26]);
        type_map.put(128, typesArr[27]);
        type_map.put(35, typesArr[28]);
        // Type 264 shares index 14 with 258, and type 288 shares index 22 with 254.
        type_map.put(264, typesArr[14]);
        type_map.put(1632, typesArr[29]);
        type_map.put(288, typesArr[22]);
        // 1632 is put a second time. HashMap.put replaces the earlier value, so type 1632 resolves
        // to typesArr[30], not typesArr[29].
        type_map.put(1632, typesArr[30]);

        // An unknown type returns null. This differs from the two error lookups above, which fall
        // back to the fail string.
        return type_map.get(type);
    }
}
