/*
 * Defines and maintains the app's local SQLite schema through Android's SQLiteOpenHelper, and
 * hands out database handles to the rest of the program. A shared instance comes from getInstance.
 * The framework calls onCreate when the file is new and onUpgrade when the stored version is below
 * DATABASE_VERSION. onUpgrade drops most tables, patches the gateway table in place and re-runs
 * onCreate. getR11eadDb and getWriteDb open handles with a short retry loop, while selNos reads a
 * numbered column under the static LOCK, scoped to the gateway the application currently holds.
 */
package cc.miterio.smarthome.worldtech.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearly every table carries a gatewayId text column, so one database file holds rows for several
 * gateways, and readers such as selNos filter on it.
 */
public class DBHelder extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "boyun.db";
	/**
	 * Raising this number makes the framework call onUpgrade with the stored and new numbers on
	 * the next open. onUpgrade's version checks compare against 31 and 32, so a new gateway column
	 * needs a matching check there as well as an entry in onCreate.
	 */
	private static final int DATABASE_VERSION = 32;
	/**
	 * Shared helper built by the first getInstance call and guarded by that method's class-level
	 * lock.
	 */
	private static DBHelder mInstance = null;
	private static String TAG = "DBHelder";
	/**
	 * Public monitor object used by selNos, so callers outside this class can join the same lock
	 * to serialize with those reads.
	 */
	public static String LOCK = "lock";
	private static int connectCount = 0;

	/* smartHome全局唯一一个DB及表句柄 */
	public static synchronized DBHelder getInstance(Context context) {
		// Lazy creation inside a synchronized static method, so concurrent first calls still build
		// only one helper. Later calls reuse it and ignore the Context they pass.
		if (mInstance == null) {
			mInstance = new DBHelder(context);
		}
		connectCount++;
		return mInstance;
	}

	/**
	 * Public, so code can also build helpers of its own beside the shared one, each using the same
	 * file name and version.
	 */
	public DBHelder(Context context) {
		super(context,DATABASE_NAME,null,DATABASE_VERSION);
	}
	/**
	 * 建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Every statement uses create table if not exists. That lets onUpgrade call this method
		// after dropping only some tables: dropped ones are rebuilt empty, while tables it leaves
		// alone, such as gateway, settings and scenenotification, keep their rows.
		Log.d(TAG, "onCreate()-创建数据库表");
		// 设备加入zigbee网络表
		String str_sql0 = "create table if not exists deviceJoinIn (deviceJoinInNo integer ,extAddr text  ,capabilities integer ,activeType integer, endpointNum integer, actualNum integer, gatewayId text,deviceVersion integer );";
		db.execSQL(str_sql0);
		// 设备信息表
		String str_sql1 = "create table  if not exists deviceInfo (deviceInfoNo integer ,extAddr text  ,endPoint integer ,deviceName text  ,appDeviceId integer ,deviceType integer ,roomNo integer ,minRange integer ,maxRange integer ,standardIrNo integer, inClusters text,gatewayId text,outClusters text );";
		db.execSQL(str_sql1);

		// 房间、楼层表
		String str_sql2 = "create table if not exists floorAndRoom (floorAndRoomNo integer  ,type integer ,bak integer ,name text  ,gatewayId text,floorIndex integer );";
		db.execSQL(str_sql2);
		//场景表
		String str_sql3 = "create table if not exists scene (sceneNo integer  ,sceneName text  ,roomNo integer ,onOffFlag integer ,sceneId integer ,groupId integer, picId integer ,gatewayId text,bak integer );";
		db.execSQL(str_sql3);
		// 场景操作表
		String str_sql4 = "create table if not exists  sceneBind (sceneBindNo integer ,sceneIndex integer ,deviceIndex integer ,controlCommand text  ,value integer ,direction integer, gatewayId text,delayTime integer );";
		db.execSQL(str_sql4);
		// 遥控绑定表
		String str_sql5 = "create table if not exists remoteBind (remoteBindNo integer  ,deviceIndex integer ,keyNo integer ,keyAction integer ,bindDeviceIndex integer ,controlCommand text ,value integer,direction integer ,gatewayId text,bak integer );";
		db.execSQL(str_sql5);
		// 设备学习红外表
		String str_sql6 = "create table if not exists deviceInfrared (deviceInfraredNo integer  ,deviceIndex integer ,controlCommand text ,deviceAddress text ,length integer ,gatewayId text,ir blob );";
		db.execSQL(str_sql6);
		// 定时器表
		String str_sql7 = "create table if not exists crontab (crontabNo integer  ,name text ,deviceIndex integer ,controlCommand text ,value integer ,direction integer ,year integer ,month integer ,day integer ,hour integer ,minute integer ,second integer ,gatewayId text,week integer );";
		db.execSQL(str_sql7);
		//摄像头表
		String str_sql8 = "create table if not exists camera (cameraNo integer  ,url text ,ip text ,port integer ,type integer ,uid text ,user text ,password text, roomNo integer, name text, gatewayId text, event_notification INTEGER, ask_format_sdcard INTEGER, camera_channel INTEGER, snapshot BLOB, sync INTEGER ,state integer );";
		db.execSQL(str_sql8);
		//设备biaoshi
		String str_sql9 = "create table if not exists company (companyNo integer  ,deviceNo integer ,company text ,gatewayId text,modelCode text );";
		db.execSQL(str_sql9);
		//场景红外表
		String str_sql10 = "create table if not exists sceneInfrared (sceneInfraredNo integer  ,groupId integer ,senceId integer ,reservedField integer ,irIndex integer ,gatewayId text,delay integer );";
		db.execSQL(str_sql10);
		//遥控红外表
		String str_sql11 = "create table  if not exists remoteInfrared (remoteInfraredNo integer  ,deviceAddress text ,key integer ,action integer ,bak integer ,gatewayId text,irIndex integer );";
		db.execSQL(str_sql11);
		//设备状态表
		String str_sql12 = "create table if not exists deviceStatus (deviceInfoNo integer  ,status integer, saturation integer ,hue integer, offline integer,linkQuality integer, gatewayId text,batteryValue integer );";
		db.execSQL(str_sql12);
		//表版本号
		String str_sql13 = "create table if not exists version (tableNo integer,gatewayId text,tableVersion integer);";
		db.execSQL(str_sql13);
		//设备学习信号记录表
		String str_sql14 = "create table  if not exists deviceLearning (deviceIndex integer  ,orderId text, gatewayId text,createTime long );";
		db.execSQL(str_sql14);
		//网关表
		String str_sql15 = "create table if not exists  gateway (gatewayNo integer ,versionID integer ,hardwVersion integer ,softwareVersion integer, staticServerPort integer ,staticServerIP text ,domainServerPort integer ,domainName text ,localStaticIP text ,localGateway text ,localNetMask text ,DHCPmode integer ,userName text ,password text ,model text ,myName text, udpGatewayId text,  udpPassword text,  udpIp text,  udpPort integer,  iRemember integer ,iAutoLogin integer ,zigbeeNetTime integer, lastLoginFlag integer, time long, timeZoneSet integer, cc2530Version integer, timeZone integer, areaId integer, queryAllGatewayFlag integer );";
		// timeZoneSet, cc2530Version, timeZone and areaId are listed here for fresh installs.
		// Older databases get them through the alter statements in onUpgrade instead, because this
		// table is never dropped and if not exists skips it.
		db.execSQL(str_sql15);
		//联动设置
		String str_sql16 = "create table  if not exists linkage (linkageNo integer ,linkageName text  ,deviceInfoNo integer ,bak integer ,linkageFactor integer ,linkageValue integer ,armDeviceIndex integer ,armOrder text  ,armValue integer ,armDirection integer ,disarmDeviceIndex integer ,disarmOrder text  ,disarmValue integer ,alarmTime   integer ,disalarmTime integer, gatewayId text,disarmDirection integer );";
		db.execSQL(str_sql16);
		//报警记录
		String str_sql17 = "create table if not exists alarm (alarmNo integer  ,deviceInfoNo integer ,alarmStatus integer ,zoneStaues integer ,time long ,disarmFlag integer ,gatewayId text,bak integer);";
		db.execSQL(str_sql17);
		//IASzone表
		String str_sql18 = "create table if not exists iaszone (iaszoneNo integer  ,linkageFlag integer ,gatewayId text,bak integer );";
		db.execSQL(str_sql18);
		//节能表
		String str_sql21 = "create table if not exists energysave (deviceNo integer  ,notice integer,gatewayId text,onTime dat etime);";
		db.execSQL(str_sql21);
		// 摄像机视频和图片报警截图保存信息
		String str_sql22 = "create table if not exists cameravidpic(id integer primary key autoincrement, did text not null, filepath text not null, createtime text not null, gatewayId text,type text not null );";
		// This and several tables below key rows with an autoincrement id primary key rather than
		// a caller-supplied number column.
		db.execSQL(str_sql22);
		// 报警记录相关表
		String str_sql23 = "create table if not exists alarmlog(id integer primary key autoincrement, did text not null, content text not null, gatewayId text,createtime text not null );";
		db.execSQL(str_sql23);
		// 摄像机 现场模式记录表
		String str_sql24 = "create table if not exists present(id integer primary key autoincrement,did text not null, position text not null, gatewayId text, filepath text not null );";
		db.execSQL(str_sql24);

		String str_sql25 = "create table if not exists device_channel_to_monitor(_id integer primary key autoincrement,dev_uid text not null, dev_uuid text , dev_channel_index integer ,monitor_index integer ,monitor_page integer ,gatewayId text);";
		db.execSQL(str_sql25);
		//成员表
		String str_sql26 = "create table if not exists member (memberNo integer   ,name text ,height integer ,birthYear integer ,birthMonth integer ,birthDay integer ,imgNo integer, role integer,gatewayId text,sex integer);";
		db.execSQL(str_sql26);
		//血压数据表
		String str_sql27 = "create table if not exists booldPressure (bloodPressureNo integer   ,memberNo integer ,booldHigh integer ,booldLow integer ,pulse integer ,gatewayId text,time long );";
		db.execSQL(str_sql27);
		//体重数据表
		String str_sql28 = "create table if not exists weightRecord (weightNo integer,memberNo integer ,weightData integer ,gatewayId text,time long );";
		db.execSQL(str_sql28);
		//健康提醒
		String str_sql29 = "create table if not exists healthremind (id integer primary key autoincrement,type integer ,sports text ,name text ,alarmTime text ,gatewayId text,alarmRepeat text );";
		db.execSQL(str_sql29);
		//血压体重临时数据表，用来进行闹钟提醒判断
		String str_sql30 = "create table if not exists weightAndPressureTempData(id integer primary key autoincrement, operTime long,deviceNo integer,  weight integer,  booldHigh integer,  booldLow integer, type integer, gatewayId text,pulse integer );";
		db.execSQL(str_sql30);
		//系统设置
		String str_sql31 = "create table if not exists settings(id integer primary key autoincrement, gatewayId text,isStartRoot integer, isRunningExit integer,isAlarmVoice integer,isVibrate integer,isnotification integer,isspread integer);";
		db.execSQL(str_sql31);
		//场景通知与图标表
		String str_sql33 = "create table if not exists scenenotification(id integer primary key autoincrement, gatewayId text,sceneNo integer);";
		db.execSQL(str_sql33);

		String str_sql34 = "create table if not exists healthDevices (deviceNo , deviceName text , extAddr text , gatewayId text, deviceType integer );";
		db.execSQL(str_sql34);

		String str_sql35 = "create table if not exists userHealthRecord ( id integer primary key autoincrement,  memberNo integer , type integer , weight integer,  booldHigh integer,  booldLow integer, pulse integer,  operTime long, operTimeShow text, gatewayId text, isAuto integer, historyTime long);";
		db.execSQL(str_sql35);

		String str_sql36 = "create table if not exists sensorArmStatus ( sensorArmStatusNo integer   , extAddr text , gatewayId text, armStatus integer );";
		db.execSQL(str_sql36);

		String str_sql37 = "create table if not exists clicktimestable ( deviceInfoNo integer  , gatewayId text , clicktimes integer );";
		db.execSQL(str_sql37);
		//设备学习红外表
		String str_sql100 = "create table if not exists deviceInfrared (deviceInfraredNo integer  ,deviceIndex integer ,controlCommand text ,deviceAddress text ,length integer ,gatewayId text,ir blob );";
		db.execSQL(str_sql100);
		// 自定义名
		String str_sql102 = "create table if not exists customname (idd integer primary key autoincrement ,id integer ,deviceInfraredNo integer  ,name text  ,irdeviceindex integer ,deviceInfoNo integer ,gatewayId text);";
		db.execSQL(str_sql102);

		//智能门锁数据user表
		String str_sql200 = "create table if not exists lock_user ( lock_user_index integer  , deviceNo integer  , lock_user_id integer  , create_time long  , user_type integer  , phone_id text,  user_add_auth integer  , user_set_auth integer  , end_time long  , remain_time integer  , gatewayId text );";
		db.execSQL(str_sql200);

		//智能门锁用户成员绑定表
		String str_sql201 = "create table if not exists lock_user_member_bind ( bindNo integer  , memberIndex integer  , lockerIndex integer  , deviceNo integer  , name text , gatewayId text );";
		db.execSQL(str_sql201);

		//智能门锁记录表
		String str_sql202 = "create table if not exists lock_record (  lock_record_index , deviceNo integer  , lock_user_id integer , open_way integer, open_time long, gatewayId text );";
		db.execSQL(str_sql202);

		String str_sql203 = "create table if not exists lock_set ( lock_set_index integer  , deviceNo integer  , lock_setting_version integer  , lock_userinfo_version integer  , open_door_model integer  , close_door_model integer  , door_lock_status integer  , door_bolt_status integer  , batteryPer integer , bind_status integer , bind_info text, gatewayId text );";
		db.execSQL(str_sql203);

		//城市和时区对应表
		String str_sql204 = "create table  if not exists timezone_city (cityNo integer  ,cityNameEn text, cityNameCh text, continent text,timeZone text );";
		db.execSQL(str_sql204);
	}

	/**
	 * 数据库升级
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades by rebuilding. The listed tables are dropped with their data, the gateway table
		// is altered in place, and onCreate then recreates whatever is missing. Tables absent from
		// the drop list keep their rows across upgrades.
		Log.d(TAG, "onUpgrade()-数据库升级。");
		// The transaction is marked successful only after onCreate returns, so the drops, alters
		// and creates commit together.
		db.beginTransaction();
		String drop0 = "DROP table IF EXISTS deviceJoinIn";
		db.execSQL(drop0);
		String drop1 = "DROP table IF EXISTS deviceInfo";
		db.execSQL(drop1);
		String drop2 = "DROP table IF EXISTS floorAndRoom";
		db.execSQL(drop2);
		String drop3 = "DROP table IF EXISTS scene";
		db.execSQL(drop3);
		String drop4 = "DROP table IF EXISTS sceneBind";

		db.execSQL(drop4);
		String drop5 = "DROP table IF EXISTS remoteBind";
		db.execSQL(drop5);
		String drop6 = "DROP table IF EXISTS deviceInfrared";
		db.execSQL(drop6);
		String drop7 = "DROP table IF EXISTS crontab";

		db.execSQL(drop7);
		String drop8 = "DROP table IF EXISTS camera";
		db.execSQL(drop8);
		String drop9 = "DROP table IF EXISTS company";
		db.execSQL(drop9);
		String drop10 = "DROP table IF EXISTS sceneInfrared";
		db.execSQL(drop10);
		String drop11 = "DROP table IF EXISTS remoteInfrared";
		db.execSQL(drop11);
		String drop12 = "DROP table IF EXISTS deviceStatus";
		db.execSQL(drop12);
		String drop13 = "DROP table IF EXISTS version";
		db.execSQL(drop13);
		String drop14 = "DROP table IF EXISTS deviceLearning";
		db.execSQL(drop14);

		String drop16 = "DROP table IF EXISTS linkage";
		db.execSQL(drop16);
		String drop17 = "DROP table IF EXISTS alarm";
		db.execSQL(drop17);
		String drop18 = "DROP table IF EXISTS iaszone";
		db.execSQL(drop18);
		String drop20 = "DROP table IF EXISTS energysave";
		db.execSQL(drop20);
		String drop26 = "DROP table IF EXISTS member";
		db.execSQL(drop26);
		String drop27 = "DROP table IF EXISTS booldPressure";
		db.execSQL(drop27);
		String drop28 = "DROP table IF EXISTS weightRecord";
		db.execSQL(drop28);
		String drop34 = "DROP table IF EXISTS healthDevices";
		db.execSQL(drop34);
		String drop36 = "DROP table IF EXISTS sensorArmStatus";
		db.execSQL(drop36);
		String drop37 = "DROP table IF EXISTS customname";
		db.execSQL(drop37);
		//智能门锁
		String drop200 = "DROP table IF EXISTS lock_user";
		db.execSQL(drop200);
		String drop201 = "DROP table IF EXISTS lock_user_member_bind";
		db.execSQL(drop201);
		String drop202 = "DROP table IF EXISTS lock_record";
		db.execSQL(drop202);
		String drop203 = "DROP table IF EXISTS lock_set";
		db.execSQL(drop203);

		String drop100 = "DROP table IF EXISTS customname";
		db.execSQL(drop100);
		// Worked example: upgrading from 30 runs both blocks, adding timeZoneSet, timeZone and
		// areaId and then cc2530Version. From 31 only cc2530Version is added, and from 32 neither
		// runs. The alters must come before onCreate, since its create statement leaves the
		// existing gateway table untouched and would add no columns.
		if(oldVersion < 31){
			db.execSQL(" alter table gateway add timeZoneSet integer ");
			db.execSQL(" alter table gateway add timeZone integer ");
			db.execSQL(" alter table gateway add areaId integer ");
		}
		if(oldVersion < 32){
			db.execSQL(" alter table gateway add cc2530Version integer ");
		}
		// Recreates the dropped tables empty; gateway and the other surviving tables already exist
		// and are skipped.
		onCreate(db);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	

	/**
	 * Tries getReadableDatabase up to three times, printing the stack trace and sleeping 200 ms
	 * after each failure; the first success breaks out. If all three fail it returns null after
	 * about 600 ms, so callers must check for null.
	 */
	public SQLiteDatabase getR11eadDb() {
		SQLiteDatabase reader = null;
		for (int i = 0; i < 3; i++) {
			try {
				reader = getReadableDatabase();
				break;
			} catch (Exception e) {
				try {
					// An interrupt during the pause is swallowed, and the loop goes on to the next
					// attempt.
					Thread.sleep(200);
				} catch (InterruptedException e1) {

				}
				e.printStackTrace();
			}
		}
		return reader;
	}

	/**
	 * Same three-attempt, 200 ms retry as getR11eadDb, but through getWritableDatabase. Like the
	 * readable call, opening can run onCreate or onUpgrade when the file is new or older. Null
	 * means every attempt failed.
	 */
	public SQLiteDatabase getWriteDb() {
		SQLiteDatabase writer = null;
		for (int i = 0; i < 3; i++) {
			try {
				writer = getWritableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {

				}
				e.printStackTrace();
			}
		}
		return writer;
	}

	/**
	 * The numbers in column of table's rows for the current gateway, lowest first (for the next
	 * free one).
	 */
	public List<Integer> selNos(String table, String column) {
		// The whole query runs under LOCK, and the database is closed in finally before the lock
		// is released.
		synchronized (LOCK) {
			List<Integer> list = new ArrayList<Integer>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getReadableDatabase();
				// table and column are pasted into the SQL text, so they must be plain
				// identifiers; only the gateway id goes in as a bound argument. Rows come back
				// ascending, so stored values 4, 1, 2 give the list [1, 2, 4].
				c = db.rawQuery("select " + column + " from " + table + " where gatewayId=? order by " + column,
						new String[] { BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				while (c.moveToNext()) {
					list.add(c.getInt(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return list;
		}
	}
}
