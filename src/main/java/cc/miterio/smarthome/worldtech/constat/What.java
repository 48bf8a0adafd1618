package cc.miterio.smarthome.worldtech.constat;

/**
 * Each command gets a resend code and a timeout code; the resend code is odd up to IU (27) and
 * even from CP (30) on. Codes 46 to 251 and 253 are unassigned.
 */
public class What {
	/**QA重发*/
	public static final int QA_RESEND_WHAT = 1; 
	/**QA超时*/
	public static final int QA_TIMEOUT_WHAT = 2;  
	/**QG重发*/
	public static final int QG_RESEND_WHAT = 3; 
	/**QG超时*/
	public static final int QG_TIMEOUT_WHAT = 4;  
	/**CL重发*/
	public static final int CL_RESEND_WHAT = 5; 
	/**CL超时*/
	public static final int CL_TIMEOUT_WHAT = 6;  
	/**读取网关版本重发*/
	public static final int READ_VERSION_RESEND_WHAT = 7; 
	/**读取网关版本超时*/
	public static final int READ_VERSION_TIMEOUT_WHAT = 8;
	/**检测丢包*/
	public static final int CHECK_PACKETS_LOSE_WHAT = 9; 
	/**读取表的超时*/
	public static final int READ_TABLES_TIMEOUT_WHAT = 10; 
	/**连接服务器重连*/
	public static final int CONNECT_SERVER_RECONNECT_WHAT = 11; 
	/**连接超时*/
	public static final int CONNECT_SERVER_TIMEOUT_WHAT = 12; 
	/**连接服务器重连接成功*/
	public static final int CONNECT_SERVER_SUCCESS_WHAT = 13; 

	/**全开关返回版本号*/
	public static final int ALL_OUTLETS_RETURN_VERION_WHAT = 14; 
	/**读取表-离线*/
	public static final int READ_TABLES_OFFLINE_WHAT = 15; 
	/**读取表信息最新旧信息*/
	public static final int READ_TABLES_LATEST_WHAT = 16; 
	
	/**CS重发*/
	public static final int CS_RESEND_WHAT = 17; 
	/**CS超时*/
	public static final int CS_TIMEOUT_WHAT = 18;
	
	/**时间校正*/
	public static final int TM_TIMEOUT_WHAT = 22; 
	/**
	 * TM resends on 21, one below its timeout declared above; the time-correction comment covers
	 * both.
	 */
	public static final int TM_RESEND_WHAT = 21;
	
	
	/**设备绑定重发*/
	public static final int DJ_RESEND_WHAT = 23; 
	/**设备绑定超时*/
	public static final int DJ_TIMEOUT_WHAT = 24;
	
	
	/**删除设备重发*/
	public static final int DC_RESEND_WHAT = 19; 
	/**删除设备超时*/
	public static final int DC_TIMEOUT_WHAT = 20;

	/**获取授权信息重发*/
	public static final int UK_RESEND_WHAT = 25; 
	/**获取授权信息超时*/
	public static final int UK_TIMEOUT_WHAT = 26;
	
	/**安全开锁重发*/
	public static final int IU_RESEND_WHAT = 27; 
	/**安全开锁超时*/
	public static final int IU_TIMEOUT_WHAT = 28;
	
	
	/**红外学习结束*/
	public static final int IR_LEARN_END = 29; 
	
	
	/**修改情景重发*/
	public static final int CP_RESEND_WHAT = 30; 
	/**修改情景超时*/
	public static final int CP_TIMEOUT_WHAT = 31; 
	
	/**
	 * Codes 32 to 45 run in resend and timeout pairs with no gaps.
	 */
	public static final int SA_RESEND_WHAT = 32;   //SA重发
	public static final int SA_TIMEOUT_WHAT = 33;  //SA超时
	
	public static final int IC_RESEND_WHAT = 34;   //IC重发
	public static final int IC_TIMEOUT_WHAT = 35;  //IC超时
	public static final int AM_RESEND_WHAT = 36;  //AM重发
	public static final int AM_TIMEOUT_WHAT = 37;  //AM超时
	
	
	public static final int RS_RESEND_WHAT = 38;   //RS重发
	public static final int RS_TIMEOUT_WHAT = 39;  //RS超时
	
	public static final int ZN_RESEND_WHAT = 40;   //ZN重发
	public static final int ZN_TIMEOUT_WHAT = 41;  //ZN超时
	
	public static final int MS_RESEND_WHAT = 42;   //MS重发
	public static final int MS_TIMEOUT_WHAT = 43;  //MS超时
	
	public static final int US_RESEND_WHAT = 44;   //US重发
	public static final int US_TIMEOUT_WHAT = 45;  //US超时
	
	
	
	/**读取下一个插座*/
	public static final int READ_NEXT_OUTLET_WHAT = 254;

	/**网络切换*/
	public static final int NET_CHANGED_WHAT = 252;
	/**读取结束*/
	public static final int READ_FINISH_WHAT = 255;
	
	
}
