package cc.miterio.smarthome.worldtech.constat;

/**
 * INSERT, UPDATE and DELETE are operation codes and the rest are table ids; the two sets overlap,
 * with UPDATE and DEVICEJOININ both 1, so a value means something only alongside the set it comes
 * from. Table ids skip 2, 23 and 24.
 */
public class Table {

	/**添加操作*/
	public static final int INSERT=0;
	/**修改操作*/
	public static final int UPDATE=1;
	/**删除操作*/
	public static final int DELETE=2;
	/**设备绑定信息表*/
	public static final int DEVICEJOININ=1;
	/**设备具体信息表*/
	public static final int DEVICEINFO=3;
	/**房间和楼层表*/
	public static final int FLOORANDROOM=4;
	/**情景表*/
	public static final int SCENE=5;
	/**情景与设备绑定表*/
	public static final int SCENEBIND=6;
	/**遥控器绑定表*/
	public static final int REMOTEBIND=7;
	/**红外表*/
	public static final int DEVICEINFRARED=8;
	/**定时任务表*/
	public static final int CRONTAB=9;

	/**摄像头id对照表*/
	public static final int CAMERA=10;

	/**摄像头厂商id对照表*/
	public static final int COMPANY=11;
	/**联动表*/
	public static final int LINKAGE=12;
	/**报警布撤防信息*/
	public static final int IASZONE=13;
	/**版本信息表*/
	public static final int VERSION=14;
	/**设备状态表*/
	public static final int DEVICESTATUS=15;
	/**网关表*/
	public static final int GATEWAY=16;
	/**报警表*/
	public static final int ALARM=17;
	/**成员表*/
	public static final int MEMBER=18;
	/**血压表*/
	public static final int BLOODPRESSURE=19;
	/**体重表*/
	public static final int WEIGHT=20;
	/**健康设备表*/
	public static final int HEALTHDEVICES=21;
	/**撤防状态*/
	public static final int SENSOR_ARM_STATUS=22;
	/**自定义设备名称*/
	public static final int CUSTOMNAME=25;
	/**门锁用户与成员绑定表*/
	public static final int LOCK_USER_MEMBER_BIND=26;
	/**门锁设置表*/
	public static final int LOCK_SET=27;
	/**开关锁用户详细信息表 */
	public static final int LOCK_USER=28;
	/**开关锁记录表*/
	public static final int LOCK_OPEN_RECORD=29;
	
	
}
