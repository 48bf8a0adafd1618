/*
 * Builds raw byte frames for a gateway protocol: each frame begins with the ASCII header "hd", a
 * two-byte length and a two-letter code from Cmd, usually followed by a timeout byte and then the
 * payload. Some builders write every byte by hand, while others start from StringUtil.getCmdBytes
 * or the private getCmdBytes here. The infrared and removal builders hand serialisation to request
 * objects, and the infrared ones first do a DAO lookup. Builders return null when a required input
 * is null, a lookup finds nothing, or an update frame cannot be assembled.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.bo.DeviceInfrared;
import cc.miterio.smarthome.worldtech.dao.DeviceInfraredDao;
import cc.miterio.smarthome.worldtech.req.IrControlReq;
import cc.miterio.smarthome.worldtech.req.RemoveDeviceReq;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.nio.ByteBuffer;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>功能描述：发送指令类</p>
 *
 */
public class CmdManage {
	private static final String TAG= "CmdManage";
	/**
	 * 修改网关名称
	 * @param gatewayName
	 * @return
	 */
	public static byte[] getModifyGatewayName(String gatewayName){
		int len = 25;
		byte[] buf = new byte[len];
		char[] head_char = "hd".toCharArray();
		buf[0] = (byte) head_char[0];
		buf[1] = (byte) head_char[1];
		// Casting len to byte before shifting gives 0 for any length below 128, so 25 yields 0x00,
		// 0x19 in bytes 2-3; the same pattern in the other hand-built frames holds only while a
		// frame stays under 128 bytes.
		buf[2] = (byte) ((byte) len >> 8);
		buf[3] = (byte) len;
		char[] cmd_char = Cmd.MS.toCharArray();
		buf[4] = (byte) cmd_char[0];
		buf[5] = (byte) cmd_char[1];
		buf[6] = (byte) 0;
		buf[7] = (byte) 0;
		buf[8] = (byte) 1;
		byte[] buff = StringUtil.StringToBytes(gatewayName, 16);
		int i = 9;
		// Copies exactly 16 bytes into positions 9-24, filling the 25-byte frame; StringToBytes
		// must return at least 16 bytes or this loop throws.
		for (int j = 0; j < 16; j++) {
			buf[i] = buff[j];
			i++;
		}
		return buf;
	}
	public static byte [] getModifyTimeZone(int timeZone, int timeZoneIndex)
	{
		int len = 13;
		byte[] buf = new byte[len];
		char[] head_char = "hd".toCharArray();
		buf[0] = (byte) head_char[0];
		buf[1] = (byte) head_char[1];
		buf[2] = (byte) ((byte) len >> 8);
		buf[3] = (byte) len;
		char[] cmd_char = Cmd.MS.toCharArray();
		buf[4] = (byte) cmd_char[0];
		buf[5] = (byte) cmd_char[1];
		buf[6] = (byte) 0;
		buf[7] = (byte) 0;
		buf[8] = (byte) 5;
		buf[9] = (byte)2;
		// Only the low 8 bits of timeZone are kept, so a negative zone such as -5 goes out as
		// 0xFB.
		buf[10] = (byte)timeZone;
		byte[] index = StringUtil.itoReverseb(timeZoneIndex,2);
		buf[11] = index[0];
		buf[12] = index[1];
		return buf;
	}
	/**
	 * 查询指定网关
	 * @param gatewayId
	 * @return
	 */
	public static byte[] getQueryAssignGatewayCmd(String gatewayId){
		int len = 6+12;
		byte[] buf = new byte[len];
		char[] head_char = "hd".toCharArray();
		buf[0] = (byte) head_char[0];
		buf[1] = (byte) head_char[1];
		buf[2] = (byte) ((byte) len >> 8);
		buf[3] = (byte) len;
		char[] cmd_char = Cmd.QG.toCharArray();
		buf[4] = (byte) cmd_char[0];
		buf[5] = (byte) cmd_char[1];
		byte[] buff = StringUtil.hexStringToBytes(gatewayId);
		int i = 6;
		// This frame has no timeout byte: the id starts at byte 6, and it must decode to at least
		// 12 bytes or the loop throws ArrayIndexOutOfBoundsException.
		for (int j = 0; j < 12; j++) {
			buf[i] = buff[j];
			i++;
		}
		return buf;
	}
	/**
	 * 查询所有网关的状态信息
	 */
	public static byte[] getQueryAllGateway(){
		byte[] buf = new byte[]{0x68,0x64,0x00,0x06,0x71,0x61};
		return buf;
	}
	/********************* 网关登录 ****************/
	/**
	 * 无线模式数据
	 * @param gatewayId
	 * @param passassword
	 * @return
	 */
	public static byte[] getUdpLoginCmd(String gatewayId ,String  passassword) {
		byte[] send;
		// Null in either field returns null instead of a frame; the log masks any non-null
		// password as "***".
		if (gatewayId == null || passassword == null) {
			send = null;
			LogUtil.e("CmdManage", "sendLoginData()-登录数据-gatewayId="
					+ gatewayId + ",passSendUtilword=" + (passassword == null ? "null" : "***"));
		} else {
			send = StringUtil.getCmdBytes("hd", 31, Cmd.CL, 0);
			byte[] name_arr_temp = StringUtil.hexStringToBytes(gatewayId);
			// The id starts after the 7-byte header and must decode to at most 12 bytes, so that
			// it ends at byte 18 before the password field at 19.
			int i = 7;
			for (int j = 0; j < name_arr_temp.length; j++) {
				send[i] = name_arr_temp[j];
				i++;
			}
			// Unlike getLoginCmd, this decodes the password as hex and copies it at its decoded
			// length, so it must yield at most 12 bytes to fit the 31-byte frame.
			byte[] password_arr_temp = StringUtil.hexStringToBytes(passassword);
			i = 19;
			for (int j = 0; j < password_arr_temp.length; j++) {
				send[i] = password_arr_temp[j];
				i++;
			}
		}
		return send;
	}
	
	
	public static byte[] getLoginCmd(String gatewayId ,String  passassword) {
		byte[] send;
		if (gatewayId == null || passassword == null) {
			send = null;
			LogUtil.e("CmdManage", "sendLoginData()-登录数据-gatewayId="
					+ gatewayId + ",passSendUtilword=" + (passassword == null ? "null" : "***"));
		} else {
			send = StringUtil.getCmdBytes("hd", 31, Cmd.CL, 0);
			byte[] name_arr_temp = StringUtil.hexStringToBytes(gatewayId);
			int i = 7;
			for (int j = 0; j < name_arr_temp.length; j++) {
				send[i] = name_arr_temp[j];
				i++;
			}
			// Here the password is taken as text fixed at 12 bytes, which fills positions 19-30
			// exactly.
			byte[] data = StringUtil.StringToBytes(passassword, 12);
			System.arraycopy(data, 0, send, 19, 12);
		}
		return send;
	}
	/********************* 网关登录结束 ****************/
	
	
	/********************* 长连接服务器登录 ****************/
	
	/**
	 * 字节包
	 * @param userName
	 * @param passwrod
	 * @return
	 */
	public static byte[] getTcpLoginCmd(String userName ,String passwrod) {
		byte[] send;
		if ((userName == null) || (passwrod == null)) {
			send = null;
			LogUtil.e("CmdManage-send登录数据", "userName=" + userName
					+ ",password=" + (passwrod == null ? "null" : "***"));
		} else {
			// The frame is 33 bytes: user name at 7-18, password at 19-30, and two trailing bytes
			// set to 0.
			send = StringUtil.getCmdBytes("hd", 33, Cmd.CL, 0);
			byte[] data = StringUtil.StringToBytes(userName, 12);
			System.arraycopy(data, 0, send, 7, 12);
			byte[] data1 = StringUtil.StringToBytes(passwrod, 12);
			System.arraycopy(data1, 0, send, 19, 12);
			send[31] = 0;
			send[32] = 0;
		}
		return send;
	}
	
	/********************* 长连接服务器登录结束 ****************/
	
	/**
	 * 设置门锁开锁-请求
	 * @return
	 */
	public static byte[] unLockCmd(){
		// Uses the private header helper, so byte 2 is 0 and byte 3 carries the length 8; byte 7
		// is the only payload byte.
		byte[] cmd = getCmdBytes("hd", 8, Cmd.UK, 0);
		cmd[7] = (byte) 0;
		return cmd;
	}

	/**
	 * 获取报文头
	 * @param head 头
	 * @param length  长度
	 * @param cmd	命令
	 * @return
	 */

	private static byte[] getCmdBytes(String head,int length,String cmd,int time_out)
	{
		byte cs[] = new byte[length];
		char[] head_char = head.toCharArray();
		cs[0] = (byte) head_char[0];
		cs[1] = (byte) head_char[1];
		// Shifting left by 8 and then casting to byte always gives 0 (8 << 8 is 0x800, whose low
		// byte is 0), so this helper encodes the length only in byte 3.
		cs[2] = (byte) (((byte) length << 8));
		cs[3] = (byte) length;
		char[] cmd_char = cmd.toCharArray();
		cs[4] = (byte) cmd_char[0];
		cs[5] = (byte) cmd_char[1];
		cs[6] = (byte) time_out;
		return cs;
	}

	/**
	 * 布防撤防
	 * @param alarmFlag
	 * @return
	 */
	public static byte[] getAlarmCtrlCmd(int alarmFlag){
		byte[] buf = StringUtil.getCmdBytes("hd", 9, Cmd.AM, 0);
		buf[7] = (byte) 0;
		buf[8] = (byte)(alarmFlag & 0xff);
		return buf;
	}
	
	/**
	 * 传感器报警
	 * @param type
	 * @param deviceAddress
	 * @return
	 */
	public static byte [] getSensorAlarmCmd(int type, String deviceAddress)
	{
		byte[] buf = StringUtil.getCmdBytes("hd", 17, Cmd.SA, 0);
		buf[7] = (byte) 0;
		byte [] buff = StringUtil.hexStringToBytes(deviceAddress);
		int i = 8;
		// Copies 8 address bytes into positions 8-15, so the address must decode to at least 8
		// bytes; the loop leaves i at 16, where the type byte goes.
		for(int j = 0; j < 8; j++)
		{
			buf[i] = buff[j];
			i++;
		}
		buf[i] = (byte)(type & 0xff);
		return buf;
	}
	public static byte [] getClockSynchronizationCmd(int phoneTime)
	{
		int len = 10;
		byte[] buf = new byte[len];
		char[] head_char = "hd".toCharArray();
		buf[0] = (byte) head_char[0];
		buf[1] = (byte) head_char[1];
		buf[2] = (byte) ((byte) len >> 8);
		buf[3] = (byte) len;
		char[] cmd_char = Cmd.CS.toCharArray();
		buf[4] = (byte) cmd_char[0];
		buf[5] = (byte) cmd_char[1];
		// This frame has no timeout byte: the time fills bytes 6-9 least significant first, so
		// 0x12345678 goes out as 78 56 34 12.
		buf[6] = (byte) (phoneTime & 0xff);
		buf[7] = (byte) ((phoneTime >> 8) & 0xff);
		buf[8] = (byte) ((phoneTime >> 16) & 0xff);
		buf[9] = (byte) ((phoneTime >> 24) & 0xff);
		return buf;
	}
	
	/**
	 * 修改密码
	 * @param oldPwd
	 * @param newPwd
	 * @param type 1、修改普通用户密码 2、修改主用户（网关）密码
	 * @return
	 */
	public static byte[] getModifyPasswordCmd(String oldPwd,String newPwd,int type){
		LogUtil.d(TAG, "getModifyPasswordCmd()-" +
				"type["+type+"]");
		byte[] buf = StringUtil.getCmdBytes("hd", 33, Cmd.CP, 0);
		// Layout: type at 7, ASCII '0' at 8, old password at 9-20 and new password at 21-32; the
		// copies use fixed offsets that match the points position is advanced to.
		int position = 7;
		//用户类型
		buf[position] = (byte)type;
		position++;
		char[] cmd_char = "0".toCharArray();
		buf[position] = (byte) cmd_char[0];
		position++;
		
		byte[] pwdBuf = StringUtil.StringToBytes(oldPwd, 12);
		for (int i = 0; i < 12; i++) {
			buf[i + 9] = pwdBuf[i];
		}		
		position+=12;
		pwdBuf = StringUtil.StringToBytes(newPwd, 12);
		for (int i = 0; i < 12; i++) {
			buf[i + 21] =pwdBuf[i];
		}
		position+=12;
		return buf;
	}
	
	/**
	 * 冷暖空调自定义控制指令
	 * @param context
	 * @param irno
	 * @param deviceInfoNo
	 * @return
	 */
	public static byte[] getCustomByDeviceInfoNo(Context context,
			int irno,int deviceInfoNo) {
		byte[] out = null;
		DeviceInfraredDao deviceInfraredDao = new DeviceInfraredDao(context);
		
		// The lookup is keyed by irno; deviceInfoNo appears only in the log message.
		DeviceInfrared deviceInfrared = deviceInfraredDao
				.selectCustomByDeviceInfoNo(irno);
		if (deviceInfrared == null) {
			LogUtil.e(TAG,
					"getirControlCmd()-查询不到设备编号为[" + deviceInfoNo
							+ "]控制指令为[ "
							+ "]的数据");
			out = null;
		} else {
			LogUtil.i(TAG, "getirControlCmd()-查询到的红外：deviceInfrared = "
					+ deviceInfrared);
			IrControlReq irControlReq = new IrControlReq();
			irControlReq.setCallbackId(0);
			irControlReq.setDeviceIrIndex(deviceInfrared.getDeviceInfraredNo());

			// The auto-expanding buffer lets a request of any length grow past the initial 10
			// bytes; position() read before flip() is the count written, so out holds exactly the
			// serialised request.
			IoBuffer acCtrBuf = IoBuffer.allocate(10);
			acCtrBuf.setAutoExpand(true);
			acCtrBuf.put(irControlReq.getReq());

			out = new byte[acCtrBuf.position()];
			acCtrBuf.flip();
			acCtrBuf.get(out);
		}

		return out;
	}
	
	
	/**
	 * 删除指定模块
	 * @param deviceInfotype  设备类型
	 * @param tableObject  表索引（Integer）
	 * @return 
	 */
	public static  byte [] getDeleteVirtualTableReq(int deviceInfotype,Object tableObject){
		// tableObject must be a non-null Integer; anything else throws on the cast or the
		// unboxing.
		int index = (Integer)tableObject; 
		// The frame is 12 bytes: "hd", length 12 in two bytes, "rv", two zero bytes, then type and
		// index in two bytes each; a helper that returned more than 2 bytes would overflow the
		// buffer.
		ByteBuffer buf = ByteBuffer.allocate(12);
		buf.put("hd".getBytes()); 
		buf.put(StringUtil.itob(12, 2));
		buf.put(Cmd.RV.getBytes());
		buf.put((byte)0);
		buf.put((byte)0);
		buf.put(StringUtil.itob(deviceInfotype, 2));
		buf.put(StringUtil.itob(index, 2));
		buf.flip();
		byte [] out = new byte[12];
		buf.get(out);
		return out;
		
	}
	
	/**
	 * 红外自定义
	 * @param context
	 * @param deviceInfoNo
	 * @param allorder
	 * @return
	 */
	public static byte[] getirControlCmd(Context context,
			int deviceInfoNo, String allorder) {
		byte[] out = null;
		// Only the text before the first '%' is the command; a string with no '%' is used whole.
		String order = allorder.split("%")[0];
		DeviceInfraredDao deviceInfraredDao = new DeviceInfraredDao(context);
		DeviceInfrared deviceInfrared = null;
		// A command starting with "26" goes to selectAcCloseByDeviceInfoNo with the fixed key
		// "26", whatever follows it; any other command is matched by its full text.
		if(order.indexOf("26") == 0){
			deviceInfrared = deviceInfraredDao
					.selectAcCloseByDeviceInfoNo(deviceInfoNo,"26");
		}else{
			deviceInfrared = deviceInfraredDao.selectDeviceInfoByDeviceInfoNo(
					deviceInfoNo, order);
		}
		
		if (deviceInfrared == null) {
			
			LogUtil.e(TAG,
					"getirControlCmd()-查询不到设备编号为[" + deviceInfoNo
							+ "]控制指令为[" + order
							+ "]的数据");
			out = null;
		} else {
			LogUtil.i(TAG, "getirControlCmd()-查询到的红外：deviceInfrared = "
					+ deviceInfrared);
			IrControlReq irControlReq = new IrControlReq();
			irControlReq.setCallbackId(0);
			irControlReq.setDeviceIrIndex(deviceInfrared.getDeviceInfraredNo());

			IoBuffer acCtrBuf = IoBuffer.allocate(10);
			acCtrBuf.setAutoExpand(true);
			acCtrBuf.put(irControlReq.getReq());

			out = new byte[acCtrBuf.position()];
			acCtrBuf.flip();
			acCtrBuf.get(out);
		}

		return out;
	}
	
	/**
	 * 删除设备
	 * @param address
	 * @return
	 */
	public static byte[] getRemoveDeviceCmd(String address){
        RemoveDeviceReq removeDeviceReq = new RemoveDeviceReq();
        //backId写默认值0
        removeDeviceReq.setCallbackId(0);
        removeDeviceReq.setCmd("rd");
        //将用户选择的设备地址放入这个DeviceAddress字段
        removeDeviceReq.setDeviceAddress(address);
        //head写默认值hd
        removeDeviceReq.setHead("hd");
        //len写默认值18 18是报文的长度
        removeDeviceReq.setLen(18);
        //既不踢出也不入网(不移除子设备)
        removeDeviceReq.setRejoin(0);
        removeDeviceReq.setRemoveChildren(0);
        //timeout写默认值0
        removeDeviceReq.setTimeOut(0);
        return removeDeviceReq.getReq();
		
	}
	
	/**
	 * 网关升级包组装
	 * @param path  升级文件名称
	 */
	public static byte [] getGatewayUpdateCmd(int callbackId,int timeout, int version,String newip,int newport,int type,String path){
		
		
		try {
			// Everything, including a null path or a malformed IP, runs inside the try, so any
			// exception yields null instead of a frame.
			int len = 20 + path.toCharArray().length;
			byte [] buf = new byte[len];
			char[] head_char = "hd".toCharArray();
			buf[0] = (byte) head_char[0];
			buf[1] = (byte) head_char[1];
			// Unlike the other hand-built frames, this shifts the int itself, so byte 2 carries
			// the real high byte of the length.
			buf[2] = (byte) (len >> 8);
			buf[3] = (byte) len;
			char[] cmd_char = Cmd.US.toCharArray();
			buf[4] = (byte) cmd_char[0];
			buf[5] = (byte) cmd_char[1];;
			buf[6] = (byte) timeout;
			buf[7] = (byte) callbackId;
			byte [] version_arr =StringUtil.itob(version, 2);
			// The two version bytes from itob are written in swapped order, while the port bytes
			// below keep itob's order.
			buf[8] = version_arr[1];
			buf[9] = version_arr[0];
			buf[10] = (byte)0;//字节不足高位补零
			buf[11] = (byte)0;//字节不足高位补零
			
			// newip must be a dotted quad: fewer than four parts or a non-numeric part throws and
			// is caught; parts above 127 keep their bit pattern as negative bytes.
			String [] byteValues = newip.split("\\.");
			buf[12] = (byte)Integer.parseInt(byteValues[0]);
			buf[13] = (byte)Integer.parseInt(byteValues[1]);
			buf[14] = (byte)Integer.parseInt(byteValues[2]);
			buf[15] = (byte)Integer.parseInt(byteValues[3]);
			
			byte [] port_arr =StringUtil.itob(newport, 2);
			buf[16] = port_arr[0];
			buf[17] = port_arr[1];
			
			buf[18] = (byte)(type);
			// The path length takes one byte, so a path longer than 255 characters wraps here
			// while len still counts every character; each character below keeps only its low 8
			// bits.
			buf[19] = (byte)(path.length());
			
			char[] path_char = path.toCharArray();
			for (int j = 0; j < path_char.length; j++) {
				buf[j+20] = (byte) path_char[j];
			}
			return buf;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
