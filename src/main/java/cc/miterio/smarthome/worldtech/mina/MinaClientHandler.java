/*
 * Receives byte frames from the home gateway over an Apache MINA session and turns them into
 * database updates, alarms, activity launches and local broadcasts for whichever screen is
 * current. messageReceived first drops UDP frames from hosts other than MinaService.UDP_HOST when
 * the application locks the UDP host. It then lets doFindProcess store gateway discovery replies
 * (qa, qg) and, only if that returns true, hands the frame to dealReceData. dealReceData reads a
 * two-letter command from the frame header and either calls a dedicated handler or builds an
 * Intent whose action depends on the command and on the activity flag kept in the BoYunApplication
 * singleton. The constructor is private, so the one instance comes from getInstances, and the
 * Context given on that first call is the one every handler later uses.
 */
package cc.miterio.smarthome.worldtech.mina;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.CallActivity;
import cc.miterio.smarthome.worldtech.activity.DeviceJoinInActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.Alarm;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceJoinInReq;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.Cluster;
import cc.miterio.smarthome.worldtech.core.DeviceJoinInAction;
import cc.miterio.smarthome.worldtech.core.DeviceOfflineAction;
import cc.miterio.smarthome.worldtech.core.SecondLockCallback;
import cc.miterio.smarthome.worldtech.core.TableUpdateAction;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.dao.AlarmDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceJoinInDao;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.util.AlarmUtil;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.DateUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * MINA event handler for the gateway connection. It extends IoHandlerAdapter, so session events
 * not overridden here fall back to the adapter's empty defaults.
 */
public class MinaClientHandler extends IoHandlerAdapter {

	private static final String TAG = "MinaClientHandler";
	/**
	 * Lazily created shared instance; the constructor is private, so getInstances is the only way
	 * to obtain a handler.
	 */
	private static MinaClientHandler minaClientHandler=null;
	/**
	 * Captured once when the instance is built. It supplies the UDP host lock switch, the current
	 * activity flag and the currently selected gateway that the handlers consult on every frame.
	 */
	private BoYunApplication oa = BoYunApplication.getInstance();
	/**
	 * Set only by the first getInstances call. Every later DAO, broadcast and activity launch goes
	 * through this context, even when a handler is given its own context parameter.
	 */
	private Context context;
	private String WIDGET_SENSOR_VALUE="widget_sensor_value";

	private MinaClientHandler() {
	}

	/**
	 * Returns the shared handler, creating it on first use. The context argument is stored only on
	 * that first call, so contexts passed afterwards are ignored.
	 */
	public static MinaClientHandler getInstances(Context context) {
		if (null == minaClientHandler) {
			minaClientHandler = new MinaClientHandler();
			minaClientHandler.context = context;
		}
		return minaClientHandler;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		// Only logs and prints the trace; the session is not closed or reconnected here.
		LogUtil.e(TAG, "exceptionCaught()-捕获到异常，服务端关闭了连接");
		cause.printStackTrace();
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		// The remote address is read on every frame, because the IP is used both for UDP host
		// filtering and for the IP and port stored in Gateway records by doFindProcess.
		InetSocketAddress isa = (InetSocketAddress) session.getRemoteAddress();
        String ip = isa.getAddress().getHostAddress();
        int port = isa.getPort();
		// The session's decoder must hand over raw byte arrays; any other message type would fail
		// this cast before anything is processed.
		byte[] input = (byte[]) message;
		// Builds a comma-separated hex dump used only for logging. Masking with 0xff keeps
		// negative bytes positive, so byte 0xFF prints as "ff" rather than "ffffffff"; for
		// example, bytes 0x0A, 0xFF give "a,ff,".
		String inputByte = "";
		for (int i = 0; i < input.length; i++) {
			inputByte += Integer.toHexString(input[i] & 0xff) + ",";
		}
		String cmd = StringUtil.bytesToString(input, 2, 4);
		LogUtil.i(TAG, "接收到十六进制字符串:" + inputByte + "--命令为：" + cmd + " --数据来自IP:"+ip);
		
		// With the UDP host locked, frames from any other IP are dropped before any processing,
		// including discovery replies.
		if (MinaService.getSocketType() == SocketType.UDP && oa.isLockUdpHost()) {
			if (!ip.equals(MinaService.UDP_HOST)) {
				LogUtil.e(TAG, "其它主机["+ip+"]发送过来的数据，本主机["+MinaService.UDP_HOST+"]拒绝接收！");
				return;
			}
		}
		// A false result means the frame was rejected as a discovery reply or parsing threw;
		// nothing further is done with it. In TCP mode, and for UDP commands other than qa and qg,
		// it returns true.
		boolean neddProcess = doFindProcess(ip, port, input);
		if(neddProcess){
			// While the login screen is current, only the seven listed commands reach
			// dealReceData. A null cmd makes the whole test false, so such a frame still goes to
			// dealReceData. qa has no branch of its own there, so it ends in the default broadcast
			// to the current screen's action.
			if (oa.getActivityFlag() == Constat.LOGINACTIVITY
					&& (cmd != null && !cmd.equals("qa")
							&& !cmd.equals("qg")
							&& !cmd.equals("cl")
							&& !cmd.equals("rt") 
							&& !cmd.equals("cd")
							&& !cmd.equals("am")
							&& !cmd.equals("tu"))) {
				LogUtil.e(TAG, "登录界面，其它命令[" + cmd + "]不处理");
				return;
			} else {
				LogUtil.d(TAG, "activityFlag=" + oa.getActivityFlag());
				// The activity flag is read again from the application singleton, so routing
				// follows whichever screen registered itself last.
				this.dealReceData(context, input,
						BoYunApplication.getInstance().getActivityFlag());
			}
		}

	}
	/**
	 * 扫描网关回应数据
	 * @param ip
	 * @param port
	 * @param input
	 */
	public boolean doFindProcess(String ip, int port, byte[] input){
		// The whole parse is inside one try block. A short frame (array index out of range) or a
		// model shorter than four characters (substring) lands in the catch and returns false, so
		// the frame is dropped.
		try {
			// Discovery replies are parsed only in UDP mode; in TCP mode the method skips straight
			// to returning true.
			if (MinaService.getSocketType() == SocketType.UDP) {
				// qa reply layout as read below: command letters at bytes 4 and 5, length from
				// byte2Int at offset 2, status at byte 6, gateway id in 12 bytes from 7, a 12-byte
				// field at 19, model in 6 bytes from 31, name in 16 bytes from 37, and time in
				// bytes 53 to 56. The frame must therefore be at least 57 bytes long.
				if (input[4] == 'q' && input[5] == 'a') {
					// 获取网关返回的数据
					int len = StringUtil.byte2Int(input, 2);
					// A length of 6 or less leaves no room for anything after the status byte, so
					// the reply is rejected.
					if (len <= 6) {
						LogUtil.w(TAG, "不是主机返回的qa数据");
						return false;
					}
					// A non-zero status skips storing the gateway, but the method still returns
					// true, so the frame continues to dealReceData.
					if (input[6] == (byte) 0x00) {
					    String gatewayId = StringUtil.bytesToHexString(
	                            input, 7, 12).trim();
						// This 12-byte field from offset 19 is converted but its result is not
						// kept.
						StringUtil.bytesToHexString(
								input, 19, 12).trim();
						byte [] m_b = new byte [6];
						System.arraycopy(input, 31, m_b, 0, m_b.length);
						String model;
						byte [] my_name_b = new byte [16];
						System.arraycopy(input, 37, my_name_b, 0, my_name_b.length);
						String my_name;
						try {
							 // Names are decoded as GBK. If that charset is unsupported, the catch
							 // falls back to the platform default charset.
							 model = new String(m_b, "GBK").trim();
							 my_name = new String(my_name_b, "GBK").trim();
						} catch (Exception e) {
							 model = new String(m_b).trim();
							 my_name = new String(my_name_b).trim();
						}
						// A first name byte of 0xFF is treated as an unset name and stored as an
						// empty string, whatever the decoder produced.
						if ((my_name_b[0] & 0xff) == 255) {
							my_name = "";
						}
						// Accepted models, case-insensitive: the first three letters are BYH, the
						// model is exactly VIH007 or VIH004, or the first four letters are WTTT.
						// For example, "byh123" passes through its "BYH" prefix, while "VIH005" is
						// rejected and the method returns false.
						String m = model.substring(0,3).toUpperCase();
						String new_m = model.substring(0,4).toUpperCase();
							if (m.toUpperCase().equals("BYH")|| model.toUpperCase().equals("VIH007")|| model.toUpperCase().equals("VIH004")|| new_m.toUpperCase().equals("WTTT")) {
							}else{
								LogUtil.e(TAG, "其它产品["+model+"]发送过来的qa指令");
								return false;
							}
						
						// Copies bytes 53 to 56 into a 4-byte buffer that byteTolong2 converts
						// from offset 0.
						byte[] time_bb = new byte[4];
						for (int j = 53; j <= 56; j++) {
							time_bb[j - 53] = input[j];
						}
						long time = StringUtil.byteTolong2(time_bb, 0);
						GatewayDao dao = new GatewayDao(this.context);
						Gateway gateway = dao.selGatewayByGatewayId(gatewayId);
						boolean type=false;
						// The gateway is looked up by the id from the reply. An unknown id creates
						// a new record that is inserted below; a known one keeps its stored
						// fields, such as the password, and is updated.
						if (gateway == null) {
							type = true;
							gateway = new Gateway();
						}else {
							LogUtil.d(TAG, "获取到查询所有主机数据：原来的gateway = "+gateway);
						}
						// The gateway number is always set to 1 here, for both new and existing
						// records.
						gateway.setGatewayNo(1);
						gateway.setUdpGatewayId(gatewayId);
						gateway.setUdpIp(ip);
						gateway.setUdpPort(port);
						gateway.setMyName(my_name);
						gateway.setModel(model);
						gateway.setTime(time);
						
						LogUtil.d(TAG, "主机返回的网关："+gateway);
						
						// New gateways get an empty password and query flag 1; existing ones are
						// updated with query flag 0.
						if (type) {
							// 新网关，queryAllGatewayFlag默认是1
							gateway.setUdpPassword("");
							gateway.setQueryAllGatewayFlag(1);
							dao.insGateway(gateway);
							
						} else {
						    gateway.setQueryAllGatewayFlag(0);
						    dao.updGateway(gateway);
						}
						// Sent after the record is stored, so receivers can reload gateways from
						// the database.
						BroadcastUtil.sendBroadcast(context, 255, 255, "1");
						
					}
				} else if (input[4] == 'q' && input[5] == 'g') {
					// The returned hex string is not used.
					StringUtil.bytes2HexString(input);
					int len = StringUtil.byte2Int(input, 2);
					if (input[6] != (byte) 0x00 || len != 33) {
						LogUtil.w(TAG, "不是主机返回的qg数据");
						return false;
					}
					// The id does not come from the frame; it is the current gateway's UDP id. If
					// getGateway() returns null, the resulting exception is caught below and the
					// frame is dropped.
					String gatewayId = oa.getGateway().getUdpGatewayId();
					LogUtil.d(TAG, "查询指定网关["+gatewayId+"]返回结果，更新IP和PORT");
					if (gatewayId != null) {
						GatewayDao dao = new GatewayDao(this.context);
						Gateway gateway = dao.selGatewayByGatewayId(gatewayId);
						boolean type=false;
						if (gateway == null) {
						    type = true;
							gateway = new Gateway();
						}else {
							LogUtil.d(TAG, "获取到查询所有主机数据：原来的gateway = "+gateway);
						}
						byte [] m_b = new byte [6];
						System.arraycopy(input, 7, m_b, 0, m_b.length);
						
						byte [] my_name_b = new byte [16];
						System.arraycopy(input, 13, my_name_b, 0, my_name_b.length);
						String model;
						String my_name;
						try {
							model = new String(m_b,"GBK").trim();
							my_name = new String(my_name_b,"GBK").trim();
						} catch (Exception e) {
							model = new String(m_b).trim();
							my_name = new String(my_name_b).trim();
						}
						
						if ((my_name_b[0] & 0xff) == 255) {
							my_name = "";
						}
						String m = model.substring(0,3).toUpperCase();
						String new_m = model.substring(0,4).toUpperCase();
						if (m.toUpperCase().equals("BYH")|| model.toUpperCase().equals("VIH007")|| model.toUpperCase().equals("VIH004")|| new_m.toUpperCase().equals("WTTT")) {
						}else{
							LogUtil.e(TAG, "其它产品发送过来的qa指令");
							return false;
						}
						
						byte[] time_bb = new byte[4];
						for (int j = 29; j <= 32; j++) {
							time_bb[j - 29] = input[j];
						}
						long time = StringUtil.byteTolong2(time_bb, 0);
						// The id and source IP are saved to UserStorage except when the activity
						// flag equals 1.
						if (oa.getActivityFlag()!= 1) {
							UserStorage.saveGatewayId(context, gatewayId);
							UserStorage.saveUdpIp(context, ip);
						}
						gateway.setUdpGatewayId(gatewayId);
						gateway.setMyName(my_name);
						gateway.setModel(model);
						gateway.setTime(time);
						gateway.setUdpIp(ip);
						gateway.setUdpPort(port);
						LogUtil.d(TAG, "更新后的网关："+gateway);
						// Both branches set query flag 1; they differ only in insert versus
						// update.
						if (type) {
							gateway.setQueryAllGatewayFlag(1);
							dao.insGateway(gateway);
						}else {
							gateway.setQueryAllGatewayFlag(1);
						    dao.updGateway(gateway);
						}
					}
					// Sent even when the current gateway has no UDP id and nothing was stored.
					BroadcastUtil.sendBroadcast(context, 0, 255, "qg");
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "exception:"+e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Routes a frame by its command text. dj, cd, pr, sa, am and tu go to dedicated handlers; dc
	 * may go to SecondLockCallback. Everything else becomes an Intent whose action is fixed by the
	 * command or by activityFlag. Every Intent that reaches the end gets flag 255 and the raw
	 * frame as receData and is sent through LocalBroadcastManager.
	 */
	private void dealReceData(Context context, byte[] receData, 
			int activityFlag) {
		Log.e(TAG, "接收到主机的数据");
		Intent intent = null;
		String cmd = StringUtil.bytesToString(receData, 2, 4);
		LogUtil.d(TAG, "dealReceData()-CMD=" + cmd);
		if ("dj".equals(cmd)) {
			doDeviceJoinIn(context, receData, activityFlag);
		} else if ("cd".equals(cmd)) {
			doControlDevice(context, receData, activityFlag);
		} else if ("pr".equals(cmd)){
			doPropertyReport(context, receData, activityFlag);
		} else if ("do".equals(cmd)) {
			LogUtil.d(TAG, "------------主机返回设备掉线数据------------");
			DeviceOfflineAction deviceOfflineAction = new DeviceOfflineAction(
					context);
			// A non-zero return is only logged; the screen is still notified below.
			int ret = deviceOfflineAction.deviceOffline(receData);
			if (0 != ret) {
				LogUtil.e(TAG, "设备掉线处理失败");
			}
			// When the activity flag is 255 no Intent is built, so the offline frame is handled in
			// the database only. Otherwise the current screen's action gets event -3 and cmdtype
			// "do" on top of the common extras.
			if (255 != activityFlag) {
				intent = new Intent(Constat.getFlag(activityFlag));
				intent.putExtra("event", -3);
				intent.putExtra("cmdtype", "do");
				LogUtil.e(TAG, "发送广播给"+Constat.getFlag(activityFlag));
			}
		} else if("rt".equals(cmd)){
			LogUtil.d(TAG, "------------主机返回读表数据------------");
			intent = new Intent(Constat.readtables_action);
		} else if ("ms".equals(cmd)) {
			intent = new Intent("ms");
		} else if ("tm".equals(cmd)) {
			LogUtil.d(TAG, "tm结果");
			// Defaults to the plain "tm" action, then is replaced by a screen-specific action when
			// the binding, device join, timer or unbind screen is current.
			intent = new Intent("tm");
			if(activityFlag==Constat.BIND
					 ||activityFlag==Constat.SELECTTVACTIONACTIVITY){
				LogUtil.d(TAG, "tm结果-绑定红外");
				intent = new Intent(Constat.bind_action);
			}else if(activityFlag==Constat.DEVICEJOININACTIVITY){
				LogUtil.d(TAG, "tm结果-设备入网");
				intent = new Intent(Constat.devicejoinin_action);
			}else if(activityFlag==Constat.CRONTABACTIVITY){
				LogUtil.d(TAG, "tm结果-定时");
				intent = new Intent(Constat.crontab_action);
			}else if (activityFlag==Constat.REMOVEBINDACTIVITY) {
				intent = new Intent(Constat.removebind_action);
			}else if (activityFlag==Constat.SENSORACTIVITY) {
				LogUtil.d(TAG, "tm结果-传感器列表界面");
				intent = new Intent("tm");
			}
		} else if("dc".equals(cmd)){
			
			
			LogUtil.d(TAG, "dc结果");
			// A dc frame whose byte 24 equals 10 is dropped with no broadcast.
			if(receData[24]==10){
				return;
			}
			
			if(activityFlag==Constat.BIND){
				intent = new Intent(Constat.bind_action);
			}else if (activityFlag==Constat.REMOVEBINDACTIVITY) {
				intent = new Intent(Constat.removebind_action);
			}else{
				
				// Bytes 21 and 22 are compared with SECOND_DOOR_CLUSTER. On a match, the payload
				// length is the frame length minus 25, e.g. a length of 30 copies the 5 bytes at
				// offsets 25 to 29. The lock handler then takes over and no dc broadcast is sent.
				byte [] cluster = new byte [2];
				System.arraycopy(receData, 21, cluster, 0, cluster.length);
				if (Arrays.equals(cluster, Cluster.SECOND_DOOR_CLUSTER)) {
					String srcAddr = StringUtil.bytesToHexString(receData, 8, 8).trim();
					int payloadLenght = StringUtil.byte2Int(receData, 2) - 25;
					byte zclBuf[] = new byte[payloadLenght];
					System.arraycopy(receData, 25, zclBuf, 0, zclBuf.length);
					
					SecondLockCallback.dealLockBuf(context, srcAddr, zclBuf);
					return;
				}
				
				
				
				intent = new Intent("dc");
			}
		} else if ("hb".equals(cmd)) {
			// 心跳包数据
			intent = new Intent(Constat.long_connect_action);
			LogUtil.d(TAG, "将心跳包数据传递给MinaService");
		} else if ("cl".equals(cmd)) {
			LogUtil.d(TAG, "cl结果");
			intent = new Intent("cl");
		} else if ("qg".equals(cmd)) {
			LogUtil.d(TAG, "qg结果activityFlag["+activityFlag+"]");
			intent = new Intent("qg");
		} else if ("cs".equals(cmd)) {
			intent = new Intent("cs");
			LogUtil.d(TAG, "cs结果");
		} else if ("cp".equals(cmd)) {
			intent = new Intent("cp");
			LogUtil.d(TAG, "mp结果");
		} else if ("zn".equals(cmd)) {
			intent = new Intent("zn");
			LogUtil.d(TAG, "zn结果");
		}else if ("ic".equals(cmd)) {
			LogUtil.d(TAG, "ic结果");
			intent = new Intent("ic");
		}else if ("sa".equals(cmd)) {
			LogUtil.d(TAG, "sa结果");
			dosingleSensorArm(context, receData, activityFlag);
			return;
		}else if ("am".equals(cmd)) {
			LogUtil.d(TAG, "am结果");
			doSensorArm(context, receData, activityFlag);
			return;
		}else if ("rs".equals(cmd)) {
			LogUtil.d(TAG, "rs结果");
			intent = new Intent("rs");
		}else if ("rd".equals(cmd)) {
			LogUtil.d(TAG, "踢出设备结果");
			intent = new Intent(Constat.devicemanage_action);
		}else if ("tu".equals(cmd)) {
			// Table updates run only when the activity flag is not 1, and they are never
			// broadcast.
			if(oa.getActivityFlag() != 1){
				doTableUpdate(receData);
			}
			return;
		}else if ("us".equals(cmd)) {
			intent = new Intent("us");
		}else {
			// Unmatched commands, qa among them, are broadcast to the action that Constat.getFlag
			// maps the current activity flag to.
			String currentActivityFlag = Constat.getFlag(activityFlag);
			intent = new Intent(currentActivityFlag);
			LogUtil.i(TAG, "dealReceData()-将读取到的数据广播给："
					+ currentActivityFlag);
		}
		// 已单独处理或无需广播
		if (intent == null) {
			return;
		}
		// Receivers read flag 255 and the raw frame bytes from these two extras.
		intent.putExtra("flag", 255);
		intent.putExtra("receData", receData);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		LogUtil.d(TAG, "发送广播[" + intent.getAction()
				+ "]----------------------");

	}

	// ----------------------表更新业务代码-------------------------
	private void doTableUpdate(byte[] receData) {
		LogUtil.d(TAG, "doTableUpdate()-接收到数据更新请求");

		// Uses the stored context; with no context the update is skipped and only logged.
		if (null != context) {

			// 当前任务栈
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Reads the top task's top activity and splits its class name on dots; the first three
			// parts are compared with cc, miterio and smarthome.
			// TableUpdateAction.tableUpdate(receData, 0) is called on either outcome.
			ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
			String cur_run_activity = task.topActivity.getClassName();
			String pStrArr[] = cur_run_activity.split("\\.");

			if ((pStrArr != null) && "cc".equals(pStrArr[0]) && "miterio".equals(pStrArr[1]) && "smarthome".equals(pStrArr[2])) {

				TableUpdateAction tableUpdateAction = new TableUpdateAction(context);
				tableUpdateAction.tableUpdate(receData, 0);

			} else {
				TableUpdateAction tableUpdateAction = new TableUpdateAction(context);
				tableUpdateAction.tableUpdate(receData, 0);
			}

		} else {
			LogUtil.e(TAG, "dealReceData()-context为空");
		}
	}

	// -----------------------------表更新业务代码结束------------------------------

// ----------------------可视对讲业务代码-------------------------
	private void doIntercom(byte[] receData) {
		// Reached from doPropertyReport when param[1] is 5. It decides whether to open the call
		// screen, tell an open one to close, or post a notification.
		LogUtil.d(TAG, "dealReceData()-接收到可视对讲第二路呼叫请求");

		if (null != context) {
			// The device is found by the 8-byte source address at offset 8 plus the endpoint at
			// byte 16. Its number keys both CallActivity.ACTIVITY_STATUS and the notification id.
			String srcAdd = StringUtil.bytesToHexString(receData,
					8, 8);
			int srcEp = receData[16] & 0xff;
			DeviceInfoDao adao = new DeviceInfoDao(context);
			DeviceInfo device = adao.selDeviceByAddressAndEndPoint(
					srcAdd, srcEp);
			int deviceInfoNo = device.getDeviceInfoNo();
			// A non-null entry is treated as the call screen for this device already being open.
			Integer no = CallActivity.ACTIVITY_STATUS.get(deviceInfoNo);
			LogUtil.e(TAG, "dealReceData()-[" + deviceInfoNo + "]no["
					+ no + "]");
			// Byte 28 is read as a signed byte; only 0 and 1 lead to different actions below.
			int v = receData[28];
			// 当前任务栈
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
			String cur_run_activity = task.topActivity.getClassName();
			String pStrArr[] = cur_run_activity.split("\\.");
			// && binds tighter than ||, so this reads as "this app's activity is on top" OR v !=
			// 0. A non-zero v therefore takes this branch even when another app is on top.
			if ((pStrArr != null) && "cc".equals(pStrArr[0])
					&& "miterio".equals(pStrArr[1])
					&& "smarthome".equals(pStrArr[2]) || v != 0) {
				// 本应用在栈顶或 v 不为 0 时，启动或通知 CallActivity
				if (no == null && v == 0) {
					Intent intent1 = new Intent(context,
							CallActivity.class);
					intent1.putExtra("deviceInfoNo", deviceInfoNo);
					intent1.putExtra("needVibrate", true);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
				} else {
					LogUtil.e(TAG, "dealReceData()-[" + deviceInfoNo
							+ "]设备的呼叫界面已启动，不用重复启动。");
					if (v == 1) {
						LogUtil.d(TAG,
								"dealReceData()-通知CallActivity销毁自己");
						BroadcastUtil
								.sendBroadcast(
										context,
										deviceInfoNo,
										-3,
										Constat.call_action);
					}
				}
			} else {
				// 呼叫界面不可见，在通知栏弹出提示
				Notification n;
				NotificationManager nm;
				// The notification uses the legacy public fields, a custom RemoteViews layout
				// showing the call text and the current time, and default sound and vibration
				// flags.
				n = new Notification();
				// 设置通知 消息图标
				n.icon = R.drawable.bylogo;
				n.tickerText = context.getResources().getText(R.string.guest_to_call);
				// 通知产生的时间，会在通知信息里显示
				n.when = System.currentTimeMillis();

				long pattern[] = {0, 400, 800, 1200, 1600, 2000, 2400};
				n.vibrate = pattern;

				n.defaults = Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
				// 设置通知显示的视图
				RemoteViews remote = new RemoteViews(
						context.getPackageName(),
						R.layout.call_notification_item);
				// 获取当前系统时间
				SimpleDateFormat sFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String createtime = sFormat.format(new Date());

				remote.setTextViewText(R.id.callNotificationName, context
						.getResources()
						.getText(R.string.guest_to_call));
				remote.setTextViewText(R.id.callNotificationTime,
						createtime);
				n.contentView = remote;
				// 点击后，进入呼叫界面
				Intent intent2 = new Intent(context,
						CallActivity.class);
				intent2.putExtra("deviceInfoNo", deviceInfoNo);
				intent2.putExtra("needVibrate", false);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 此处一定要加，否则报错。
				// The request code is the device number, so each device has its own PendingIntent.
				// FLAG_UPDATE_CURRENT refreshes the extras of an existing one rather than creating
				// a duplicate.
				PendingIntent pIntent = PendingIntent
						.getActivity(
								context,
								deviceInfoNo,
								intent2,
								PendingIntent.FLAG_UPDATE_CURRENT);
				n.contentIntent = pIntent;

				nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Using the device number as the notification id means a repeat call from the same
				// device replaces its earlier notification instead of stacking.
				nm.notify(deviceInfoNo, n);
				return;
			}
		} else {
			LogUtil.e(TAG, "dealReceData()-context为空");
		}
	}

	// -----------------------------可视对讲业务代码结束------------------------------

	// ------------------------------设备入网申请业务代码----------------------------------
	private void doDeviceJoinIn(Context context, byte[] receData,
			int activityFlag) {
		// Join requests are ignored entirely when the activity flag is 1.
		if (activityFlag != 1) {
			try {
				DeviceJoinInReq deviceJoinInReq = new DeviceJoinInReq();
				List<DeviceInfo> list = new ArrayList<DeviceInfo>();
				DeviceJoinInAction action = new DeviceJoinInAction(context);
				// deviceJoinIn fills deviceJoinInReq and the list from the frame. Returns 0 or 2
				// show the request, but only while DateUtil.isNetTime() is true. A return of 1
				// forwards the raw frame to the current screen. Any other result, including 0 or 2
				// outside that window, is only logged.
				int ret = action.deviceJoinIn(receData, deviceJoinInReq, list);
				if ((ret == 0 || ret == 2) && DateUtil.isNetTime()) {
					ActivityManager am = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
					String cur_run_activity = task.topActivity.getClassName();
					String pStrArr[] = cur_run_activity.split("\\.");
					// The join screen is opened or fed only when this app's activity is on top of
					// the running task; otherwise the request is dropped with a log entry.
					if ((pStrArr != null) && "cc".equals(pStrArr[0])
							&& "miterio".equals(pStrArr[1])
							&& "smarthome".equals(pStrArr[2])) {
						// In mode 0 the join screen is started unless it is already on top, in
						// which case the request is broadcast to it. In any other mode it is
						// always broadcast from a new thread.
						if (MinaService.DEVICEJOININACTIVITY_RUN_TYPE == 0) {
							if (!cur_run_activity.equals(DeviceJoinInActivity.class.getName())) {
								LogUtil.d(TAG, "dealReceData()-如果设备入网activity还没有启动则先启动并传递数据"+deviceJoinInReq);
								Intent intent1 = new Intent(context,
										DeviceJoinInActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("deviceJoinInReq",
										deviceJoinInReq);
								intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent1.putExtras(bundle);
								context.startActivity(intent1);
							}else {
								LogUtil.d(TAG, "dealReceData()-当前activity是设备入网界面，通过广播发送数据给设备入网界面");
								Intent intent1;
								intent1 = new Intent(Constat.devicejoinin_action);
								Bundle bundle = new Bundle();
								bundle.putSerializable("deviceJoinInReq",
										deviceJoinInReq);
								intent1.putExtras(bundle);
								LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
							}
						} else {
							// The anonymous thread captures this final copy of the context.
							final Context outerContext = context;
							new Thread() {
								public void run() {

									LogUtil.d(TAG, "dealReceData()-已经启动了设备入网activity");
									Intent intent1;
									intent1 = new Intent(
											Constat.devicejoinin_action);
									Bundle bundle = new Bundle();
									bundle.putSerializable("deviceJoinInReq",
											deviceJoinInReq);
									intent1.putExtras(bundle);
									LocalBroadcastManager.getInstance(outerContext).sendBroadcast(intent1);
								}
								;
							}.start();
						}
					} else {
						LogUtil.e(TAG, "dealReceData()-BYHome处于后台，不弹出入网界面");
					}
				} else if (ret == 1) {
					String currentActivityFlag = Constat
							.getFlag(activityFlag);
					Intent intent = new Intent(currentActivityFlag);
					intent.putExtra("flag", 255);
					intent.putExtra("receData", receData);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				} else {
					LogUtil.e(TAG, "dealReceData()-设备入网申请不处理：错误码="
							+ ret + ",是否处于组网状态："
							+ DateUtil.isNetTime() + ",连接模式："
							+ MinaService.getSocketType());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ----------------------------设备入网申请业务代码结束------------------------------

	// ----------------------------cd设备控制业务代码---------------------------------
	private void doControlDevice(Context context, byte[] receData,
			int activityFlag) {
		// 先保存存进数据库
		LogUtil.e(TAG, "cd结果,ias安防型传感器");
		// 需保存的参数
		int deviceInfoNo = StringUtil.byte2Int2(receData, 7);
		// The device number is read at byte 7, the extended address in 8 bytes from offset 9, and
		// the zone status at byte 47. The frame must therefore be at least 48 bytes long.
		String extAddr = StringUtil.bytesToHexString(receData,
				9, 8).trim();
		int ZoneStatus = StringUtil.byte2int(receData[47]); //(Zone Status) 
		
		LogUtil.d(TAG, "dealReceData()-deviceInfoNo[" + deviceInfoNo
				+ "]");
		// 根据地址查出业务对象
		DeviceInfoDao infoDao = new DeviceInfoDao(context);
		// Only the first device registered at this address is used. An unknown address or device
		// type 0xFFFF ends the method without storing an alarm.
		List<DeviceInfo> list = infoDao.selDeviceByAddress(extAddr);
		DeviceInfo device = null;
		if (list != null && list.size() > 0) {
			device = list.get(0);
		}

		if (device == null || device.getDeviceType() == 0xFFFF) {
			return;
		}

		// For device type 103 the zone status value itself is used as the alarm type, so only
		// values 1 to 3 and 25 to 30 produce text in getAlarmContent. This branch sends no screen
		// broadcast.
		if (device.getDeviceType() == 103) { // 门锁传感器
			AlarmDao adao = new AlarmDao(context);
			Alarm alarm = new Alarm();
			// 数据库设置
			int ano = 0;
			// 设置编号
			try {
				// The new alarm number is the largest stored number plus one. If the lookup
				// throws, the number is left unset and ano stays 0.
				ano = adao.selAlarmNoMax();
				alarm.setAlarmNo(ano + 1);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			alarm.setDeviceInfoNo(deviceInfoNo);
			alarm.setAlarmStatus(1);
			alarm.setZoneStaues(ZoneStatus);
			// Current Unix seconds plus 2208988800, which counts the same moment in seconds from
			// 1900 instead of 1970.
			alarm.setTime((System.currentTimeMillis() / 1000 + 2208988800L));
			alarm.setDisarmFlag(0);
			alarm.setBak(255);// 默认0xff
			// 插入数据到数据库
			try {
				adao.insAlarm(alarm);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String message = getAlarmContent(device, ZoneStatus);
			AlarmUtil alarmutil = new AlarmUtil(message, context, ano, device);
			alarmutil.alarm();
		}
		else {
			AlarmDao adao = new AlarmDao(context);
			Alarm alarm = new Alarm();
			// 数据库设置
			int ano = 0;
			// 设置编号
			try {
				ano = adao.selAlarmNoMax();
				alarm.setAlarmNo(ano + 1);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			alarm.setDeviceInfoNo(deviceInfoNo);
			alarm.setAlarmStatus(1);
			alarm.setZoneStaues(ZoneStatus);
			alarm.setTime((System.currentTimeMillis() / 1000 + 2208988800L));
			alarm.setDisarmFlag(0);
			alarm.setBak(255);// 默认0xff
			// 插入数据到数据库
			try {
				adao.insAlarm(alarm);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The zone status byte is expanded with byte2bytes and three of its entries are tested
			// in order: entry 1 gives alarm type 1, else entry 0 gives type 2, else entry 3 gives
			// type 3. At most one alarm is raised; if none is set, the alarm row is still stored
			// but no alarm is raised.
			byte[] bb = StringUtil.byte2bytes(receData[47]);
			if (StringUtil.byte2int(bb[1]) == 1) {
				String message = getAlarmContent(device, 1);
				AlarmUtil alarmutil = new AlarmUtil(message, context, ano, device);
				alarmutil.alarm();
			} else if (StringUtil.byte2int(bb[0]) == 1) {
				String message = getAlarmContent(device, 2);
				AlarmUtil alarmutil = new AlarmUtil(message, context, ano, device);
				alarmutil.alarm();
				
			} else if (StringUtil.byte2int(bb[3]) == 1) {
				String message = getAlarmContent(device, 3);
				AlarmUtil alarmutil = new AlarmUtil(message, context, ano, device);
				alarmutil.alarm();
			}
			// The current screen is told to refresh with event 257 and cmdtype "cd". Unlike the
			// generic path, no flag or receData extras are added.
			Intent intent = new Intent(Constat.getFlag(activityFlag));
			intent.putExtra("cmdtype", "cd");
			intent.putExtra("event", 257);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	// --------------------------------cd设备控制业务代码结束---------------------------------

	// --------------------------------警告声音、UI、和显示内容提示---------------------------

	// 根据不同的设备类型和不同的报警类型生成报警内容
	private String getAlarmContent(DeviceInfo device, int alarm_type) {
		// The device's own name wins. Otherwise a default name is picked by device type, and an
		// unlisted type leaves the name empty. The alarm type then picks the message resource that
		// the name is formatted into. Example: an unnamed type 0x29 device with alarm type 2 gets
		// the sensor_ir name inside the ir_alarm text. An alarm type not in the switch returns an
		// empty message.
		String message = "";
		String defaultDeviceName = device.getDeviceName();
		if(defaultDeviceName == null || "".equals(defaultDeviceName)){
			defaultDeviceName = "";
		}
		String deviceName = "";
		int type = device.getDeviceType();
		if(defaultDeviceName != null && !"".equals(defaultDeviceName)){
			deviceName = defaultDeviceName;
		}else if(type == 0x28){
			deviceName = context.getResources().getString(R.string.sensor_door);
		}
		else if(type == 0x29){
			deviceName = context.getResources().getString(R.string.sensor_ir);
		}else if(type == 0x3c){
			deviceName = context.getResources().getString(R.string.sensor_button);
		}
		else if(type == 0x12){
			deviceName = context.getResources().getString(R.string.sensor_smoke);
		}
		else if(type == 0x2A){
			deviceName = context.getResources().getString(R.string.sensor_gas);
		}else if(type == 103){
			deviceName = context.getResources().getString(R.string.lock_default_name);
		}
		// Type 1 is the dismantle alarm and type 3 the battery alarm for every device. Type 2
		// depends on the device type, with family_alarm as the fallback. Types 25 to 30 use the
		// lock texts, and 28 reuses the text of 25.
		switch (alarm_type) {
		case 1:
			String strdismantle_alarm = context.getResources().getString(R.string.prevent_dismantle_alarm);
			message = String.format(strdismantle_alarm,deviceName);
			break;
		case 2:
			if(type == 0x12){
				String strfire_alarm = context.getResources().getString(R.string.fire_alarm);
				message = String.format(strfire_alarm,deviceName);
			}else if(type == 0x28){
				String strdoorsorwindows_alarm = context.getResources().getString(R.string.doorsorwindows_open_alarm);
				message = String.format(strdoorsorwindows_alarm,deviceName);
			}else if(type == 0x29){
				String strir_alarm = context.getResources().getString(R.string.ir_alarm);
				message =String.format(strir_alarm,deviceName);
			}else if(type == 0x2A){
				String strgas_alarm = context.getResources().getString(R.string.gas_leakage_alarm);
				message = String.format(strgas_alarm,deviceName);
			}else if(type == 0x3c){
				String stremergency_button_trigger_alarm = context.getResources().getString(R.string.emergency_button_trigger_alarm);
				message = String.format(stremergency_button_trigger_alarm,deviceName);
			}
			else{
				String strfamily_alarm = context.getResources().getString(R.string.family_alarm);
				message = String.format(strfamily_alarm,deviceName);
			}
			break;
		case 3:
			String strbattery_alarm = context.getResources().getString(R.string.battery_alarm);
			message = String.format(strbattery_alarm,deviceName);
			break;
		case 25:
			String lock_not_open = context.getResources().getString(R.string.lock_not_open_alarm);
			message = String.format(lock_not_open,deviceName);
            break;
		case 26:
			String lock_removed = context.getResources().getString(R.string.lock_removed_alarm);
			message = String.format(lock_removed,deviceName);
            break;
		case 27:
			String lock_pwd_always_error = context.getResources().getString(R.string.lock_pwd_always_error);
			message = String.format(lock_pwd_always_error,deviceName);
            break;
		case 28:
			String lock_not_open1 = context.getResources().getString(R.string.lock_not_open_alarm);
			message = String.format(lock_not_open1,deviceName);
            break;
		case 29:
			String open_lock = context.getResources().getString(R.string.lock_open_alarm);
			message = String.format(open_lock,deviceName);
            break;
		case 30:
			String unti_lock = context.getResources().getString(R.string.lock_unti_open_alarm);
			message = String.format(unti_lock,deviceName);
            break;
		default:
			break;
		}
		return message;

	}

	// ---------------------------------end警告声音、UI、和显示内容提示------------------------------

	// ---------------------------------AM attribute -----------------------------

	private void doSensorArm (Context context, byte[] receData, 
			int activityFlag) {
		LogUtil.e("AM", "----------------AM传感器撤防布防属性报告----------------------------");
		// Skipped when the activity flag is 1. The result is read at byte 7, the gateway id in 12
		// bytes from offset 8, and the arm type at byte 20.
		if (activityFlag != 1) {
			int result = receData[7] & 0xff;
			String gatewayId = StringUtil.bytesToHexString(receData, 8, 12).trim();
			int type = receData[20] & 0xff;
			// Acts only when a current gateway exists with a non-empty UDP id that equals the id
			// in the frame and the result byte is 0; anything else is silently ignored.
			if (oa.getGateway() != null) {
				String currenGatewayId = oa.getGateway().getUdpGatewayId();
				if (currenGatewayId == null || "".equals(currenGatewayId)) {
					return;
				}
				if (gatewayId.equals(currenGatewayId) && result == 0) {
					DeviceJoinInDao djDao = new DeviceJoinInDao(context);
					// The arm status of every device is set to the reported type before any screen
					// is told, so receivers reading the database see the new state.
					djDao.updAllArmStatus(type);

					// The sensor screen gets a refresh event 257 only when it is current, while
					// the "am" broadcast with the raw frame always follows.
					if (activityFlag == Constat.SENSORACTIVITY) {
						Intent prIntent = new Intent(Constat.sensorActivity);
						prIntent.putExtra("flag", 255);
						prIntent.putExtra("event", 257);
						LocalBroadcastManager.getInstance(context).sendBroadcast(prIntent);
					}

					Intent intent = new Intent("am");
					intent.putExtra("flag", 255);
					intent.putExtra("receData", receData);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					LogUtil.d(TAG, "发送广播[" + intent.getAction()
							+ "]----------------------");
				}
			}
		}
	}

	// ---------------------------------End AM attribute -----------------------------

	// ---------------------------------单个传感器SA attribute -----------------------------

	private void dosingleSensorArm (Context context, byte[] receData, 
			int activityFlag) {
		LogUtil.e("SA", "----------------SA单个传感器撤防布防属性报告----------------------------");
		// Skipped when the activity flag is 1. The result is read at byte 7, the device address in
		// 8 bytes from offset 8, and the arm type at byte 28.
		if (activityFlag != 1) {
			int result = receData[7] & 0xff;
			String mac = StringUtil.bytesToHexString(receData, 8, 8).trim();
			int type = receData[28] & 0xff;
			DeviceInfoDao infoDao = new DeviceInfoDao(context);
			List<DeviceInfo> list = infoDao.selDeviceByAddress(mac);
			// Only addresses known to DeviceInfoDao with a result of 0 are stored; other reports
			// are dropped without any broadcast.
			if (list != null && list.size() > 0 ) {
				if (result == 0) {
					DeviceJoinInDao djDao = new DeviceJoinInDao(context);
					djDao.updArmStatusByAddress(type, mac);

					// A refresh event 257 goes to the intelligentize control or device control
					// screen only when that screen is current.
					if (activityFlag == Constat.INTELLIGENTIZECONTROLFRAGMENT) {
						Intent prIntent = new Intent(Constat.getFlag(164));
						prIntent.putExtra("flag", 255);
						prIntent.putExtra("event", 257);
						LocalBroadcastManager.getInstance(context).sendBroadcast(prIntent);
					}else if (activityFlag == Constat.DEVICECONTROLACTIVITY) {
						Intent prIntent = new Intent(Constat.getFlag(182));
						prIntent.putExtra("flag", 255);
						prIntent.putExtra("event", 257);
						LocalBroadcastManager.getInstance(context).sendBroadcast(prIntent);
					}

					Intent intent = new Intent("sa");
					intent.putExtra("flag", 255);
					// The event extra carries the result byte, which is always 0 at this point.
					intent.putExtra("event", result);
					intent.putExtra("receData", receData);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					LogUtil.d(TAG, "发送广播[" + intent.getAction()
							+ "]----------------------");
				}
			}
		}
	}

	// ---------------------------------End SA attribute -----------------------------

	// --------------------------------PR相关业务代码---------------------------------
	private void doPropertyReport(Context context, byte[] receData,
			int activityFlag) {
		// The target action starts as the current screen's, and ret -5 switches it to
		// Constat.getFlag(2).
		String currentActivityFlag = Constat.getFlag(activityFlag);
		Log.e(TAG, "doPropertyReport---->currentActivityFlag" + currentActivityFlag);
		LogUtil.e("PR", "----------------PR属性报告----------------------------");
		LogUtil.d(TAG, "dealReceData()-保存设备属性！");
		ZCLAction zclAction = new ZCLAction(context);
		long[] param = new long[6];
		// dealZCL parses the report and fills the six-slot param array. param[1] selects the
		// routing below, while param[0], param[2] and param[3] are forwarded as event, status or
		// type values. A return of -99 drops the report.
		int ret = zclAction.dealZCL(receData, param);
		if (ret == -99) {
			LogUtil.d(TAG, "RGB灯正在移动，不需要处理属性报告");
			return;
		}else if (ret == -5) {
			LogUtil.d(TAG, "接收到电表的属性报告。只传送数据给MainActivity");
			currentActivityFlag = Constat.getFlag(2);
		}
		// Branches are tested in order. Values 0 to 2 match only on the energy-saving or new-scene
		// screen and otherwise fall through to the final else, while values 4 to 19 that reach
		// their branch never fall through, even when no screen matches.
		if (null != param && param[1] == 5) {
			doIntercom(receData);
		} else if (null != param && param[1] == 4) {
			// The lock report goes to call_action with flag -3, event param[0] and status
			// param[2], unless the activity flag is 120.
			if(activityFlag != 120){
				LogUtil.d(TAG, "dealReceData()-门锁属性报告");
				Intent intent2 = new Intent(Constat.call_action);
				intent2.putExtra("flag", -3);
				intent2.putExtra("event", (int) param[0]);
				intent2.putExtra("status", (int) param[2]);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
			}
		} else if (null != param
				&& (param[1] == 6 || param[1] == 7 || param[1] == 8 || param[1] == 10 || param[1] == 11 || param[1] == 12)) {
			if(activityFlag == Constat.NEWSCENEFRAGMENT){
				Intent prIntent = new Intent (currentActivityFlag);
				prIntent.putExtra("event", 257);
				prIntent.putExtra("cmdtype", "refreshsensorvalue");
				LocalBroadcastManager.getInstance(context).sendBroadcast(prIntent);
			}else if(activityFlag == Constat.ENVIRONMENTACTIVITY){
				Intent prIntent = new Intent (Constat.environmentActivity);
				prIntent.putExtra("event", 257);
				prIntent.putExtra("flag", 255);
				LocalBroadcastManager.getInstance(context).sendBroadcast(prIntent);
			}
		} else if (null != param
				&& (param[1] == 15)) {
				// Value 15 goes to the target action with flag 257 rather than 255, plus the whole
				// param array.
				Intent prIntent = new Intent (currentActivityFlag);
				prIntent.putExtra("flag", 257);
				prIntent.putExtra("param", param);
				LocalBroadcastManager.getInstance(context).sendBroadcast(prIntent);
		} else if (null != param
				&& (param[1] == 16)) {
			if(activityFlag == Constat.INTELLIGENTIZECONTROLFRAGMENT){
				Intent prIntent = new Intent (Constat.getFlag(164));
				prIntent.putExtra("event", 257);
				prIntent.putExtra("param", param);
				prIntent.putExtra("flag", 255);
				LocalBroadcastManager.getInstance(context).sendBroadcast(prIntent);
			}
		} else if (null != param && (param[1] == 13)) {
			// Values 13 and 14 refresh the health screen with healthType 1 and 2 respectively, and
			// only while it is current.
			if (activityFlag == Constat.HEALTHFRAGMENT) {
				Intent prIntent = new Intent(Constat.healthFragment);
				prIntent.putExtra("event", 257);
				prIntent.putExtra("refreshtype", "value");
				prIntent.putExtra("healthType", 1);
				LocalBroadcastManager.getInstance(context).sendBroadcast(prIntent);
			}
		} else if (null != param && (param[1] == 14)) {
			if (activityFlag == Constat.HEALTHFRAGMENT) {
				Intent prIntent = new Intent(Constat.healthFragment);
				prIntent.putExtra("event", 257);
				prIntent.putExtra("refreshtype", "value");
				prIntent.putExtra("healthType", 2);
				LocalBroadcastManager.getInstance(context).sendBroadcast(prIntent);
			}
		} else if(null != param && activityFlag == Constat.ENERGYSAVINGACTIVITY
				&&(param[1] == 0||param[1] == 1
				||param[1] == 2)){
			// On the energy-saving screen, values 0 to 2 are sent with the param array through
			// BroadcastUtil instead of LocalBroadcastManager directly.
			Log.e(TAG, "节能----->currentActivityFlag" + currentActivityFlag);			LogUtil.d(TAG, "dealReceData()-处于节能提醒界面");
			Intent toEnergySaveIntent = new Intent(Constat.energySavingActivity);
			toEnergySaveIntent.putExtra("flag", 255);
			toEnergySaveIntent.putExtra("event", 257);
			toEnergySaveIntent.putExtra("param", param);
			BroadcastUtil.sendBroadcast(context, toEnergySaveIntent);
		} else if(null != param && activityFlag == Constat.NEWSCENEFRAGMENT
				&&(param[1] == 0||param[1] == 1
				||param[1] == 2)){
			Intent prIntent = new Intent (currentActivityFlag);
			prIntent.putExtra("event", 257);
			prIntent.putExtra("cmdtype", "refreshsave");
			LocalBroadcastManager.getInstance(context).sendBroadcast(prIntent);
		} else if (null != param && (param[1] == 17 || param[1] == 18)) {
			
			Log.e(TAG, "param[1]"+String.valueOf(param[1]));
			Log.e(TAG, "param[2]"+String.valueOf(param[2]));
			Log.e(TAG, "param[3]"+String.valueOf(param[3]));
			Log.e(TAG, "param[4]"+String.valueOf(param[4]));
			// Values 17 and 18 only log param[1] to param[4] and refresh the sensor screen when it
			// is current.
			if(activityFlag == Constat.SENSORACTIVITY){
				Intent intent2 = new Intent(Constat.sensorActivity);
				intent2.putExtra("event", 257);
				intent2.putExtra("flag", 255);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
			}
		} 
		
		
		else if(null != param&&param[1]==19){
			Log.e(TAG, "do----->currentActivityFlag" + currentActivityFlag);
			//定时回复指令
			LogUtil.d(TAG, "dealReceData() - 设备编号" + param[0]);
			// Value 19 sends event 265, with param[3] as the type extra, to the target action.
			Intent prywgIntent = new Intent (currentActivityFlag);
			prywgIntent.putExtra("flag", 255);
			prywgIntent.putExtra("event", 265);			//用265来表示定时属性报告确认
			prywgIntent.putExtra("type", (int)param[3]);
			BroadcastUtil.sendBroadcast(context, prywgIntent);
		}else {
			Log.e(TAG, "do----->currentActivityFlag" + currentActivityFlag);
			LogUtil.d(TAG, "dealReceData() - 设备编号" + param[0]);
			// Default path: event 257 plus the whole param array to the target action, which is
			// the MainActivity action after a ret of -5.
			Intent prywgIntent = new Intent (currentActivityFlag);
			prywgIntent.putExtra("flag", 255);
			prywgIntent.putExtra("event", 257);
			prywgIntent.putExtra("param", param);
			BroadcastUtil.sendBroadcast(context, prywgIntent);
		}

	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		// Only logs; the session is set up by the code that opens the connection.
		LogUtil.d(TAG, "客户端连接上服务器");
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		// Delegates to the adapter; no state in this handler is reset when the session closes.
		super.sessionClosed(session);
	}

	/**
	 * Callback contract taking the raw frame, its command text and the activity flag, the same
	 * three inputs dealReceData works from.
	 */
	public interface OnReceiveListener {
		public abstract void onReceive(byte[] receData, String cmd,
				int activityFlag);
	}

}
