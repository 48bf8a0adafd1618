package cc.miterio.smarthome.worldtech.constat;

/**
 * Several pairs put the active state at 0: SECURITY_ON and LOCK are 0, while SECURITY_OFF and
 * UNLOCK are 1.
 */
public class Value {

	
	/**撤防状态*/
	public static final int SECURITY_OFF=1;
	/**布防状态*/
	public static final int SECURITY_ON=0;
	/*********************锁的状态**********************/
	public static final int LOCK=0;
	public static final int UNLOCK=1;
	/**半锁*/
	public static final int TOGGLE=2;
	
	/** 接近断电继电器 */
	public static final int ON = 0x00;
	/**
	 * Relay ON is 0 and OFF is 1, the reverse of ONLINE 1 and OFFLINE 0.
	 */
	public static final int OFF = 0x01;
	
	/** 在线 */
	public static final int ONLINE=1;
	/** 离线*/
	public static final int OFFLINE=0;
	

	/* 老版  1-2路窗帘  */
	/** 开 */
	public static final int CURTAIN_ON = 0x00;
	/** 关 */
	public static final int CURTAIN_OFF = 0x01;
	
	/* 老版  3路窗帘  */
	/** 开 */
	public static final int ON_NEW_CURTAIN =0x00;
	
	/** 关 */
	public static final int OFF_NEW_CURTAIN =0x01;
	
	
	
}
