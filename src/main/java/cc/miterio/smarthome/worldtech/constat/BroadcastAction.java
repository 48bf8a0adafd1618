/*
 * Login mode codes 0 to 3 (plain, UDP, TCP, reboot) plus a separate MINA code, 255.
 */
package cc.miterio.smarthome.worldtech.constat;

public class BroadcastAction {

	/**普通登陆*/ 
	public static final int LOGIN = 0; 
	/**UDP登陆*/ 
	public static final int LOGIN_UDP= 1; 
	/**TCP登陆*/ 
	public static final int LOGIN_TCP= 2; 
	/**重启登陆界面*/ 
	public static final int LOGIN_REBOOT= 3; 
	/**MINA*/ 
	public static final int MINA= 255; 
}
