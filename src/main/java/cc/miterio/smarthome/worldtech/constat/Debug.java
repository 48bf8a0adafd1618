/*
 * A single compile-time test-mode switch, currently set to true.
 */
package cc.miterio.smarthome.worldtech.constat;

public class Debug {
	/**
	 * 测试模式
	 * **/
	public static final boolean isDebug = true;

}
