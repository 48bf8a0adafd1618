package cc.miterio.smarthome.worldtech.constat;

/**
 * Keep each timeout above its resend interval: TCP resends at 5000 and times out at 8000, LAN UDP
 * at 3000 and 5000, QG at 1500 and 2500.
 */
public class DelayTime  {

	/**说明：延时时间TCP通讯类*/   
	/**resend 时间*/
	public static final int TCP_RESEND_TIME = 5000; 
	/**超时 时间*/
	public static final int TCP_TIMEOUT_TIME = 8000; 
	
	/**说明：延时时间UDP通讯类*/   
	/**resend 时间*/
	public static final int UDP_RESEND_TIME = 5000;  
	/**超时 时间*/
	public static final int UDP_TIMEOUT_TIME = 8000; 
	
	/**网关连接超时 时间*/
	public static final int TIMEOUT_TCP_TIME = 6000; 
	
	/**局域网 UDP 超时时间*/
	public static final int TIMEOUT_UDP_TIME = 5000; 
	/**局域网 UDP 重发间隔时间*/
	public static final int RESEND_UDP_TIME = 3000; 
	
	
	/**说明：公网 UDP 延时时间  */   
	/**公网 UDP 超时时间*/
	public static final int TIMEOUT_TURN_UDP_TIME = 5000; 
	/**公网 UDP 重发间隔时间*/
	public static final int RESEND_TURN_UDP_TIME = 3000; 
	
	
	/**说明：公网 TCP 延时时间  */   
	/**公网 TCP 重发间隔时间*/
	public static final int RESEND_TCP_TIME = 4000; 

	/**检测丢包间隔时间(TCP)*/
	public static final int CHECK_PACKET_LOSE_TIME_TCP = 5000; 
	
	/**检测丢包间隔时间(UDP)*/
	public static final int CHECK_PACKET_LOSE_TIME_UDP = 3000; 
	
	/**读取表超时时间(TCP)*/
	public static final int READ_TABLES_TIMEOUT_TCP = 10000;
	
	/**读取表超时时间(UDP)*/
	public static final int READ_TABLES_TIMEOUT_UDP = 30000;
	
	/**说明：局域端网UDP 延时时间*/
	/**UDP 超时时间*/
	public static final int TIMEOUT_QG_UDP_TIME = 2500;
	/**UDP 重发间隔时间*/
	public static final int RESEND_QG_TIME = 1500;
	
	/**更新超时时间*/
	public static final int TIMEOUT_UPDATE_TIME = 45000; 
}
