/*
 * Numeric status codes for operations and login, plus getErrorInfo, which turns a code into a
 * localized message and logs it. Several names share a value, so they cannot be told apart once
 * passed as an int.
 */
package cc.miterio.smarthome.worldtech.constat;

import android.content.Context;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.util.LogUtil;

public class Result {
	private static final String TAG = "Result";
	/**Success**/
	public static final int SUCCESS = 0;
	/**FAIL*/
	public static final int FAIL = 1;
	/**PWD_ERROR*/
	public static final int PWD_ERROR = 16;
	/**未刷新**/
	public static final int REFRESH = 257;
	/**相等**/
	public static final int EQUAL = 258;
	/**超时*/
	public static final int TIMEOUT = 256;
	/**设备离线**/
	public static final int DEVICE_OFFLINE = 259;
	/**网关离线*/
	public static final int GATEWAY_OFFLINE = 0x02;
	/**网关连接超时*/
	public static final int GATEWAY_CONNECTION_OVERTIME = 0x05;
	/**网络异常**/
	public static final int NET_ERROR = 0x105;
	/**IC卡未设置**/
	public static final int IC_NOT_SET=260;
	/**密码有误*/
	public static final int PASSWORD_FAIL = 0x0e;
	/**动作组件最多绑定15个组*/
	public static final int MAX_ERROR=263;
	/**动作组件已被情景绑定*/
	public static final int SCENE_CONTAIN_SCENEBIND=262;
	/**字符不合法*/
	public static final int INVALID_CHARACTER = 0x0a;
	/**部分删除失败*/
	public static final int DELETE_SOME_FAIL = 264;
	/**二次开锁刷新*/
	public static final int SECOND_LOCK_REFRESH = 265;
	/**用户或密码错误*/
	public static final int USER_OR_PASSWORD_ERROR = 0xe;
	/**账号不存在*/
	public static final int USER_NOT_EXIST = 0xf;
	/**登录失败*/
	public static final int LOGIN_FAIL = 1;
	
	/**
	 * Needs a non-null context, since every branch, the default included, reads a string resource
	 * from it.
	 */
	public static String getErrorInfo(Context context,int errorId){
		String toast = "";
		// USER_OR_PASSWORD_ERROR equals PASSWORD_FAIL (0x0e, 14), so it lands in the
		// authentication-failed case; NET_ERROR is 0x105, which is 261.
		switch (errorId) {
		case IC_NOT_SET:
			toast = context.getString(R.string.ir_not_set);
			break;
		case NET_ERROR:
			toast = context.getString(R.string.net_error);
			break;
		case TIMEOUT:
			toast = context.getString(R.string.timeOut_error);
			break;
		case DEVICE_OFFLINE:
			toast = context.getString(R.string.device_offLine_error);
			break;
		
		case PASSWORD_FAIL:
			toast = context.getString(R.string.authentication_failed);
			break;
		case SCENE_CONTAIN_SCENEBIND:
			toast = context.getString(R.string.net_error);
			break;
		// Any unlisted code, such as PWD_ERROR 16, yields the generic failure text with the number
		// appended, like fail[16].
		default:
			toast = context.getString(R.string.fail)+"["+errorId+"]";
			break;
		}
		// Known and unknown codes alike are logged at error level under TAG.
		LogUtil.e(TAG, "getErrorInfo()-toast["+toast+"],errorId["+errorId+"]");
		return toast;
	}

	
	
}
