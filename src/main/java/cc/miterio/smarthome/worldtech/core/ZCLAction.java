/*
 * Builds outgoing control frames for lights, switches, groups, scenes, infrared records and a
 * second door lock, and parses incoming attribute reports into database updates. The builder
 * methods check their inputs, get the frame bytes from a fresh ZCLBase (or from IrControlReq on
 * the infrared path), append them to the caller's IoBuffer and report a numeric result code.
 * getSecondDoorZCL and getBgMusicZCL have no try block, so their exceptions reach the caller,
 * while the other builders turn exceptions into 255. dealZCL works in the other direction:
 * ZCLBase.reverseZCL parses the bytes, and the cluster picks a branch. That branch resolves the
 * reporting device through a DAO, stores its status or a health reading, and finally summarises
 * the result in the caller's param array. Apart from the Context, dealZCL also reads the
 * application singleton's button-move flag and current lock.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.Context;
import android.util.Log;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceInfrared;
import cc.miterio.smarthome.worldtech.bo.DeviceStatus;
import cc.miterio.smarthome.worldtech.bo.Scene;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfraredDao;
import cc.miterio.smarthome.worldtech.dao.DeviceStatusDao;
import cc.miterio.smarthome.worldtech.dao.SceneDao;
import cc.miterio.smarthome.worldtech.healthy.bo.BooldPressure;
import cc.miterio.smarthome.worldtech.healthy.bo.HealthDevices;
import cc.miterio.smarthome.worldtech.healthy.bo.Weight;
import cc.miterio.smarthome.worldtech.healthy.dao.BooldPressureDao;
import cc.miterio.smarthome.worldtech.healthy.dao.HealthDeviceDao;
import cc.miterio.smarthome.worldtech.healthy.dao.WeightDao;
import cc.miterio.smarthome.worldtech.req.IrControlReq;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.util.Arrays;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Holds only a log tag and the Context that every DAO in this class is built with, so one instance
 * can be reused across calls.
 */
public class ZCLAction {

	/**
	 * 本类的名称
	 */
	private String TAG = "ZCLAction";
	/***
	 * 上下文变量
	 */
	private Context context;

	/**
	 * The context is stored without a null check and handed to each DAO constructed below.
	 */
	public ZCLAction(Context context) {
		this.context = context;
	}

	
	/**
	 * 获取二代门锁控制指令
	 * @param action			动作
	 * @param deviceAddress		设备地址
	 * @param endPoint			端点
	 * @param callbackId		回调ID
	 * @param searchMap			参数
	 * @param zcl				指令集
	 * @return					0成功，7指令为空，255参数缺失或不支持的动作
	 */
	public int getSecondDoorZCL(int action, String deviceAddress,int endPoint,
			int callbackId, Map<String, Object> searchMap, IoBuffer zcl) {
		// The chain picks a branch by action. Each supported action checks the map keys it needs
		// and returns 255 when any is null or an empty string, then asks
		// ZCLBase.getSecondLockControlZCL for the bytes. A null byte array gives 7; otherwise the
		// bytes go into zcl and the result is 0, so the initial -1 is never returned. For example,
		// action 4 with userId "" returns 255 before a ZCLBase is built.
		int ret = -1;
		if (action == 1) {
			// 获取参数
			String phoneId = (String) searchMap.get("phoneId");
			String type = (String) searchMap.get("type");
			String pwd = (String) searchMap.get("pwd");

			// All three values must be non-null and non-empty, but only their presence is checked.
			// The whole searchMap, not just these three keys, is then handed to ZCLBase.
			if (pwd == null || "".equals(pwd) || phoneId == null
					|| "".equals(phoneId) || type == null || "".equals(type)) {
				return 255;
			}
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				// IoBuffer.put writes at the buffer's current position and advances it, so the
				// caller has to flip the buffer before reading or sending what was appended.
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		} else if (action == 3) {
			// 获取参数
			String pwd = (String) searchMap.get("pwd");
			String expirationTime = (String) searchMap.get("expirationTime");
			String useTime = (String) searchMap.get("useTime");

			// Action 3 needs pwd, expirationTime and useTime. They are tested for presence only,
			// not parsed, so any non-empty text passes this check.
			if (pwd == null || "".equals(pwd) || expirationTime == null
					|| "".equals(expirationTime) || useTime == null
					|| "".equals(useTime)) {
				return 255;
			}
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}
		} else if (action == 4) {
			// Action 4 needs only userId. The build sits in an else here, but the result codes
			// match the other branches.
			String userId = (String) searchMap.get("userId");
			if (userId == null || "".equals(userId)) {
				return 255;
			} else {
				ZCLBase zclBase = new ZCLBase();
				byte[] zcltmp = zclBase.getSecondLockControlZCL(action,
						callbackId, deviceAddress, endPoint, searchMap);
				if (zcltmp == null) {
					ret = 7;
				} else {
					zcl.put(zcltmp);
					System.out.println("end getZCL");
					ret = 0;
				}
			}
		} else if (action == 5) {
			String pwd = (String) searchMap.get("pwd");
			String userId = (String) searchMap.get("userId");

			// Action 5 needs both pwd and userId; either one empty returns 255.
			if (pwd == null || "".equals(pwd) || userId == null
					|| "".equals(userId)) {
				return 255;
			}
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		} else if (action == 6) {
			// Action 6 checks no keys and goes straight to ZCLBase; the same holds for actions 12,
			// 23, 49 and 51.
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}
		} else if (action == 7) {
			String userId = (String) searchMap.get("userId");
			String start = (String) searchMap.get("start");
			String end = (String) searchMap.get("end");

			// Action 7 needs userId, start and end; start and end are passed on inside searchMap
			// as strings.
			if (userId == null || "".equals(userId) || start == null
					|| "".equals(start) || end == null || "".equals(end)) {
				return 255;
			}
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		} else if (action == 8) {
			String pwd = (String) searchMap.get("pwd");
			// Action 8 needs only pwd.
			if (pwd == null || "".equals(pwd)) {
				return 255;
			}
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		} else if (action == 9) {
			String authenticationWay = (String) searchMap
					.get("authenticationWay");
			// Action 9 needs authenticationWay.
			if (authenticationWay == null || "".equals(authenticationWay)) {
				return 255;
			}
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		} else if (action == 16) {
			String type = (String) searchMap.get("type");
			// Action 16 requires a non-empty type.
			if (type == null || "".equals(type)) {
				return 255;
			}
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		} else if (action == 12) {
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		} else if (action == 16) {
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		} else if (action == 17) {
			String userId = (String) searchMap.get("userId");

			// Actions 17 and 19 both need only userId and otherwise build the same way.
			if (userId == null || "".equals(userId)) {
				return 255;
			}
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		}else if (action == 19) {
			String userId = (String) searchMap.get("userId");

			if (userId == null || "".equals(userId)) {
				return 255;
			}
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		}else if (action == 20) {
			//获取参数
			String userId = (String) searchMap.get("userId");
			String expirationTime = (String) searchMap.get("expirationTime");
			String useTime = (String) searchMap.get("useTime");
			
			// Action 20 checks userId first and the two time values second. Both failures give the
			// same 255, so a caller cannot tell which key was absent.
			if (userId == null || "".equals(userId)) {
				return 255;
			}
			if(expirationTime == null || "".equals(expirationTime)||useTime == null || "".equals(useTime)){
				return 255;
			}
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		}else if (action == 21) {
			//获取参数
			String userId = (String) searchMap.get("userId");
			String isPwdEnable = (String) searchMap.get("isPwdEnable");
			String isFingerEnable = (String) searchMap.get("isFingerEnable");
			String isIcEnable = (String) searchMap.get("isIcEnable");
			if (userId == null || "".equals(userId)) {
				return 255;
			}
			// Action 21 needs the three enable flags as well as userId. They are only checked to
			// be non-empty, so a value such as "0" passes.
			if(isPwdEnable == null || "".equals(isPwdEnable)||isFingerEnable == null || "".equals(isFingerEnable)||isIcEnable == null || "".equals(isIcEnable)){
				return 255;
			}
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		}else if (action == 22) {
			//获取参数
			String pwd = (String) searchMap.get("pwd");
			String type = (String) searchMap.get("type");
			
			// Action 22 checks pwd, then type, each returning 255 when empty.
			if (pwd == null || "".equals(pwd)) {
				return 255;
			}
			if(type == null || "".equals(type)){
				return 255;
			}
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		}else if (action == 23) {
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		}else if (action == 49) {
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		}else if (action == 51) {
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getSecondLockControlZCL(action, callbackId,
					deviceAddress, endPoint, searchMap);
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}

		} else {
			// Any action not listed, for example 2 or 10, returns 255 without writing to zcl.
			return 255;
		}

		return ret;
	}
	 
	/**
	 * Only the action string "040002" builds a frame, from the address, endpoint, callback id,
	 * bgDeviceID and keyNo. It returns 0 when bytes come back, or 7 otherwise. "040001" is
	 * accepted but leaves ret at 255, the same as an unknown action.
	 */
	public int getBgMusicZCL(String action,byte keyNo,int callbackId, String bgDeviceID,String deviceAddress,int endPoint, IoBuffer zcl) {
		int ret = 255;
		// There is no catch in this method, so a null action throws NullPointerException to the
		// caller.
		if(action.equals("040001")){
			 //不做处理
		}else if(action.equals("040002")){
			ZCLBase zclBase = new ZCLBase();
			byte[] zcltmp = zclBase.getDeviceControlZCL(deviceAddress, endPoint, callbackId, bgDeviceID, keyNo);
			Log.e(TAG, StringUtil.bytes2HexString(zcltmp));
			if (zcltmp == null) {
				ret = 7;
			} else {
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}
		}
		return ret;
	}
	
	/***
	 * 获取控制命令
	 * @param action			动作
	 * @param value				动作值
	 * @param direction			方向
	 * @param deviceNo			设备编号（情景控制时为情景编号）
	 * @param zcl				指令集
	 * @return					0成功，3查询不到记录，7指令为空，255发生异常
	 */
	public int getZCL(String action,int value,int direction,int deviceNo, IoBuffer zcl)
	{
		// deviceNo is resolved through the database before anything is built: as a scene number
		// for "020000", or as a device-table number otherwise. A missing row returns 3 before zcl
		// is touched.
		LogUtil.d(TAG, "start getZCL: action="+action+" value="+value+" deviceNo="+deviceNo+" direction="+direction);
		int ret = 255;
		// Everything inside the try, including a null action or a buffer that cannot take the
		// bytes, is logged by message and ends as 255.
		try {
			if(action.equals("020000")){
				SceneDao sceneDao = new SceneDao(context);
				// For the scene action, deviceNo is a scene number. The scene's id and group id
				// are what ZCLBase receives, with 0 as the last argument.
				Scene scene = sceneDao.selSceneBySceneNo(deviceNo);
				if(scene == null) {
					LogUtil.e(TAG, "查询不到情景编号为["+deviceNo+"]的数据。"); 
					return 3;
				}
				ZCLBase zclBase = new ZCLBase();
				byte[] zcltmp = zclBase.getSceneControlZCL(scene.getSceneId(), scene.getGroupId(), 0);
				zcl.put(zcltmp);
				System.out.println("end getZCL");
				ret = 0;
			}
			else{
				// For all other actions, deviceNo must exist in the device table, even on the
				// infrared path below, which then does a second lookup.
				DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
				DeviceInfo device = deviceInfoDao.selectDeviceInfoByDeviceInfoNo(deviceNo);
				if(device == null) {
					LogUtil.e(TAG, "查询不到设备表编号为["+deviceNo+"]的数据。"); 
					return 3;
				}
					
				// These fifteen action codes go to the switch builder, which takes the whole
				// DeviceInfo record. The address-based overload of getZCL accepts only four of
				// them.
				if (action.equals("010001")
						|| action.equals("010008")
						|| action.equals("010007")
						|| action.equals("010017")
						|| action.equals("010018")
						|| action.equals("010019")
						|| action.equals("010012")
						|| action.equals("020002")
						|| action.equals("020003")
						|| action.equals("030002")
						|| action.equals("030001")
						|| action.equals("030003")
						|| action.equals("030102")
						|| action.equals("030101")
						|| action.equals("030103")){
					ZCLBase zclBase = new ZCLBase();
					byte[] zcltmp = zclBase.getSwitchControlZCL(device, action, value, 0);
					if(zcltmp == null) {
						ret = 7;
					} else {
						zcl.put(zcltmp);
						System.out.println("end getZCL");
						ret = 0;
					}
				} else if(action.equals("010009")
						||action.equals("010010")
						||action.equals("010011")
						||action.equals("010015")
						||action.equals("010016")){
					// The five RGB action codes also pass direction through to ZCLBase, which the
					// switch builder above does not receive.
					ZCLBase zclBase = new ZCLBase();
					byte[] zcltmp = zclBase.getRGBControlZCL(device, action, value, 0, direction);
					if(zcltmp == null) {
						ret = 7;
					} else {
						zcl.put(zcltmp);
						System.out.println("end getZCL");
						ret = 0;
					}
				} else {
					// Any action in neither list falls back to the infrared table, keyed by both
					// deviceNo and the action string. If no stored infrared record matches that
					// pair, the result is 3.
					DeviceInfraredDao deviceInfraredDao = new DeviceInfraredDao(context);
					DeviceInfrared deviceInfrared = deviceInfraredDao.selectDeviceInfoByDeviceInfoNo(deviceNo, action);
					if(deviceInfrared == null) {
						LogUtil.e(TAG, "查询不到设备红外表记录，编号为["+deviceNo+"]动作为["+action+"]"); 
						return 3;
					}
				    // The infrared request carries a callback id of 0 and the stored record's
				    // number. No ZCLBase is involved, and this path never returns 7.
				    IrControlReq irControlReq = new IrControlReq();
					irControlReq.setCallbackId(0);
					irControlReq.setDeviceIrIndex(deviceInfrared.getDeviceInfraredNo());
					zcl.put(irControlReq.getReq());
					System.out.println("end getZCL");
					ret = 0;
				}
			}
			
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
			ret = 255;
		}
		return ret;
	}
	
	/***
	 * 获取开关控制命令
	 * @param action					动作
	 * @param value						动作值
	 * @param direction					方向
	 * @param deviceAddress		设备地址
	 * @param endPoint					端点
	 * @param zcl							指令集
	 * @return							0成功，7指令为空，255不支持或发生异常
	 */
	public int getZCL(String action,int value,int direction, String deviceAddress,int endPoint, IoBuffer zcl){
		// Unlike the overload above, there is no database lookup: the caller supplies the address
		// and endpoint directly, so this method never returns 3.
		LogUtil.d(TAG, "start getZCL: action="+action+" value="+value+" deviceAddress="+deviceAddress+" direction="+direction+" endPoint"+endPoint);
		int ret = 255;
		try {
			// Only four switch actions are accepted here. Others from the deviceNo overload's
			// switch list, such as "010017", fall to the unsupported branch and give 255.
			if(action.equals("010001")
						|| action.equals("010008")
						|| action.equals("010007")
						|| action.equals("010012")){
					ZCLBase zclBase = new ZCLBase();
					byte[] zcltmp = zclBase.getSwitchControlZCL(deviceAddress, endPoint, action, value, 0);
					if(zcltmp == null) {
						ret = 7;
					} else {
						zcl.put(zcltmp);
						System.out.println("end getZCL");
						ret = 0;
					}
				} else if(action.equals("010009")
						||action.equals("010010")
						||action.equals("010011")
						||action.equals("010015")
						||action.equals("010016")) {
					ZCLBase zclBase = new ZCLBase();
					// These are the same five RGB codes as the deviceNo overload, built here from
					// address and endpoint instead of a DeviceInfo record.
					byte[] zcltmp = zclBase.getRGBControlZCL(deviceAddress, endPoint, action, value, 0, direction);
					if(zcltmp == null) {
						ret = 7;
					} else {
						zcl.put(zcltmp);
						System.out.println("end getZCL");
						ret = 0;
					}
				}
				else {
					// An unsupported action only logs. ret keeps its initial 255, which is what
					// the caller receives, and zcl is left untouched.
					LogUtil.e(TAG, "本方法不支持这种控制方式");
				}
			
			
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
			ret = 255;
		}
		return ret;
	}
	
	
	/***
	 * 获取组控制命令
	 * @param action					动作
	 * @param value						动作值
	 * @param direction					方向
	 * @param groupId					组id
	 * @param zcl							指令集
	 * @return							0成功，7指令为空，255不支持或发生异常
	 */
	public int getGroupZCL(String action,int value,int direction, int groupId, IoBuffer zcl){
		// Group commands use their own codes: "020001" goes to the switch builder, and five RGB
		// codes mirror the device-level RGB codes with 02 in place of 01, e.g. "010009" becomes
		// "020009".
		LogUtil.d(TAG, "start getZCL: action="+action+" value="+value+" direction="+direction+" groupId"+groupId);
		int ret = 255;
		try {
			if(action.equals("020001")){
				ZCLBase zclBase = new ZCLBase();
				// groupId is the first argument here, ahead of the fixed 255.
				// getRGBGroupControlZCL below takes groupId last, so keep the argument order
				// straight when editing either call.
				byte[] zcltmp = zclBase.getSwitchGroupControlZCL(groupId, 255, action, value, 0);
				if(zcltmp == null) {
					ret = 7;
				} else {
					zcl.put(zcltmp);
					System.out.println("end getZCL");
					ret = 0;
				}
			} else if(action.equals("020009")
				||action.equals("020010")
				||action.equals("020011")
				||action.equals("020015")
				||action.equals("020016")) {
				ZCLBase zclBase = new ZCLBase();
				byte[] zcltmp = zclBase.getRGBGroupControlZCL(255, action, value, 0, direction, groupId);
				if(zcltmp == null) {
					ret = 7;
				} else {
					zcl.put(zcltmp);
					System.out.println("end getZCL");
					ret = 0;
				}
			} 
			else {
				// As in the other builders, an unsupported action leaves ret at 255 and writes
				// nothing to zcl.
				LogUtil.e(TAG, "本方法不支持这种控制方式");
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
			ret = 255;
		}
		return ret;
	}
	
	/**
	 * 解析返回指令, 修改数据库
	 * 
	 * @param zclBuf
	 *            指令内容
	 * @param param
	 *            参数列表： <br>
	 *            param[0]:deviceNo设备表编号<br>
	 *            param[1]:statusType 类型<br>
	 *            param[2]:statusValue 控制值<br>
	 *            param[3]:hue 色相<br>
	 *            param[4]:饱和度<br>
	 *            param[5]:测量时间<br>
	 * @return 返回0表示解析返回指令成功 <br>
	 *         返回-1表示运行发生异常<br>
	 *         返回-4、-6表示Command Identifier Field错误<br>
	 *         返回3表示查询不到设备<br>
	 *         返回90表示不是当前门锁<br>
	 *         返回-99表示不处理<br>
	 */
	public int dealZCL(byte[] zclBuf,long[] param) {
		// Parses one incoming frame, picks a branch by cluster, resolves the reporting device, and
		// writes its new status or reading. The summary goes into param only on the final success
		// path, so the early returns 3, -4, -6, 90 and -99 leave param untouched.
		System.out.println("enter dealZCL");
		//获取app对象
		BoYunApplication app = BoYunApplication.getInstance();
		
		// While the application's button-move flag is set, frames are dropped with -99 before any
		// parsing, so nothing is stored for them.
		if(app.isBtnMoveFlag()){
			return -99;
		}
		
		// These defaults reach param unchanged when a branch does not set them. A cluster that
		// matches no branch still returns 0, with deviceNo -1 and statusType -1.
		int statusType = -1;
		int statusValue = -1;

		int hue = 0;
		int saturation = 0;
		int deviceNo = -1;
		long time =0;
		try {
			ZCLBase zclBase = new ZCLBase();
			// Parsing happens here. All branches below read zclBase's getters or fields, so this
			// call must come first.
			zclBase.reverseZCL(zclBuf);
			Log.e(TAG, StringUtil.bytes2HexString(zclBase.getClusters()));
			// A non-zero frame control value is only logged. Processing continues, so such frames
			// still reach the cluster branches.
			if (zclBase.getFrameControlField() != 0) {
				LogUtil.d(TAG, "FrameControlField error，非通用指令:" + zclBase.getFrameControlField());
			}
			
			// Clusters are compared by content with Arrays.equals, because comparing arrays with
			// == would compare references and never match a freshly parsed frame.
			if (Arrays.equals(zclBase.getClusters(),Cluster.C_ON_OFF_CLUSTER)) {
				System.out.println("C_ON_OFF_CLUSTER");
				statusType = 0;
				// Only command id 0x0a is processed. Anything else returns -4 for this cluster,
				// while several later clusters use -6 for the same condition.
				if (zclBase.getCommandIdentifierField() != (byte) 0x0a) {
					LogUtil.e(TAG, "commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -4;
				}
				// The report is handled only when the first two payload bytes are 0, meaning
				// attribute 0. payload[2] is the data type and payload[3] the value. A payload
				// shorter than 4 bytes throws inside the try, and the method returns -1.
				if (zclBase.getPayload()[0] == 0 && zclBase.getPayload()[1] == 0) {
					// Masking with 0xff turns the signed byte into 0..255: a byte 0xC8 reads as
					// -56 but becomes 200.
					statusValue = zclBase.getPayload()[3] & 0xff;
					// Neither data-type check changes statusValue; both only print or log.
					if (zclBase.getPayload()[2] == 0x10
							&& statusValue != 0x01 && statusValue != 0x00) {
						System.out.println("????的属性");
						LogUtil.e(TAG, "????属??错误: Attribute data type["
								+ zclBase.getPayload()[2] + "] statusValue["
								+ statusValue + "]");
					} else if ((byte) zclBase.getPayload()[2] == (byte) 0x10) {
						System.out.println("调光灯的属??");

					}
					LogUtil.i(TAG, "返回灯光状态[" + statusValue
							+ "], 1表示???0表示??");

					// The device is found by the frame's destination address and endpoint. If no
					// row matches, 3 is returned and no status is written.
					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					DeviceInfo device = deviceInfoDao
							.selDeviceByAddressAndEndPoint(
									zclBase.getDestinationAddress(),
									zclBase.getDestinationEndpoint());
					if (device == null) {
						LogUtil.e(
								TAG,
								"查询不到属??报告????的设备信息，extAddr["
										+ zclBase.getDestinationAddress()
										+ "] endPoint["
										+ zclBase.getDestinationEndpoint() + "]");
						return 3;
					}
					deviceNo = device.getDeviceInfoNo();
					//更新相应的状态
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					// The same update call serves on/off, curtain, level, lock and remote reports;
					// the statusType written to param is what tells them apart for the caller.
					deviceStatusDao.updOnOffAndLevelStatus(device.getDeviceInfoNo(), statusValue);
				}
			} else if (Arrays.equals(zclBase.getClusters(),
					Cluster.C_NewCurtain_CLUSTER)) {
				System.out.println("C_NewCurtain_CLUSTER");
				statusType = 0;
				if (zclBase.getCommandIdentifierField() != 10) {
					LogUtil.e(TAG, "commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -4;
				}
				if (zclBase.getPayload()[0] == 0 && zclBase.getPayload()[1] == 0) {
					statusValue = zclBase.getPayload()[3] & 0xff;
					int dataType = zclBase.getPayload()[2] & 0xff;
					// For data type 0x10 the raw value is remapped: 0 becomes 100, 1 becomes 0,
					// and any other value, e.g. 2, becomes 50. Other data types keep the raw
					// 0..255 value.
					if (dataType == 0x10) {
						if (statusValue == 0) {
							statusValue = 100;
						} else if (statusValue == 1) {
							statusValue = 0;
						} else {
							statusValue = 50;
						}
					}
					LogUtil.i(TAG, "返回新窗帘状态[" + statusValue
							+ "], 0表示关，100表示????其他值表示停");

					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					DeviceInfo device = deviceInfoDao
							.selDeviceByAddressAndEndPoint(
									zclBase.getDestinationAddress(),
									zclBase.getDestinationEndpoint());
					if (device == null) {
						LogUtil.e(
								TAG,
								"查询不到属??报告????的设备信息，extAddr["
										+ zclBase.getDestinationAddress()
										+ "] endPoint["
										+ zclBase.getDestinationEndpoint() + "]");
						return 3;
					}
					deviceNo = device.getDeviceInfoNo();
					
					//更新相应的状态
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					deviceStatusDao.updOnOffAndLevelStatus(device.getDeviceInfoNo(), statusValue);
				}
			}else if (Arrays.equals(zclBase.getClusters(),
					Cluster.C_LEVEL_CONTROL_CLUSTER)) {
				System.out.println("C_LEVEL_CONTROL_CLUSTER");
				// Level reports take payload[3] without any data-type check, so a level byte 0xFE
				// is stored as 254.
				statusType = 1;
				if (zclBase.getCommandIdentifierField() != 10) {
					LogUtil.e(TAG, "commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -4;
				}
				if (zclBase.getPayload()[0] == 0
						&& zclBase.getPayload()[1] == 0) {
					statusValue = zclBase.getPayload()[3] & 0xff;
					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					DeviceInfo device = deviceInfoDao
							.selDeviceByAddressAndEndPoint(
									zclBase.getDestinationAddress(),
									zclBase.getDestinationEndpoint());
					if (device == null) {
						LogUtil.e(
								TAG,
								"查询不到属??报告????的设备信息，extAddr["
										+ zclBase.getDestinationAddress()
										+ "] endPoint["
										+ zclBase.getDestinationEndpoint() + "]");
						return 3;
					}
					deviceNo = device.getDeviceInfoNo();
					
					//更新相应的状态
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					deviceStatusDao.updOnOffAndLevelStatus(device.getDeviceInfoNo(), statusValue);
				}
			}else if (Arrays.equals(zclBase.getClusters(),
					Cluster.C_COLOUR_CONTROL_CLUSTER)) {
				System.out.println("C_COLOUR_CONTROL_CLUSTER");
				statusType = 2;
				if (zclBase.getCommandIdentifierField() != 10) {
					LogUtil.e(TAG, "commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -4;
				}
				// Walks the payload in steps of 4. Attribute 0 sets hue and attribute 1 sets
				// saturation, and a later match overwrites an earlier one. A value missing from
				// the report stays 0.
				for (int index = 0; index < zclBase.getPayloadLen(); index += 4) {
					if (zclBase.getPayload()[index + 0] == 0
							&& zclBase.getPayload()[index + 1] == 0) {
						hue = zclBase.getPayload()[index + 3] & 0xff;
					} else if (zclBase.getPayload()[index + 0] == 0
							&& zclBase.getPayload()[index + 1] == 1) {
						saturation = zclBase.getPayload()[index + 3] & 0xff;
					}
				}
				
				// Unlike the branches above, the lookup and update here run even when neither
				// attribute appeared. A report with only other attributes therefore stores hue 0
				// and saturation 0.
				DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
				DeviceInfo device = deviceInfoDao
						.selDeviceByAddressAndEndPoint(
								zclBase.getDestinationAddress(),
								zclBase.getDestinationEndpoint());
				if (device == null) {
					LogUtil.e(
							TAG,
							"查询不到属??报告????的设备信息，extAddr["
									+ zclBase.getDestinationAddress()
									+ "] endPoint["
									+ zclBase.getDestinationEndpoint() + "]");
					return 3;
				}
				deviceNo = device.getDeviceInfoNo();
				DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
				// The status field of the record returned by updRGBStatus, not a payload byte,
				// becomes statusValue. A null record would throw and end in -1.
				DeviceStatus deviceStatus = deviceStatusDao.updRGBStatus(device.getDeviceInfoNo(), hue, saturation);
				statusValue = deviceStatus.getStatus();
			} else if (Arrays.equals(zclBase.getClusters(),
					Cluster.C_LOCK_CLUSTER)) {
				LogUtil.d(TAG, "C_LOCK_CLUSTER");
				statusType = 4;
				if (zclBase.getCommandIdentifierField() != 10) {
					LogUtil.e(TAG, "dealZCL()-commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -4;
				}
				if (zclBase.getPayload()[0] == 0
						&& zclBase.getPayload()[1] == 0) {
					statusValue = zclBase.getPayload()[3] & 0xff;

					LogUtil.i(TAG, "dealZCL()-返回门锁状??["
							+ statusValue + "], 1表示已上锁??2表示解锁");

					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					DeviceInfo device = deviceInfoDao
							.selDeviceByAddressAndEndPoint(
									zclBase.getDestinationAddress(),
									zclBase.getDestinationEndpoint());
					if (device == null) {
						LogUtil.e(
								TAG,
								"查询不到属??报告????的设备信息，extAddr["
										+ zclBase.getDestinationAddress()
										+ "] endPoint["
										+ zclBase.getDestinationEndpoint() + "]");
						return 3;
					}
					deviceNo = device.getDeviceInfoNo();
					//更新相应的状态
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					deviceStatusDao.updOnOffAndLevelStatus(device.getDeviceInfoNo(), statusValue);
				}
			} else if (Arrays.equals(zclBase.getClusters(),
					Cluster.C_REMOTE_CLUSTER)) {
				LogUtil.d(TAG, "dealZCL()-C_REMOTE_CLUSTER");
				statusType = 5;
				if (zclBase.getCommandIdentifierField() != 10) {
					LogUtil.e(TAG, "dealZCL()-commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -6;
				}
				// For this cluster the accepted attribute starts with 0x10 rather than 0, and a
				// wrong command id gives -6 instead of -4.
				if (zclBase.getPayload()[0] == (byte) 0x10
						&& zclBase.getPayload()[1] == 0) {
					statusValue = zclBase.getPayload()[3] & 0xff;
					LogUtil.i(TAG, "dealZCL()-返回可视对讲第二路["
							+ statusValue + "], 0挂断??呼叫");

					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					DeviceInfo device = deviceInfoDao
							.selDeviceByAddressAndEndPoint(
									zclBase.getDestinationAddress(),
									zclBase.getDestinationEndpoint());
					if (device == null) {
						LogUtil.e(
								TAG,
								"dealZCL()-查询不到属??报告????的设备信息，extAddr["
										+ zclBase.getDestinationAddress()
										+ "] endPoint["
										+ zclBase.getDestinationEndpoint() + "]");
						return 3;
					}
					deviceNo = device.getDeviceInfoNo();
					//更新相应的状态
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					deviceStatusDao.updOnOffAndLevelStatus(device.getDeviceInfoNo(), statusValue);
				}
			} else if (Arrays.equals(zclBase.getClusters(),
					Cluster.C_ILLUMINANCE_CLUSTER)) {
				LogUtil.d(TAG, "dealZCL()-C_ILLUMINANCE_CLUSTER");
				statusType = 6;
				if (zclBase.getCommandIdentifierField() != 10) {
					LogUtil.e(TAG, "dealZCL()-commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -6;
				}
				if (zclBase.getPayload()[0] == 0
						&& zclBase.getPayload()[1] == 0) {
					// The sensor branches read two bytes: payload[3] goes to statusValue and
					// payload[4] to saturation. updStatus also receives hue, still 0 at this
					// point. The frame therefore needs at least 5 payload bytes.
					statusValue = zclBase.getPayload()[3] & 0xff;
					saturation = zclBase.getPayload()[4] & 0xff;
					LogUtil.i(TAG, "dealZCL()-返回光照传感器属性报告statusValue["
							+ statusValue + "],saturation[" + saturation + "]");

					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					DeviceInfo device = deviceInfoDao
							.selDeviceByAddressAndEndPoint(
									zclBase.getDestinationAddress(),
									zclBase.getDestinationEndpoint());
					// This lookup returns 3 without logging, unlike most lookups in this method.
					if (device == null) {
						return 3;
					}
					deviceNo = device.getDeviceInfoNo();
					
					//更新相应的状态
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					deviceStatusDao.updStatus(deviceNo, statusValue, saturation, hue);
				}
			} else if (Arrays.equals(zclBase.getClusters(),
					Cluster.C_TEMPERATURE_CLUSTER)) {
				LogUtil.d(TAG, "dealZCL()-C_TEMPERATURE_CLUSTER");
				statusType = 7;
				if (zclBase.getCommandIdentifierField() != 10) {
					LogUtil.e(TAG, "dealZCL()-commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -6;
				}
				if (zclBase.getPayload()[0] == 0
						&& zclBase.getPayload()[1] == 0) {
					statusValue = zclBase.getPayload()[3] & 0xff;
					saturation = zclBase.getPayload()[4] & 0xff;
					LogUtil.i(TAG, "dealZCL()-返回温度传感器属性报告statusValue["
							+ statusValue + "],saturation[" + saturation + "]");

					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					DeviceInfo device = deviceInfoDao
							.selDeviceByAddressAndEndPoint(
									zclBase.getDestinationAddress(),
									zclBase.getDestinationEndpoint());
					if (device == null) {
						LogUtil.e(
								TAG,
								"dealZCL()-查询不到属??报告????的设备信息，extAddr["
										+ zclBase.getDestinationAddress()
										+ "] endPoint["
										+ zclBase.getDestinationEndpoint() + "]");
						return 3;
					}
					deviceNo = device.getDeviceInfoNo();
					//更新相应的状态
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					deviceStatusDao.updStatus(deviceNo, statusValue, saturation, hue);
				}
			} else if (Arrays.equals(zclBase.getClusters(),
					Cluster.C_HUMIDITY_CLUSTER)) {
				LogUtil.d(TAG, "dealZCL()-C_TEMPERATURE_CLUSTER");
				statusType = 8;
				if (zclBase.getCommandIdentifierField() != 10) {
					LogUtil.e(TAG, "dealZCL()-commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -6;
				}
				if (zclBase.getPayload()[0] == 0
						&& zclBase.getPayload()[1] == 0) {
					statusValue = zclBase.getPayload()[3] & 0xff;
					saturation = zclBase.getPayload()[4] & 0xff;
					LogUtil.i(TAG, "dealZCL()-返回湿度传感器属性报告statusValue["
							+ statusValue + "],saturation[" + saturation + "]");

					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					DeviceInfo device = deviceInfoDao
							.selDeviceByAddressAndEndPoint(
									zclBase.getDestinationAddress(),
									zclBase.getDestinationEndpoint());
					if (device == null) {
						LogUtil.e(
								TAG,
								"dealZCL()-查询不到属??报告????的设备信息，extAddr["
										+ zclBase.getDestinationAddress()
										+ "] endPoint["
										+ zclBase.getDestinationEndpoint() + "]");
						return 3;
					}
					deviceNo = device.getDeviceInfoNo();
					//更新相应的状态
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					deviceStatusDao.updStatus(deviceNo, statusValue, saturation, hue);
				}
			} else if (Arrays.equals(zclBase.getClusters(),
					Cluster.C_IAS_ZONE_CLUSTER)) {
				LogUtil.d(TAG, "dealZCL()-C_IAS_ZONE_CLUSTER");
				statusType = 9;
				// A non-zero payload[1] is rejected here together with a wrong command id.
				// payload[0] then selects among three report kinds.
				if (zclBase.getCommandIdentifierField() != 10
						|| zclBase.getPayload()[1] != 0) {
					LogUtil.e(TAG, "dealZCL()-commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -6;
				}
				// The payload[0] == 0 case is the one that resolves the device and stores
				// statusValue and saturation through updStatus.
				if (zclBase.getPayload()[0] == 0) {
					statusValue = zclBase.getPayload()[3] & 0xff;
					saturation = zclBase.getPayload()[4] & 0xff;
					LogUtil.i(TAG, "dealZCL()-返回湿度传感器属性报告statusValue["
							+ statusValue + "],saturation[" + saturation + "]");

					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					DeviceInfo device = deviceInfoDao
							.selDeviceByAddressAndEndPoint(
									zclBase.getDestinationAddress(),
									zclBase.getDestinationEndpoint());
					if (device == null) {
						LogUtil.e(
								TAG,
								"dealZCL()-查询不到属??报告????的设备信息，extAddr["
										+ zclBase.getDestinationAddress()
										+ "] endPoint["
										+ zclBase.getDestinationEndpoint() + "]");
						return 3;
					}
					deviceNo = device.getDeviceInfoNo();
					//更新相应的状态
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					deviceStatusDao.updStatus(deviceNo, statusValue, saturation, hue);
				} else if (zclBase.getPayload()[0] == 1) {
					if ((zclBase.getPayload()[3] == 0x0d && zclBase.getPayload()[4] == 0)
							|| (zclBase.getPayload()[3] == 0x2b && zclBase
									.getPayload()[4] == 0)) {

					} else if (zclBase.getPayload()[3] == 0x25) {
						byte status = zclBase.getPayload()[4];

					}
				} else if (zclBase.getPayload()[0] == 2) {
					byte[] statusValueByte = new byte[2];
					statusValueByte[0] = zclBase.getPayload()[3];
					statusValueByte[1] = zclBase.getPayload()[4];
					int status = StringUtil.byte2Int2(statusValueByte, 0);
					StringUtil.intToBinaryString(status);
					DeviceTool.isAlarm(status);
				}

			} else if (Arrays.equals(zclBase.getClusters(),
					Cluster.PM_CLUSTER)) {
				statusType = 10;
				if (zclBase.getCommandIdentifierField() != 10) {
					LogUtil.e(TAG, "dealZCL()-commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -6;
				}
				if (zclBase.getPayload()[0] == 0
						&& zclBase.getPayload()[1] == 0) {
					statusValue = zclBase.getPayload()[3] & 0xff;
					saturation = zclBase.getPayload()[4] & 0xff;
					hue = 0;

					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					DeviceInfo device = deviceInfoDao
							.selDeviceByAddressAndEndPoint(
									zclBase.getDestinationAddress(),
									zclBase.getDestinationEndpoint());
					if (device == null) {
						LogUtil.e(
								TAG,
								"dealZCL()-查询不到属??报告????的设备信息，extAddr["
										+ zclBase.getDestinationAddress()
										+ "] endPoint["
										+ zclBase.getDestinationEndpoint() + "]");
						return 3;
					}
					deviceNo = device.getDeviceInfoNo();
					//更新相应的状态					
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					deviceStatusDao.updStatus(deviceNo, statusValue, saturation, hue);
				}
			} else if (Arrays.equals(zclBase.getClusters(), Cluster.C02_CLUSTER)) {
				statusType = 11;
				if (zclBase.getCommandIdentifierField() != 10) {
					LogUtil.e(TAG, "dealZCL()-commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -6;
				}
				if (zclBase.getPayload()[0] == 0
						&& zclBase.getPayload()[1] == 0) {
					// The CO2 and smell branches store only payload[3] and force saturation and
					// hue to 0, so a 4-byte payload is enough for them.
					saturation = 0;
					hue = 0;
					statusValue = zclBase.getPayload()[3]& 0xff;
					LogUtil.i(TAG, "dealZCL()-返回湿度传感器属性报告statusValue["+ statusValue + "],saturation[" + saturation + "]");

					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					DeviceInfo device = deviceInfoDao.selDeviceByAddressAndEndPoint(zclBase.getDestinationAddress(),zclBase.getDestinationEndpoint());
					if (device == null) {
						LogUtil.e(TAG,"dealZCL()-查询不到属??报告????的设备信息，extAddr["
										+ zclBase.getDestinationAddress()
										+ "] endPoint["
										+ zclBase.getDestinationEndpoint() + "]");
						return 3;
					}
					deviceNo = device.getDeviceInfoNo();
					//更新相应的状态
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					deviceStatusDao.updStatus(deviceNo, statusValue, saturation, hue);
				}
			} else if (Arrays.equals(zclBase.getClusters(), Cluster.SMELL_CLUSTER)) {
				statusType = 12;
				if (zclBase.getCommandIdentifierField() != 10) {
					LogUtil.e(TAG, "dealZCL()-commandIdentifierField["
							+ zclBase.getCommandIdentifierField() + "] error");
					return -6;
				}
				if (zclBase.getPayload()[0] == 0
						&& zclBase.getPayload()[1] == 0) {
					saturation = 0;
					hue = 0;
					statusValue = zclBase.getPayload()[3]& 0xff;
					LogUtil.i(TAG, "dealZCL()-返回湿度传感器属性报告statusValue["+ statusValue + "],saturation[" + saturation + "]");

					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					DeviceInfo device = deviceInfoDao.selDeviceByAddressAndEndPoint(zclBase.getDestinationAddress(),zclBase.getDestinationEndpoint());
					if (device == null) {
						LogUtil.e(TAG,"dealZCL()-查询不到属??报告????的设备信息，extAddr["
										+ zclBase.getDestinationAddress()
										+ "] endPoint["
										+ zclBase.getDestinationEndpoint() + "]");
						return 3;
					}
					deviceNo = device.getDeviceInfoNo();
					//更新相应的状态
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					deviceStatusDao.updStatus(deviceNo, statusValue, saturation, hue);
				}
			} else if (Arrays.equals(zclBase.getClusters(), Cluster.PRESSURE_CLUSTER)) {
				// Health reports look up the sender in the health-device table by destination
				// address alone, without the endpoint. They append a new row instead of updating a
				// status.
				statusType = 13;
				//获取设备信息
				HealthDeviceDao healthDeviceDao = new HealthDeviceDao(context);
				HealthDevices device = healthDeviceDao.selHealthDevicesByUid(zclBase.getDestinationAddress());
				if (device == null) {
					LogUtil.e(TAG, "dealZCL()-查询不到属??报告????的设备信息，extAddr["
									+ zclBase.getDestinationAddress()
									+ "] endPoint["
									+ zclBase.getDestinationEndpoint() + "]");
					return 3;
				}
				// Only command id 10 stores anything. Other ids fall through and return 0, with
				// deviceNo -1 and time 0.
				if (zclBase.getCommandIdentifierField() == 10) {
					//获取控制结果
					int result = zclBase.getPayload()[3]&0xFF;
					if(result != 0){
						return -99;
					}
					//获取高压
					int booldHigh = zclBase.getPayload()[7]&0xFF;
					//获取低压
					int booldLow = zclBase.getPayload()[11]&0xFF;
					//获取心率
					int pulse = zclBase.getPayload()[15]&0xFF;
					//获取测量时间
					time= StringUtil.byteTolong2(zclBase.getPayload(), 16);
					
					// The readings sit at payload offsets 7, 11 and 15, one byte each masked to
					// 0..255. The time is read by StringUtil.byteTolong2 from offset 16, so a
					// shorter payload throws and the method returns -1. The new row stores member
					// number 0 and record number -1 as given.
					BooldPressure booldPressure = new BooldPressure();
					booldPressure.setBooldHigh(booldHigh);
					booldPressure.setBooldLow(booldLow);
					booldPressure.setPulse(pulse);
					booldPressure.setMemberNo(0);
					booldPressure.setBloodPressureNo(-1);
					booldPressure.setTime(time);
					BooldPressureDao booldPressureDao = new BooldPressureDao(context);
					booldPressureDao.insBooldPressure(booldPressure);
				}
				
			} else if (Arrays.equals(zclBase.getClusters(), Cluster.WEIGHT_CLUSTER)) {
				statusType = 14;
				HealthDeviceDao healthDeviceDao = new HealthDeviceDao(context);
				HealthDevices device = healthDeviceDao.selHealthDevicesByUid(zclBase.getDestinationAddress());
				if (device == null) {
					LogUtil.e(TAG, "dealZCL()-查询不到属??报告????的设备信息，extAddr["
									+ zclBase.getDestinationAddress()
									+ "] endPoint["
									+ zclBase.getDestinationEndpoint() + "]");
					return 3;
				}
				// As in the pressure branch, the device check comes first, but here a wrong
				// command id returns -99 instead of falling through to 0.
				if (zclBase.getCommandIdentifierField() != 10) {
					return -99;
				}
				
				// The weight value is read by StringUtil.byte2Int2 from offset 3 and the time by
				// byteTolong2 from offset 5. The time also ends up in param[5].
				int weightVal = StringUtil.byte2Int2(zclBase.getPayload(), 3);
				time = StringUtil.byteTolong2(zclBase.getPayload(), 5);
				
				Weight weight = new Weight();
				weight.setMemberNo(0);
				weight.setTime(time);
				weight.setWeight(weightVal);
				weight.setWeightNo(-1);
				WeightDao weightDao = new WeightDao(context);
				weightDao.insWeight(weight);
			
			} else if (Arrays.equals(zclBase.getClusters(), Cluster.WINDOW_CONTROL_CLUSTER)) {
				// This branch and those after it read zclBase.payloadLen and payload directly
				// instead of the getters. They look up the device before examining the payload.
				statusType = 15;
				DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
				DeviceInfo device = deviceInfoDao
						.selDeviceByAddressAndEndPoint(
								zclBase.getDestinationAddress(),
								zclBase.getDestinationEndpoint());
				if (device == null) {
					return 3;
				}
				deviceNo = device.getDeviceInfoNo();
				
				// The payload is read as four-byte records only when its length is a multiple of
				// 4; otherwise nothing is stored, but the method still returns 0 with deviceNo
				// set. Each record's attribute id comes from its leading bytes via byte2Int2, and
				// its value from its fourth byte.
				if(zclBase.payloadLen % 4 == 0){
					for(int i=0;i<zclBase.payloadLen/4;i++){
						int attrId = StringUtil.byte2Int2(zclBase.payload, i*4);
						int val = zclBase.payload[i*4 + 3];
						
						// Attribute 0 sets statusValue, 1 sets hue and 2 sets saturation; other
						// ids are skipped, and a repeated id keeps the last value. For example,
						// records for ids 0 and 2 set statusValue and saturation while hue stays
						// 0.
						switch (attrId) {
						case 0:
							statusValue = val;
							break;
						case 1:
							hue = val;
							break;
						case 2:
							saturation = val;
							break;
						}
					}
					
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(
							context);
					deviceStatusDao.updStatus(device.getDeviceInfoNo(),
							statusValue, saturation, hue);
				}
			} else if (Arrays.equals(zclBase.getClusters(), Cluster.AUTO_MATIC_HAND)) {
				statusType = 16;
				DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
				DeviceInfo device = deviceInfoDao
						.selDeviceByAddressAndEndPoint(
								zclBase.getDestinationAddress(),
								zclBase.getDestinationEndpoint());
				if (device == null) {
					return 3;
				}
				deviceNo = device.getDeviceInfoNo();

				// The payload must be exactly four bytes: the fourth byte is stored with
				// saturation and hue forced to 0. Any other length stores nothing, yet the method
				// still returns 0.
				if(zclBase.payloadLen == 4){
					statusValue = zclBase.payload[3];
					
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(
							context);
					deviceStatusDao.updStatus(device.getDeviceInfoNo(),
							statusValue, 0, 0);
				}
			}else if(Arrays.equals(zclBase.getClusters(), Cluster.DOOR_ON_CLUSTER)){
				Log.e(TAG, "门窗磁更新");
				statusType = 17;
				DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
				DeviceInfo device = deviceInfoDao
						.selDeviceByAddressAndEndPoint(
								zclBase.getDestinationAddress(),
								zclBase.getDestinationEndpoint());
				if (device == null) {
					Log.e(TAG, "门窗磁更新3");
					return 3;
				}
				
				deviceNo = device.getDeviceInfoNo();

				// This branch and the next store the fourth byte through updSaturationStatus
				// instead of updStatus, again only when the payload is exactly 4 bytes.
				if(zclBase.payloadLen == 4){
					statusValue = zclBase.payload[3];
					
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(
							context);
					deviceStatusDao.updSaturationStatus(deviceNo, statusValue);
				}
			} else if(Arrays.equals(zclBase.getClusters(), Cluster.IR_PEOPLEF_CLUSTER)){
				statusType = 18;
				DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
				DeviceInfo deviceTmp = deviceInfoDao.selDeviceByAddressAndEndPoint(zclBase.getDestinationAddress(), zclBase.getDestinationEndpoint());
				if(deviceTmp == null){
					return 3;
				}
				deviceNo = deviceTmp.getDeviceInfoNo();
				if(zclBase.payloadLen == 4){
					statusValue = zclBase.payload[3];
					
					DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
					deviceStatusDao.updSaturationStatus(deviceNo, statusValue);
				}
			} else if(Arrays.equals(zclBase.getClusters(), Cluster.SECOND_DOOR_CLUSTER)){
				statusType = 19;
				DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
				DeviceInfo device = deviceInfoDao
						.selDeviceByAddressAndEndPoint(
								zclBase.getDestinationAddress(),
								zclBase.getDestinationEndpoint());
				if (device == null) {
					LogUtil.e(
							TAG,
							"查询不到属??报告????的设备信息，extAddr["
									+ zclBase.getDestinationAddress()
									+ "] endPoint["
									+ zclBase.getDestinationEndpoint() + "]");
					return 3;
				}
				// Reports are accepted only from the lock the application currently holds. With no
				// current lock, or one whose extended address differs from the frame's, the result
				// is 90 and param is left untouched.
				if(app.getCurrentLock()==null||!app.getCurrentLock().getExtAddr().equals(zclBase.getDestinationAddress())){
					return 90;
				}
				
				deviceNo = device.getDeviceInfoNo();

				// The first payload byte, masked to 0..255, goes to hue, and statusValue stays -1.
				// No database row is updated for this cluster.
				hue = zclBase.getPayload()[0] & 0xFF;
			}

			// param must hold at least six entries. A shorter array throws partway through these
			// writes, and the method returns -1 with the earlier entries already set.
			param[0] = deviceNo;
			param[1] = statusType;
			param[2] = statusValue;
			param[3] = hue;
			param[4] = saturation;
			param[5] = time;
			System.out.println("end dealZCL: statusType[" + statusType + "] statusValue[" + statusValue + "] deviceNo[" + deviceNo + "] hue["+ hue + "] saturation[" + saturation + "]");
			return 0;
		} catch (Exception e) {
			// Any exception, such as an index past the end of the payload or a null record used
			// afterwards, is logged by message and turned into -1.
			LogUtil.e(TAG, e.getMessage());
			return -1;
		}
	}

}
