/*
 * Lists the two-letter ASCII command codes of the gateway protocol; the frame builders copy the
 * two characters of a code into bytes 4 and 5 of each message, right after the "hd" header and the
 * length bytes.
 */
package cc.miterio.smarthome.worldtech.core;

public class Cmd {
	public static final String TI = "ti"; // 内存报告（104）
	/**
	 * Used by the UDP, gateway and long-connection login frames, which share this code but differ
	 * in length and in how fields are encoded.
	 */
	public static final String CL = "cl"; // 登陆请求
	public static final String CP = "cp"; // 修改密码请求
	public static final String DO = "do"; // 设备开关
	public static final String DE = "de"; // 设备入网
	/**
	 * The removal frame sets the literal "rd" on its request object rather than using this
	 * constant, so a change here does not reach it.
	 */
	public static final String RD = "rd"; // 删除设备
	public static final String UM = "um"; // 用户注册
	public static final String AM = "am"; // 布防撤防
	public static final String RC = "rc";
	public static final String SD = "sd"; // 设备状态上报
	public static final String MF = "mf"; // 修改在线设备状态
	public static final String RI = "ri"; // 网关重启
	public static final String TM = "tm";
	public static final String HB = "hb"; // 心跳包
	public static final String SA = "sa"; // 报警接口
	public static final String CS = "cs"; // 校准时间
	/**
	 * Shared by the gateway-name and time-zone frames, which are told apart by byte 8 (1 for the
	 * name, 5 for the zone).
	 */
	public static final String MS = "ms"; // 修改网关名称/时区
	public static final String QG = "qg"; // 查询指定网关
	public static final String AI = "ai"; // 制定下载地址
	public static final String AE = "ae"; // 获取ip和端口
	public static final String US = "us"; // 网关升级包
	public static final String GI = "gi"; // 查询网关信息
	public static final String QA = "qa"; // 查询所有网关
	public static final String BO = "bo"; // 光控设置
	public static final String RS = "rs";
	public static final String PR = "pr"; // 情景列表
	public static final String MP = "mp"; // 编辑情景
	public static final String FI = "fi"; // 情景重命名
	public static final String DS = "ds"; // 删除情景
	public static final String RB = "rb"; // 情景集合执行
	public static final String RT = "rt";
	public static final String IC = "ic"; // 获取红外匹配码库
	public static final String DC = "dc";
	public static final String CA = "ca"; // 收藏/取消收藏
	public static final String GL = "gl"; // 设备排序显示
	public static final String QI = "qi"; // 获取设备信息
	public static final String UR = "ur"; // 查询设备是否被注册
	/**
	 * Sent by the eight-byte frame that unLockCmd builds.
	 */
	public static final String UK = "uk";
	public static final String IU = "iu"; // 网关升级
	public static final String ZN = "zn"; // 配置网关的Zibbon源
	public static final String TU = "tu";//设置网关的时区
	public static final String CD = "cd";//设定网关名称
	public static final String LS = "ls";//智能锁
	public static final String RV = "rv";	//删除指定模块
	public static final String MT = "mt";//获取网关连接状态
	public static final String DR = "dr";//门锁密码提交
	public static final String DM = "dm";//定时布撤防控制
	public static final String DJ = "dj";
	public static final String DI = "di";
	public static final String CI = "ci";
	public static final String MI = "mi";
	public static final String TT = "tt";

}
