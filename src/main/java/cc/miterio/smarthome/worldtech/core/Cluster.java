/*
 * Holds two-byte cluster identifiers as shared static byte arrays, for use when building or
 * matching device messages.
 */
package cc.miterio.smarthome.worldtech.core;

/**
 *
 *         功能描述：cluster
 */
public class Cluster {
    /**
     * Each array is a single shared instance: final fixes only the reference, so code that
     * receives one must not write into it, and content checks need Arrays.equals rather than ==.
     */
    public static final byte[] C_BASE_CLUSTER = new byte[]{0x00, 0x00};
    public static final byte[] C_GROUP_CLUSTER = new byte[]{0x04, 0x00};
    public static final byte[] C_SCENE_CLUSTER = new byte[]{0x05, 0x00};
    public static final byte[] C_ON_OFF_CLUSTER = new byte[]{0x06, 0x00};
    public static final byte[] C_LEVEL_CONTROL_CLUSTER = new byte[]{0x08, 0x00};//普通调光
    public static final byte[] C_ALARM_CLUSTER = new byte[]{0x09, 0x00};
    public static final byte[] C_IR_CLUSTER = new byte[]{0x16, 0x00};
    public static final byte[] C_REMOTE_CLUSTER = new byte[]{0x17, 0x00};
    /**
     * The entries above, from group to remote, all have 0x00 as their second byte, while this one
     * and most that follow have a nonzero second byte; a check on the first byte alone would
     * confuse C_COLOUR_CONTROL_CLUSTER {0x00, 0x03} with C_BASE_CLUSTER {0x00, 0x00}.
     */
    public static final byte[] C_COLOUR_CONTROL_CLUSTER = new byte[]{0x00, 0x03};
    public static final byte[] C_ILLUMINANCE_CLUSTER = new byte[]{0x00, 0x04};
    public static final byte[] C_TEMPERATURE_CLUSTER = new byte[]{0x02, 0x04};
    public static final byte[] C_HUMIDITY_CLUSTER = new byte[]{0x05, 0x04};
    public static final byte[] C_METER_CLUSTER = new byte[]{0x04, 0x04};  //温湿度计电量信息
    public static final byte[] C_AMMETER_CLUSTER = new byte[]{0x07, 0x04};  //电量
    /**
     * Holds the same two bytes as DOOR_ON_CLUSTER, so a content comparison cannot tell these two
     * constants apart.
     */
    public static final byte[] C_MENCI_CLUSTER = new byte[]{0x08, 0x04};  //门磁
    public static final byte[] C_SMOKE_CLUSTER = new byte[]{0x09, 0x04};  //烟感
    public static final byte[] C_GAS_CLUSTER = new byte[]{0x0A, 0x04};  //燃气
    public static final byte[] C_NewCurtain_CLUSTER = new byte[]{0x02, 0x01}; // 升级百叶窗
    public static final byte[] C_LOCK_CLUSTER = new byte[]{0x01, 0x01};     //智能门锁
    public static final byte[] C_IAS_ZONE_CLUSTER = new byte[]{0x00, 0x05}; // IAS 区域
    public static final byte[] PM_CLUSTER = new byte[]{0x20, 0x04};		//PM2.5
    public static final byte[] C02_CLUSTER = new byte[]{0x21, 0x04};		//二氧化碳
    public static final byte[] SMELL_CLUSTER = new byte[]{0x22, 0x04};		//味道
    public static final byte[] PRESSURE_CLUSTER = new byte[]{0x50, 0x06};		//压力
    public static final byte[] WEIGHT_CLUSTER = new byte[]{0x51, 0x06};		//体重
    public static final byte[] WINDOW_CONTROL_CLUSTER = new byte[]{0x04, 0x01};		//窗纱柜
    public static final byte[] AUTO_MATIC_HAND = new byte[]{0x03, 0x01};		//窗纱柜  手自一体
    public static final byte[] DOOR_ON_CLUSTER = new byte[]{0x08, 0x04};//智能门控制cluster
    public static final byte[] IR_PEOPLEF_CLUSTER = new byte[]{0x0B, 0x04};//人体红外
    public static final byte[] TOU_CHUAN_CLUSTER = new byte[]{0x60, 0x06};//透传CLuster
    public static final byte[] SECOND_DOOR_CLUSTER = new byte[]{0x20, 0x01};//二级门锁ID

}
