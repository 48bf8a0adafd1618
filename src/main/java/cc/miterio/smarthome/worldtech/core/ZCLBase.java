/*
 * Builds outgoing byte frames for a ZigBee command protocol and parses incoming ones, keeping
 * every field of the current frame as instance state. The builder methods (lock, switch, RGB,
 * group, scene and remote-binding commands) set the header fields, cluster and command id, write
 * their arguments into a shared payload array, set payloadLen and then len, and finish by calling
 * getZCL or getBgMusicZCL, which serialize those fields in one fixed order. Builders and
 * serializers talk only through these fields, so one instance must finish one build before another
 * starts. len must match the bytes the serializer writes: the 26 header bytes plus payloadLen,
 * plus one more for getBgMusicZCL. reverseZCL goes the other way and fills the same fields from a
 * received frame with a 25-byte header.
 */
package cc.miterio.smarthome.worldtech.core;

import android.util.Log;

import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.RemoteBind;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The send header adds up as 2 ("hd") + 2 (length) + 2 ("dc") + 3 single bytes (timeOut,
 * callbackId, addressType) + 8 (address) + 3 single bytes (endpoint, txOptions, defaultResponse) +
 * 2 (profile) + 2 (cluster) + 2 (control and command) = 26, which is zclDefaultSendLen. The
 * received header read by reverseZCL has no timeOut byte, which gives 25. Fields left by one build
 * or parse stay on the instance until the next build overwrites them.
 */
public class ZCLBase{
	/**
	 * zigBee统一自定义协议
	 * 
	 * head		2bytes			:帧头
	 * len 		2bytes		 	:帧数据长度
	 * cmd		2bytes			:指令
	 * timeOut		1byte 		：超时时间
	 * callbackId		1byte 		：回调id
	 * addressType		1byte 		：地址类型(0-MAC地址,1-短地址,2-广播)
	 * destinationAddress		8bytes 		：目标地址
	 * destinationEndpoint		1byte 		：目标节点Endpoint
	 * txOptions		1byte 		：发送类型
	 * defaultResponse		1byte 		：默认响应
	 * profileID			2bytes 		：ZCL协议id
	 * clusters			2bytes 		：簇
	 * frameControlField		1byte 		：载荷数据控制帧(ZCL)
	 * commandIdentifierField		1byte 		：命令标识
	 * payload			:载荷(数据)
	 */
	
	//帧头
	protected String head = "hd";
	
	//指令
	protected String cmd;
	
	//帧长度
	protected int len;
	
	//超时时间
	protected int timeOut;
	
	//回调id
	protected int callbackId;
	
	//地址类型(0-MAC地址,1-短地址,2-广播)
	protected int addressType;
	
	//发送类型
	protected int txOptions;
	
	//目标节点地址
	protected String destinationAddress;
	
	//目标节点Endpoint
	protected int destinationEndpoint;
	
	//protocol ID
	protected byte[] profileID = new byte[2];
	
	//簇ID
	protected byte[] clusters = new byte[2];
	
	//载荷数据
	protected byte[] payload = new byte[512];
	
	//帧控制 ZCL
	protected byte frameControlField;
	
	//帧命令
	protected byte commandIdentifierField;
	
	//默认响应
	protected byte defaultResponse;
	
	//发送帧不含载荷的长度
	protected final int zclDefaultSendLen = 26;
	
	//接收帧不含载荷的长度
	protected final int zclDefaultReceiveLen = 25;
	
	/**
	 * Number of payload bytes the serializers copy, always from index 0. Bytes past this index may
	 * be left over from earlier builds and are never sent. Builders set it before len, because len
	 * is computed from it.
	 */
	protected int payloadLen = 0;
	
	
	
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public int getLen() {
		return len;
	}
	/**
	 * getZCL allocates exactly len bytes and then reads len bytes back. If len is smaller than the
	 * header plus payloadLen, the puts overflow; if it is larger, the final get underflows. Either
	 * way the call throws.
	 */
	public void setLen(int len) {
		this.len = len;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public int getTimeOut() {
		return timeOut;
	}
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
	public int getCallbackId() {
		return callbackId;
	}
	public void setCallbackId(int callbackId) {
		this.callbackId = callbackId;
	}
	public int getAddressType() {
		return addressType;
	}
	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}
	public int getTxOptions() {
		return txOptions;
	}
	public void setTxOptions(int txOptions) {
		this.txOptions = txOptions;
	}
	public String getDestinationAddress() {
		return destinationAddress;
	}
	public void setDestinationAddress(String destinationAddress) {
		this.destinationAddress = destinationAddress;
	}
	public int getDestinationEndpoint() {
		return destinationEndpoint;
	}
	public void setDestinationEndpoint(int destinationEndpoint) {
		this.destinationEndpoint = destinationEndpoint;
	}
	/**
	 * Returns the live array. Builders write profileID[0] and [1] into whatever array is held
	 * here, so it needs at least two elements.
	 */
	public byte[] getProfileID() {
		return profileID;
	}
	/**
	 * An array passed here is changed in place by the next build, and getZCL writes its whole
	 * length, so any length other than 2 changes the frame size away from len.
	 */
	public void setProfileID(byte[] profileID) {
		this.profileID = profileID;
	}
	/**
	 * Returns the live array. reverseZCL and the arraycopy-based builders write into it in place.
	 */
	public byte[] getClusters() {
		return clusters;
	}
	/**
	 * Builders that use System.arraycopy write into the array given here. Builders that call clone
	 * replace it. getZCL writes all of it, so it should stay 2 bytes long.
	 */
	public void setClusters(byte[] clusters) {
		this.clusters = clusters;
	}
	public byte getFrameControlField() {
		return frameControlField;
	}
	public void setFrameControlField(byte frameControlField) {
		this.frameControlField = frameControlField;
	}
	public byte getCommandIdentifierField() {
		return commandIdentifierField;
	}
	public void setCommandIdentifierField(byte commandIdentifierField) {
		this.commandIdentifierField = commandIdentifierField;
	}
	/**
	 * Returns the live 512-byte working buffer. Bytes beyond payloadLen are leftovers from earlier
	 * builds or parses.
	 */
	public byte[] getPayload() {
		return payload;
	}
	/**
	 * Builders write to fixed indexes (up to index 31 in lock action 1, and further for long
	 * background-music commands), so an array shorter than a builder's highest index makes that
	 * builder throw ArrayIndexOutOfBoundsException.
	 */
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
	
	public byte getDefaultResponse() {
		return defaultResponse;
	}
	public void setDefaultResponse(byte defaultResponse) {
		this.defaultResponse = defaultResponse;
	}
	public int getPayloadLen() {
		return payloadLen;
	}
	/**
	 * Must not exceed payload.length. len must be recomputed to match, or getZCL throws.
	 */
	public void setPayloadLen(int payloadLen) {
		this.payloadLen = payloadLen;
	}
	/**
	 * 锁控制
	 * @param action
	 * @param callbackId
	 * @param extAddr
	 * @param endPoint
	 * @param searchMap
	 * @return
	 */
	public byte[] getSecondLockControlZCL(int action,int callbackId,String extAddr,int endPoint,Map<String, Object> searchMap){
		
		// Builds a lock frame on SECOND_DOOR_CLUSTER with command id 0 and default response 0.
		// action picks the payload layout, and searchMap supplies the fields as strings. Values
		// read through Integer.parseInt throw when they are missing or not numeric, instead of
		// returning null. Null comes back for an unknown action and for actions 8 and 22 when type
		// is not 0. Most layouts open with five bytes (four zeros then the action, or the action
		// five times). Actions 11, 12, 16, 17 and 19 open with callbackId then the action instead.
		cmd = "dc";
		
		//=================>帧头
		timeOut = 0x00;
		this.callbackId = callbackId;
		destinationAddress = extAddr;
		addressType = 0;
		
		destinationEndpoint = endPoint;
		txOptions = 0;
		defaultResponse = 0;
		profileID[0] = 0x04;
		profileID[1] = 0x01;
		System.arraycopy(Cluster.SECOND_DOOR_CLUSTER, 0 , clusters , 0 ,2);
		commandIdentifierField = (byte)0x00; 
			// Action 1: action at index 4, a 20-byte user id (map key phoneId) at 5 to 24, and
			// type at 25, which makes 26 bytes. Type "0" adds a 6-byte password at 26 to 31, so
			// payloadLen is 32 and len is 32 + 26 = 58. Type "1" stops at 26, so len is 52.
			if(action==1){
				String userId = (String) searchMap.get("phoneId");
				String pwd = (String) searchMap.get("pwd");
				String type = (String) searchMap.get("type");
				if("0".equals(type)){
					payloadLen =32;
				}
				if("1".equals(type)){
					payloadLen =26;
				}
				len = payloadLen+zclDefaultSendLen;
				payload[0] = 0x00;
				payload[1] = 0x00;
				payload[2] = 0x00;
				payload[3] = 0x00;
				payload[4] = (byte) action;
				// 5*4 sizes the user id field to 20 bytes. That size is what places the type byte
				// at index 25.
				byte[]userIdByte = StringUtil.StringToBytes(userId, 5*4);
				for (int k = 0; k < userIdByte.length; k++) {
					payload[k+5] = userIdByte[k];
				}
				// type is parsed here regardless of the two equals checks above, so a non-numeric
				// type throws at this point.
				payload[25] = (byte)Integer.parseInt(type);
				if("0".equals(type)){
					byte[]pwdByte = StringUtil.StringToIntBytes(pwd+"", 6);
					for (int k = 0; k < pwdByte.length; k++) {
						payload[k+26] = pwdByte[k];
					}
				}
				
			}
			else if(action == 3){
				// Action 3 layout: the action in bytes 0 to 4, a 6-byte password at 5 to 10, the
				// expiry time in the order second, minute, hour, day, month, year at 11 to 16, and
				// useTime at 17.
				String pwd = (String) searchMap.get("pwd");
				String expirationTime = (String) searchMap.get("expirationTime");
				String useTime = (String) searchMap.get("useTime");
				// expirationTime is cut at fixed offsets, so it must follow the pattern yyyy-MM-dd
				// HH:mm:ss, with any single character as each separator. Seconds are read from
				// index 17 to the end of the text.
				int year = Integer.parseInt(expirationTime.substring(0, 4));
				int month = Integer.parseInt(expirationTime.substring(5, 7));
				int day = Integer.parseInt(expirationTime.substring(8, 10));
				int hour = Integer.parseInt(expirationTime.substring(11, 13));
				int min = Integer.parseInt(expirationTime.substring(14, 16));
				int second = Integer.parseInt(expirationTime.substring(17));
				// useTime goes out as one byte, so 300 would be sent as 300 - 256 = 44.
				int time = Integer.parseInt(useTime);
				// 5 action bytes, 6 password bytes and 7 time bytes make 18, so len is 44.
				payloadLen =6+6+6;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = (byte) action;
				payload[1] = (byte) action;
				payload[2] = (byte) action;
				payload[3] = (byte) action;
				payload[4] = (byte) action;
				byte[]pwdByte = StringUtil.StringToIntBytes(pwd+"", 6);
				for (int k = 0; k < pwdByte.length; k++) {
					payload[k+5] = pwdByte[k];
				}
				payload[11] = (byte) second;
				payload[12] = (byte) min;
				payload[13] = (byte) hour;
				payload[14] = (byte) day;
				payload[15] = (byte) month;
				// The year is stored as its offset from 2000 in one byte. Offsets 0 to 255 fit;
				// larger ones wrap modulo 256.
				payload[16] = (byte) (year-2000);
				payload[17] = (byte) time;
			}else if(action == 4){
				// Action 4: five-byte prefix plus userId as a single byte at index 5, so len is
				// 32.
				String userId = (String) searchMap.get("userId");
				payloadLen =6;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = 0x00;
				payload[1] = 0x00;
				payload[2] = 0x00;
				payload[3] = 0x00;
				payload[4] = (byte) action;
				payload[5] = (byte) Integer.parseInt(userId);
			}else if(action == 5){
				// Action 5: userId at 5 and a 6-byte password at 6 to 11, giving payloadLen 12 and
				// len 38.
				String userId = (String) searchMap.get("userId");
				String pwd = (String) searchMap.get("pwd");
				payloadLen =12;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = 0x00;
				payload[1] = 0x00;
				payload[2] = 0x00;
				payload[3] = 0x00;
				payload[4] = (byte) action;
				payload[5] = (byte) Integer.parseInt(userId);
				byte[]pwdByte = StringUtil.StringToIntBytes(pwd+"", 6);
				for (int k = 0; k < pwdByte.length; k++) {
					payload[k+6] = pwdByte[k];
				}
			}
			else if(action == 8){
				// Action 8 takes only type 0. It repeats the action five times, puts type at 5 and
				// a 6-byte password at 6 to 11. Any other type returns null.
				String pwd = (String) searchMap.get("pwd");
				String type = (String) searchMap.get("type");
				int typeDate = Integer.parseInt(type);
				if(typeDate==0){
					payloadLen =12;
					len = payloadLen+zclDefaultSendLen;
					payload[0] = (byte) action;
					payload[1] = (byte) action;
					payload[2] = (byte) action;
					payload[3] = (byte) action;
					payload[4] = (byte) action;
					payload[5] = (byte) typeDate;
					byte[]pwdByte = StringUtil.StringToIntBytes(pwd+"", 6);
					for (int k = 0; k < pwdByte.length; k++) {
						payload[k+6] = pwdByte[k];
					}
				}else{
					return null;
				}
			}
			else if(action == 9){
				// Action 9: the parsed authenticationWay becomes the single byte after the prefix.
				String authenticationWay = (String) searchMap.get("authenticationWay");
				payloadLen =6;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = 0x00;
				payload[1] = 0x00;
				payload[2] = 0x00;
				payload[3] = 0x00;
				payload[4] = (byte) action;
				payload[5] = (byte) Integer.parseInt(authenticationWay);
				
			}else if(action == 16){
				// Action 16: the callbackId parameter, the action and the type byte make 3 bytes,
				// so len is 29. The callbackId parameter is the same value stored in the header
				// field above.
				String type = (String) searchMap.get("type");
				payloadLen =3;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = (byte) callbackId;
				payload[1] = (byte) action;
				payload[2] = (byte) Integer.parseInt(type);
			}else if(action == 11){
				// Actions 11 and 12 carry only callbackId and the action, so len is 28.
				payloadLen =2;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = (byte) callbackId;
				payload[1] = (byte) action;
				
			}else if(action == 12){
				payloadLen =2;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = (byte) callbackId;
				payload[1] = (byte) action;
				}
			else if(action == 16){
				payloadLen =2;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = (byte) callbackId;
				payload[1] = (byte) action;
			}
			else if(action == 17){
				// Actions 17 and 19 share one layout: callbackId, action, then userId as one byte.
				String userId = (String) searchMap.get("userId");
				payloadLen =3;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = (byte) callbackId;
				payload[1] = (byte) action;
				payload[2] = (byte) Integer.parseInt(userId);
			}
			else if(action == 19){
				String userId = (String) searchMap.get("userId");
				payloadLen =3;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = (byte) callbackId;
				payload[1] = (byte) action;
				payload[2] = (byte) Integer.parseInt(userId);
			}
			else if(action == 20){
				// Action 20 uses the same time encoding as action 3, but it is shifted to indexes
				// 6 to 12 after the userId byte at 5, so payloadLen is 13.
				String expirationTime = (String) searchMap.get("expirationTime");
				String useTime = (String) searchMap.get("useTime");
				String userId = (String) searchMap.get("userId");
				int year = Integer.parseInt(expirationTime.substring(0, 4));
				int month = Integer.parseInt(expirationTime.substring(5, 7));
				int day = Integer.parseInt(expirationTime.substring(8, 10));
				int hour = Integer.parseInt(expirationTime.substring(11, 13));
				int min = Integer.parseInt(expirationTime.substring(14, 16));
				int second = Integer.parseInt(expirationTime.substring(17));
				int time = Integer.parseInt(useTime);
				payloadLen =13;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = (byte) 0x00;
				payload[1] = (byte) 0x00;
				payload[2] = (byte) 0x00;
				payload[3] = (byte) 0x00;
				payload[4] = (byte) action;
				payload[5] = (byte) Integer.parseInt(userId);
				payload[6] = (byte) second;
				payload[7] = (byte) min;
				payload[8] = (byte) hour;
				payload[9] = (byte) day;
				payload[10] = (byte) month;
				payload[11] = (byte) (year-2000);
				payload[12] = (byte) time;
			}else if(action == 21){
				// Action 21: 3+1+1+1+3 = 9 bytes, covering indexes 0 to 8. The IC flag is written
				// at 7 before the finger flag at 8, which is not the order in which they are read
				// from the map.
				String userId = (String) searchMap.get("userId");
				String isPwdEnable = (String) searchMap.get("isPwdEnable");
				String isFingerEnable = (String) searchMap.get("isFingerEnable");
				String isIcEnable = (String) searchMap.get("isIcEnable");
				payloadLen =3+1+1+1+3;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = (byte) 0x00;
				payload[1] = (byte) 0x00;
				payload[2] = (byte) 0x00;
				payload[3] = (byte) 0x00;
				payload[4] = (byte) action;
				payload[5] = (byte) Integer.parseInt(userId);
				payload[6] = (byte) Integer.parseInt(isPwdEnable);
				payload[7] = (byte) Integer.parseInt(isIcEnable);
				payload[8] = (byte) Integer.parseInt(isFingerEnable);
			}else if(action == 22){
				// Action 22 has the same accepted type and byte layout as action 8: type 0 only,
				// action five times, type, then a 6-byte password.
				String type = (String) searchMap.get("type");
				int typeInt = Integer.parseInt(type);
				String pwd = (String) searchMap.get("pwd");
				if(typeInt==0){
					payloadLen =6+6;
					len = payloadLen+zclDefaultSendLen;
					payload[0] = (byte) action;
					payload[1] = (byte) action;
					payload[2] = (byte) action;
					payload[3] = (byte) action;
					payload[4] = (byte) action;
					payload[5] = (byte) typeInt;
					byte[]pwdByte = StringUtil.StringToIntBytes(pwd+"", 6);
					for (int k = 0; k < pwdByte.length; k++) {
						payload[k+6] = pwdByte[k];
					}
				}else{
					return null;
				}
			}
			else if(action == 23){
				// Actions 23, 49 and 51 send only the five-byte prefix, so payloadLen is 5 and len
				// is 31.
				payloadLen =5;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = 0x00;
				payload[1] = 0x00;
				payload[2] = 0x00;
				payload[3] = 0x00;
				payload[4] = (byte) action;
			}else if(action == 48){
				// getLockBindZCL builds into its own local array and touches no instance field, so
				// calling it partway through this build is harmless. Its bytes go right after the
				// five-byte prefix. The local named cmd hides the field, so the frame's cmd stays
				// "dc". A 19-byte fragment gives payloadLen 24 and len 50. An unmatched order
				// gives an empty fragment and payloadLen 5.
				RemoteBind remoteController =(RemoteBind) searchMap.get("remoteBind");
				String bindDeviceExtAddr = (String) searchMap.get("bindDeviceExtAddr");
				String bindEndPoint = (String) searchMap.get("bindEndPoint");
				String begin = (String) searchMap.get("begin");
				String end = (String) searchMap.get("end");
				byte [] cmd = getLockBindZCL(bindDeviceExtAddr, Integer.parseInt(bindEndPoint), remoteController, begin, end);
				payloadLen =5+cmd.length;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = 0x00;
				payload[1] = 0x00;
				payload[2] = 0x00;
				payload[3] = 0x00;
				payload[4] = (byte) action;
				for (int k = 0; k < cmd.length; k++) {
					payload[k+5] = cmd[k];
				}
			}else if(action == 49){
				payloadLen =5;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = (byte) 0x00;
				payload[1] = (byte) 0x00;
				payload[2] = (byte) 0x00;
				payload[3] = (byte) 0x00;
				payload[4] = (byte) action;
			}else if(action == 50){
				// Action 50: zeros at 5 and 6, the scene id as the two bytes returned by
				// itoReverseb at 7 and 8, then two numbers each from begin and end. Both are
				// comma-separated text of the form "a,b", and fewer than two parts throws
				// ArrayIndexOutOfBoundsException.
				payloadLen =13;
				len = payloadLen+zclDefaultSendLen;
				String sceneId = (String) searchMap.get("sceneId");
				String begin = (String) searchMap.get("begin");
				String[] beginArray=begin.split(",");
				String end = (String) searchMap.get("end");
				String[] endArray=end.split(",");
				payload[0] = 0x00;
				payload[1] = 0x00;
				payload[2] = 0x00;
				payload[3] = 0x00;
				payload[4] = (byte) action;
				payload[5] = (byte) 0x00;
				payload[6] = (byte) 0x00;
				// itoReverseb is called once per byte; each call converts the same scene id again.
				payload[7] = StringUtil.itoReverseb(Integer.parseInt(sceneId), 2)[0];
				payload[8] = StringUtil.itoReverseb(Integer.parseInt(sceneId), 2)[1];
				payload[9] = (byte)Integer.parseInt(beginArray[0]);
				payload[10] = (byte)Integer.parseInt(beginArray[1]);
				payload[11] = (byte)Integer.parseInt(endArray[0]);
				payload[12] = (byte)Integer.parseInt(endArray[1]);
			}else if(action == 51){
				payloadLen =5;
				len = payloadLen+zclDefaultSendLen;
				payload[0] = 0x00;
				payload[1] = 0x00;
				payload[2] = 0x00;
				payload[3] = 0x00;
				payload[4] = (byte) action;
			}
			else{
				// An unknown action returns null after the header fields above were already
				// overwritten, so the instance no longer holds the previous frame's header.
				System.out.println("控制指令错误:action["+action+"]");
				return null;
			}
		
			//=================>payload
			frameControlField = 0x01;
	
			// Every branch that gives up has already returned, so only accepted actions reach
			// serialization: 26 header bytes followed by payloadLen payload bytes.
			return getZCL();
	}
	/**
	 * Builds a pass-through frame on TOU_CHUAN_CLUSTER with default response 1. Its payload is the
	 * key command BackgroudMusicBase produces for bgDeviceID and keyNo. The frame is serialized
	 * with getBgMusicZCL rather than getZCL.
	 */
	public byte[] getDeviceControlZCL(String extAddr,int endPoint,int callbackId,String bgDeviceID,byte keyNo){
		cmd = "dc";
		
		//=================>帧头
		timeOut = 0x00;
		this.callbackId = callbackId;
		destinationAddress = extAddr;
		addressType = 0;
		
		destinationEndpoint = endPoint;
		txOptions = 0;
		defaultResponse = 1;
		profileID[0] = 0x04;
		profileID[1] = 0x01;
		System.arraycopy(Cluster.TOU_CHUAN_CLUSTER, 0 , clusters , 0 ,2);
		commandIdentifierField = (byte)0x00;
		
		//=================>payload
		BackgroudMusicBase bgMusicBase = new BackgroudMusicBase();
		// The key command from getKeyCmd is copied into the instance's payload array.
		byte[] keyCmd = bgMusicBase.getKeyCmd(bgDeviceID, keyNo);
		// The key command has to fit the 512-byte payload array, or arraycopy throws.
		System.arraycopy(keyCmd, 0, payload, 0, keyCmd.length);
		payloadLen = keyCmd.length;
		// The extra 1 is the callbackId byte that getBgMusicZCL inserts between the command id and
		// the payload. A 10-byte key command gives 26 + 10 + 1 = 37.
		len = zclDefaultSendLen + payloadLen + 1 ;
		
		frameControlField = 0x01;
     
		return getBgMusicZCL();
   
	}
	/**
	 * 开关控制
	 * @param device
	 * @param action
	 * @param value
	 * @param callbackId
	 * @return
	 */
	public byte[] getSwitchControlZCL(DeviceInfo device ,String action,int value,int callbackId){
		
		// Maps an action code to a cluster and command id for a unicast frame addressed from
		// device. Only the dimming code 010001 carries a payload; every other accepted code sends
		// the bare 26-byte header.
		cmd = "dc";
		//单播模式
		//=================>帧头
		timeOut = 0x00;
		this.callbackId = callbackId;
		destinationAddress = device.getExtAddr();
		addressType = 0;
		
		destinationEndpoint = device.getEndPoint();
		txOptions = 0;
		defaultResponse = 0;
		profileID[0] = 0x04;
		profileID[1] = 0x01;
		
		// Reset here so that payload-free actions do not send bytes counted by a previous build,
		// because getZCL copies payloadLen bytes whenever it is above zero.
		payloadLen = 0;
		if (action.equals("010007")){
			System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , clusters , 0 ,2); //开关cluster
			commandIdentifierField = (byte)0x01;  //1:开启
			len = zclDefaultSendLen ;
		}else if(action.equals("010008")){
			System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , clusters , 0 ,2); //开关cluster
			commandIdentifierField = (byte)0x00;  //0:关闭
			len = zclDefaultSendLen ;			
		}else if(action.equals("010017")){
			System.arraycopy(Cluster.C_NewCurtain_CLUSTER, 0 , clusters , 0 ,2);
			commandIdentifierField = (byte)0x00;  //0：上，1：下，2：停
			len = zclDefaultSendLen ;	
			
		}else if(action.equals("010018")){
			System.arraycopy(Cluster.C_NewCurtain_CLUSTER, 0 , clusters , 0 ,2);
			commandIdentifierField = (byte)0x01;  //0：上，1：下，2：停
			len = zclDefaultSendLen ;			
		}else if(action.equals("010019")){
			System.arraycopy(Cluster.C_NewCurtain_CLUSTER, 0 , clusters , 0 ,2);
			commandIdentifierField = (byte)0x02;  //0：上，1：下，2：停
			len = zclDefaultSendLen ;			
		}else if(action.equals("010012")){
			System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , clusters , 0 ,2); //开关cluster
			commandIdentifierField = (byte)0x02;  //2:切换
			len = zclDefaultSendLen ;			
		}else if(action.equals("010001")){ //调光
			System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , clusters , 0 ,2); //调节等级的cluster
			commandIdentifierField = (byte)0x00;
			// Payload is level, then the transition time as a low byte and a high byte (5, 0), so
			// len is 29.
			payloadLen = 3;
			len = zclDefaultSendLen + payloadLen;
			// value is truncated to a byte: 200 goes out as 0xC8, and 300 wraps to 0x2C.
			byte level = (byte)value;
			byte transitionTime = 5; //5个0.1秒
			payload[0] = level;
			payload[1] = transitionTime;
			payload[2] = 0;
		}else if (action.equals("020002")){
			//门锁
			System.arraycopy(Cluster.C_LOCK_CLUSTER, 0, clusters, 0, 2);
			commandIdentifierField = (byte) 0x00;
			len = zclDefaultSendLen ;
		}else if (action.equals("020003")){
			//门锁
			System.arraycopy(Cluster.C_LOCK_CLUSTER, 0, clusters, 0, 2);
			commandIdentifierField = (byte) 0x01;
			len = zclDefaultSendLen ;
		}else if (action.equals("030002")||action.equals("030001")||action.equals("030003")){
			System.arraycopy(Cluster.WINDOW_CONTROL_CLUSTER, 0 , clusters , 0 ,2);
			if (action.equals("030001")) {
			    commandIdentifierField = (byte)0x00;
            }else if (action.equals("030002")) {
                commandIdentifierField = (byte)0x01;
            }
            else{
                commandIdentifierField = (byte)0x02;
            }
			len = zclDefaultSendLen ;   
		}
		else if (action.equals("030102")||action.equals("030101")||action.equals("030103")) {
            // Same three-way mapping as the window codes, on AUTO_MATIC_HAND: 030101 to 0, 030102
            // to 1, 030103 to 2.
            System.arraycopy(Cluster.AUTO_MATIC_HAND, 0 , clusters , 0 ,2);
            if (action.equals("030101")) {
                commandIdentifierField = (byte)0x00;
            }else if (action.equals("030102")) {
                commandIdentifierField = (byte)0x01;
            }
            else{
                commandIdentifierField = (byte)0x02;
            }
            len = zclDefaultSendLen ;  
        }
		else{
			// Header fields set above stay overwritten even though no frame is returned.
			System.out.println("控制指令错误:action["+action+"]");
			return null;
		}
								
		//=================>payload
		
		frameControlField = 0x01;

		return getZCL();
	}
	/**
	 * Produces the same frames as the DeviceInfo overload, with address and endpoint passed
	 * directly. It accepts only 010007, 010008, 010012 and 010001; curtain, lock and window codes
	 * return null here.
	 */
	public byte[] getSwitchControlZCL(String extAddr,int endPoint,String action,int value,int callbackId){
		cmd = "dc";
		payloadLen = 0;
		//单播模式
		//=================>帧头
		timeOut = 0x00;
		this.callbackId = callbackId;
		destinationAddress = extAddr;
		addressType = 0;
		
		destinationEndpoint = endPoint;
		txOptions = 0;
		defaultResponse = 0;
		profileID[0] = 0x04;
		profileID[1] = 0x01;
		
		if (action.equals("010007")){
			System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , clusters , 0 ,2); //开关cluster
			commandIdentifierField = (byte)0x01;  //1:开启
			len = zclDefaultSendLen ;
		}else if(action.equals("010008")){
			System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , clusters , 0 ,2); //开关cluster
			commandIdentifierField = (byte)0x00;  //0:关闭
			len = zclDefaultSendLen ;			
		}else if(action.equals("010012")){
			System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , clusters , 0 ,2); //开关cluster
			commandIdentifierField = (byte)0x02;  //2:切换
			len = zclDefaultSendLen ;			
		}else if(action.equals("010001")){ //调光
			System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , clusters , 0 ,2); //调节等级的cluster
			commandIdentifierField = (byte)0x00;
			payloadLen = 3;
			len = zclDefaultSendLen + payloadLen;
			byte level = (byte)value;
			byte transitionTime = 5; //5个0.1秒
			payload[0] = level;
			payload[1] = transitionTime;
			payload[2] = 0;
		}
		else{
			System.out.println("控制指令错误:action["+action+"]");
			return null;
		}
								
		//=================>payload
		
		frameControlField = 0x01;

		return getZCL();
	}
	
	/**
	 * 分组控制
	 * @param groupId
	 * @param endPoint
	 * @param action
	 * @param value
	 * @param callbackId
	 * @return
	 */
	public byte[] getSwitchGroupControlZCL(int groupId,int endPoint , String action,int value, int callbackId){
		
		// Addresses a group instead of a device, and accepts only dimming code 020001. payloadLen
		// is not reset first, but that single accepted branch sets it.
		cmd = "dc";
		//分组模式
		//=================>帧头
		timeOut = 0x00;
		this.callbackId = callbackId;
		// The group id goes low byte first, followed by six 0xFF bytes. groupId 0x0102 gives 02 01
		// FF FF FF FF FF FF, and getZCL later turns the hex text back into bytes through
		// hexStringToBytes.
		byte[] by = new byte[]{(byte)(groupId&0xFF),(byte) (groupId>>8&0xFF),(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF};
		destinationAddress = StringUtil.bytesToHexString(by);
		addressType = 1;
		
		destinationEndpoint = endPoint;
		txOptions = 0;
		defaultResponse = 0;
		profileID[0] = 0x04;
		profileID[1] = 0x01;
		
		if(action.equals("020001")){ //调光
			System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , clusters , 0 ,2); //调节等级的cluster
			commandIdentifierField = (byte)0x00;
			payloadLen = 3;
			len = zclDefaultSendLen + payloadLen;
			byte level = (byte)value;
			byte transitionTime = 5; //5个0.1秒
			payload[0] = level;
			payload[1] = transitionTime;
			payload[2] = 0;
		}else{
			System.out.println("控制指令错误:action["+action+"]");
			return null;
		}
								
		//=================>payload
		
		Log.d("sssssssssssss",len+"");
		frameControlField = 0x01;
		
		return getZCL();
	}
	
	/**
	 * RGB控制
	 * @param extAddr
	 * @param endPoint
	 * @param action
	 * @param value
	 * @param callbackId
	 * @param direction
	 * @return
	 */
	public byte[] getRGBControlZCL(String extAddr,int endPoint ,String action,int value, int callbackId,int direction){
		// Every accepted code uses the colour cluster. 010009 and 010011 map to commands 0x00 and
		// 0x06 with a 4-byte payload, 010010 maps to 0x03 with 3 bytes, and 010015 and 010016 map
		// to 0x01 and 0x04 with 2 bytes.
		cmd = "dc";
		//单播模式
		//=================>帧头
		timeOut = 0x00;
		this.callbackId = callbackId;
		destinationAddress = extAddr;
		addressType = 0;
		
		destinationEndpoint = endPoint;
		txOptions = 0;
		defaultResponse = 0;
		profileID[0] = 0x04;
		profileID[1] = 0x01;
		
		System.arraycopy(Cluster.C_COLOUR_CONTROL_CLUSTER, 0 , clusters , 0 ,2); //调色cluster
		// Layout: level, direction, then the transition time as low and high bytes (5, 0), so len
		// is 30.
		if (action.equals("010009")){
			commandIdentifierField = (byte)0x00;
			payloadLen = 4;
			len = zclDefaultSendLen + payloadLen;
			byte level = (byte)value;
			byte transitionTime = 5; //5个0.1秒
			payload[0] = level;
			payload[1] = (byte)direction;//方向 0,正  1 负
			payload[2] = transitionTime;
			payload[3] = 0;
		}else if (action.equals("010010")){
			// Like 010009 but without the direction byte: level, 5, 0, so len is 29.
			commandIdentifierField = (byte)0x03;
			payloadLen = 3;
			len = zclDefaultSendLen + payloadLen;
			byte level = (byte)value;
			byte transitionTime = 5; //5个0.1秒
			payload[0] = level;
			payload[1] = transitionTime;
			payload[2] = 0;
		}else if (action.equals("010011")){
			commandIdentifierField = (byte)0x06;
			payloadLen = 4;
			len = zclDefaultSendLen + payloadLen;
			byte level = (byte)value;
			byte transitionTime = 5; //5个0.1秒
			payload[0] = level;
			payload[1] = (byte)direction;//方向 0,正  1 负
			payload[2] = transitionTime;
			payload[3] = 0;
		}else if(action.equals("010015")){
			// Only the direction and a fixed 0x20 are sent, and value is ignored.
			commandIdentifierField = (byte)0x01;
			payloadLen = 2;
			len = zclDefaultSendLen + payloadLen;
			payload[0] = (byte)direction;//方向 0,正  1 负
			payload[1] = 0x20;
		}else if(action.equals("010016")){
			commandIdentifierField = (byte)0x04;
			payloadLen = 2;
			len = zclDefaultSendLen + payloadLen;
			payload[0] = (byte)direction;//方向 0,正  1 负
			payload[1] = 0x20;
		}else{
			System.out.println("控制指令错误:action["+action+"]");
			return null;
		}
								
		//=================>payload
		
		frameControlField = 0x01;

		return getZCL();
	}
	/**
	 * RGB分组控制
	 * @param endPoint
	 * @param action
	 * @param value
	 * @param callbackId
	 * @param direction
	 * @param groupId
	 * @return
	 */
	public byte[] getRGBGroupControlZCL(int endPoint , String action,int value, int callbackId,int direction,int groupId){
		// Same codes-to-bytes table as getRGBControlZCL but with the 0200xx codes, and the group
		// address is built the same way as in getSwitchGroupControlZCL.
		cmd = "dc";
		//分组模式
		//=================>帧头
		timeOut = 0x00;
		this.callbackId = callbackId;
		byte[] by = new byte[]{(byte)(groupId&0xFF),(byte) (groupId>>8&0xFF),(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF};
		destinationAddress = StringUtil.bytesToHexString(by);
		addressType = 1;
		
		destinationEndpoint = endPoint;
		txOptions = 0;
		defaultResponse = 0;
		profileID[0] = 0x04;
		profileID[1] = 0x01;
		
		System.arraycopy(Cluster.C_COLOUR_CONTROL_CLUSTER, 0 , clusters , 0 ,2); //调色cluster
		if (action.equals("020009")){
			commandIdentifierField = (byte)0x00;
			payloadLen = 4;
			len = zclDefaultSendLen + payloadLen;
			byte level = (byte)value;
			byte transitionTime = 5; //5个0.1秒
			payload[0] = level;
			payload[1] = (byte)direction;//方向 0,正  1 负
			payload[2] = transitionTime;
			payload[3] = 0;
		}else if (action.equals("020010")){
			commandIdentifierField = (byte)0x03;
			payloadLen = 3;
			len = zclDefaultSendLen + payloadLen;
			byte level = (byte)value;
			byte transitionTime = 5; //5个0.1秒
			payload[0] = level;
			payload[1] = transitionTime;
			payload[2] = 0;
		}else if (action.equals("020011")){
			commandIdentifierField = (byte)0x06;
			payloadLen = 4;
			len = zclDefaultSendLen + payloadLen;
			byte level = (byte)value;
			byte transitionTime = 5; //5个0.1秒
			payload[0] = level;
			payload[1] = (byte)direction;//方向 0,正  1 负
			payload[2] = transitionTime;
			payload[3] = 0;
		}else if(action.equals("020015")){
			commandIdentifierField = (byte)0x01;
			payloadLen = 2;
			len = zclDefaultSendLen + payloadLen;
			payload[0] = (byte)direction;//方向 0,正  1 负
			payload[1] = 0x20;
		}else if(action.equals("020016")){
			commandIdentifierField = (byte)0x04;
			payloadLen = 2;
			len = zclDefaultSendLen + payloadLen;
			payload[0] = (byte)direction;//方向 0,正  1 负
			payload[1] = 0x20;
		}else{
			System.out.println("控制指令错误:action["+action+"]");
			return null;
		}
								
		//=================>payload
		
		frameControlField = 0x01;

		return getZCL();
	}
	/**
	 * RGB控制
	 * @param device
	 * @param action
	 * @param value
	 * @param callbackId
	 * @param direction
	 * @return
	 */
	public byte[] getRGBControlZCL(DeviceInfo device , String action,int value, int callbackId,int direction){
		// Identical to the extAddr overload, except that address and endpoint come from device.
		cmd = "dc";
		//单播模式
		//=================>帧头
		timeOut = 0x00;
		this.callbackId = callbackId;
		destinationAddress = device.getExtAddr();
		addressType = 0;
		
		destinationEndpoint = device.getEndPoint();
		txOptions = 0;
		defaultResponse = 0;
		profileID[0] = 0x04;
		profileID[1] = 0x01;
		
		System.arraycopy(Cluster.C_COLOUR_CONTROL_CLUSTER, 0 , clusters , 0 ,2); //调色cluster
		if (action.equals("010009")){
			commandIdentifierField = (byte)0x00;
			payloadLen = 4;
			len = zclDefaultSendLen + payloadLen;
			byte level = (byte)value;
			byte transitionTime = 5; //5个0.1秒
			payload[0] = level;
			payload[1] = (byte)direction;//方向 0,正  1 负
			payload[2] = transitionTime;
			payload[3] = 0;
		}else if (action.equals("010010")){
			commandIdentifierField = (byte)0x03;
			payloadLen = 3;
			len = zclDefaultSendLen + payloadLen;
			byte level = (byte)value;
			byte transitionTime = 5; //5个0.1秒
			payload[0] = level;
			payload[1] = transitionTime;
			payload[2] = 0;
		}else if (action.equals("010011")){
			commandIdentifierField = (byte)0x06;
			payloadLen = 4;
			len = zclDefaultSendLen + payloadLen;
			byte level = (byte)value;
			byte transitionTime = 5; //5个0.1秒
			payload[0] = level;
			payload[1] = (byte)direction;//方向 0,正  1 负
			payload[2] = transitionTime;
			payload[3] = 0;
		}else if(action.equals("010015")){
			commandIdentifierField = (byte)0x01;
			payloadLen = 2;
			len = zclDefaultSendLen + payloadLen;
			payload[0] = (byte)direction;//方向 0,正  1 负
			payload[1] = 0x20;
		}else if(action.equals("010016")){
			commandIdentifierField = (byte)0x04;
			payloadLen = 2;
			len = zclDefaultSendLen + payloadLen;
			payload[0] = (byte)direction;//方向 0,正  1 负
			payload[1] = 0x20;
		}else{
			System.out.println("控制指令错误:action["+action+"]");
			return null;
		}
								
		//=================>payload
		
		frameControlField = 0x01;

		return getZCL();
	}
	
	///////////////////////新增场景///////////////////
	/**
	 * 设置场景
	 * @param sceneId
	 * @param groupId
	 * @param callbackId
	 * @return
	 */
	public byte[] getSceneControlZCL(int sceneId ,int groupId, int callbackId){
		
		// Broadcast frame: an all-F address, address type 2 and endpoint 0xFF, with command 0x05
		// on the scene cluster.
		cmd = "dc";
		
		//=================>帧头
		timeOut = 0x00;
		this.callbackId = callbackId;
		destinationAddress = "FFFFFFFFFFFFFFFF";
		addressType = 2;
		
		destinationEndpoint = 0xFF;
		txOptions = 0;
		defaultResponse = 0;
		profileID[0] = 0x04;
		profileID[1] = 0x01;
		
		// This gives clusters its own copy of Cluster.C_SCENE_CLUSTER, so a later arraycopy into
		// clusters, or reverseZCL on this instance, leaves the shared constant as it is.
		clusters = Cluster.C_SCENE_CLUSTER.clone();
		
		frameControlField = 0x01;
		commandIdentifierField = 0x05;
		
		payloadLen = 3;
		len = zclDefaultSendLen + payloadLen;
		// Payload is group low byte, group high byte, then the scene id. groupId 0x0102 with
		// sceneId 3 gives 02 01 03 and len 29. The order of the two stores does not matter.
		payload[1] = (byte)(groupId>>8);
		payload[0] = (byte)groupId;
		payload[2] = (byte)sceneId;
		
		return getZCL();
	}
	/**
	 * 从设备添加组
	 * @param device
	 * @param groupId
	 * @param callbackId
	 * @return
	 */
	public byte[] getAddGroupZCL(DeviceInfo device ,int groupId , int callbackId){
		// Unicast group command 0 with default response 1. The payload is the group id low byte
		// first plus a trailing zero, so len is 29.
		cmd = "dc";
		
		//=================>帧头
		timeOut = 0x00;
		this.callbackId = callbackId;
		destinationAddress = device.getExtAddr();
		addressType = 0;
		
		destinationEndpoint = device.getEndPoint();
		txOptions = 0;
		defaultResponse = 1;
		profileID[0] = 0x04;
		profileID[1] = 0x01;
		
		clusters = Cluster.C_GROUP_CLUSTER.clone();
		
		frameControlField = 0x01;
		commandIdentifierField = 0x00;
		
		payloadLen = 3;
		len = zclDefaultSendLen + payloadLen;
		payload[0] = (byte)groupId;
		payload[1] = (byte)(groupId>>8);
		payload[2] = 0;

		return getZCL();
	}
	
	/***
	 * 从设备添加场景
	 * @param device
	 * @param sceneId
	 * @param delayTime
	 * @param order
	 * @param value 对灯的话，value值就是亮度值
	 * @param direction
	 * @return
	 */
	 public byte[] getAddSceneZCL(DeviceInfo device ,int sceneId ,int delayTime, String order,int value,int direction){
	        // The log shows this.callbackId before the next lines force it to 0, so it prints the
	        // previous build's value. The payload is a 6-byte scene header (group 0, sceneId,
	        // delayTime low and high, a zero), then one entry: cluster id at 6 to 7, a length byte
	        // at 8 counting the bytes from index 9, the command id at 9, and arguments from 10.
	        System.out.println("start getAddSceneZCL device["+device.toString()+"] sceneId["+sceneId+"] callbackId["+this.callbackId+"] delayTime["+delayTime+"] order["+order+"] value["+value+"]");
	        this.cmd = "dc";
			
			//单播模式
			//=================>帧头
			this.timeOut = 0x00;
			// The callback id is always 0 for this frame, whatever the previous build used.
			this.callbackId = 0;
			this.destinationAddress = device.getExtAddr();
			this.addressType = 0;
			
			this.destinationEndpoint = device.getEndPoint();
			this.txOptions = 0;
			this.defaultResponse = 1;
			profileID[0] = 0x04;
			profileID[1] = 0x01;
			
			clusters = Cluster.C_SCENE_CLUSTER.clone();
			
			frameControlField = 0x01;
			commandIdentifierField = 0x00;
			
			payload[0] = 0x00; //Group ID
			payload[1] = 0x00;
			payload[2] = (byte)sceneId; //sceneId
			// delayTime goes low byte first: 300 gives 0x2C then 0x01.
			payload[3] = (byte)delayTime;
			payload[4] = (byte)(delayTime>>8);
			payload[5] = 0x00;
			
			/** 规范约定
			010007    灯开
			010008    灯关
			010001    灯调光
			010011    灯调亮度
			010012    切换
			010013    亮度加
			010014    亮度减
			*/
			
			//开
			if (order.equals("010007")){
				System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , payload , 6 ,2); //开关cluster
				payload[8] = (byte)0x01; //数据长度
				payload[9] = (byte)0x01; //CommandID
				// 4 + 3 + 3 = 10 covers indexes 0 to 9: the six header bytes, the two cluster
				// bytes, the length byte and the command id.
				this.payloadLen = 4 + 3 + 3 ;
			}else if (order.equals("010008")){//关
				System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , payload , 6 ,2); //开关cluster
				payload[8] = (byte)0x01; //数据长度
				payload[9] = (byte)0x00; //CommandID
				this.payloadLen = 4 + 3 + 3 ;
			}else if (order.equals("010001")){ //调光
				System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload , 6 ,2); //调节等级的cluster
				payload[8] = (byte)0x04; //数据长度
				payload[9] = (byte)0x00; //CommandID
				payload[10] = (byte)value;
				payload[11] = (byte)(100);//过渡时间（低字节）
				payload[12] = (byte)(0x00);//过渡时间（高字节）
				
				this.payloadLen = 13;
			}else if (order.equals("010004")){
				System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload , 6 ,2);
				payload[8] = (byte)0x03; //数据长度
				payload[9] = (byte)0x01; //CommandID
				payload[10] = (byte)0x00;
				payload[11] = (byte)50;
				this.payloadLen = 12;
			}else if (order.equals("010005")){
				System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload , 6 ,2);
				payload[8] = (byte)0x03; //数据长度
				payload[9] = (byte)0x01; //CommandID
				payload[10] = (byte)0x01;
				payload[11] = (byte)50;
				this.payloadLen = 12;
			}else if (order.equals("010006")){
				System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload , 6 ,2);
				payload[8] = (byte)0x01; //数据长度
				payload[9] = (byte)0x03; //CommandID
				this.payloadLen = 4 + 3 + 3 ;
			}
		      else if (order.equals("010013")){
		            // Length 5 counts the command, the direction byte, a step of 0x19 (25) and a
		            // 2-byte transition of 0x64 (100), so payloadLen is 14.
		            System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload , 6 ,2);
		            payload[8] = (byte)0x05; //数据长度
		            payload[9] = (byte)0x02; //CommandID
		            payload[10] = (byte)0x00;//调节方向（0：上升，加亮，1：下降，减暗）
		            payload[11] = (byte)0x19; //调节步长
		            payload[12] = (byte)(0x64);//过渡时间（低字节）
		            payload[13] = (byte)(0x00);//过渡时间（高字节）
		            
		            this.payloadLen = 14;
		        }
		      else if (order.equals("010014")){
		            System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload , 6 ,2);
		            payload[8] = (byte)0x05; //数据长度
		            payload[9] = (byte)0x02; //CommandID
		            payload[10] = (byte)0x01;//调节方向（0：上升，加亮，1：下降，减暗）
		            payload[11] = (byte)0x19; //调节步长
		            payload[12] = (byte)(0x64);//过渡时间（低字节）
		            payload[13] = (byte)(0x00);//过渡时间（高字节）
		            
		            this.payloadLen = 14;
		        }
		      else if (order.equals("010011")){ //调亮度值
	                // The colour entry sends value and direction followed by a 1-tenth transition,
	                // giving length 5 and payloadLen 14.
	                System.arraycopy(Cluster.C_COLOUR_CONTROL_CLUSTER, 0 , payload , 6 ,2); //调色cluster
	                payload[8] = (byte)0x05; //数据长度
	                payload[9] = (byte)0x06; //CommandID
	                payload[10] = (byte)value;
	                payload[11] = (byte)direction;
	                
	                byte transitionTime = 1; //1个0.1秒
	                payload[12] = transitionTime;
	                payload[13] = 0;
	                this.payloadLen = 14;
	            }
		      else if (order.equals("010012")){
		          System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , payload , 6 ,2); //开关cluster
		          payload[8] = (byte)0x01; //数据长度
		          payload[9] = (byte)0x02; //CommandID
		          this.payloadLen = 4 + 3 + 3 ;
		      }
		      else if (order.equals("010017")){
		          System.arraycopy(Cluster.C_NewCurtain_CLUSTER, 0 , payload , 6 ,2);
		          payload[8] = (byte)0x01; //数据长度
		          payload[9] = (byte)0x00; //CommandID
		          this.payloadLen = 4 + 3 + 3 ;
		      }
		      else if (order.equals("010018")){
		          System.arraycopy(Cluster.C_NewCurtain_CLUSTER, 0 , payload , 6 ,2);
		          payload[8] = (byte)0x01; //数据长度
		          payload[9] = (byte)0x01; //CommandID
		          this.payloadLen = 4 + 3 + 3 ;
		      }
		      else if (order.equals("010019")){
		          System.arraycopy(Cluster.C_NewCurtain_CLUSTER, 0 , payload , 6 ,2);
		          payload[8] = (byte)0x01; //数据长度
		          payload[9] = (byte)0x02; //CommandID
		          this.payloadLen = 4 + 3 + 3 ;
		      }
		      else if(order.equals("020002")){
		          //门锁操作
		          System.arraycopy(Cluster.C_LOCK_CLUSTER, 0, payload, 6, 2);           
		          payload[8] = (byte)0x01;
		          payload[9] = (byte)0x00;
		          this.payloadLen = 4 + 3 + 3 ;		          
		      }
		      else if(order.equals("020003")){
		          //门锁操作
		          System.arraycopy(Cluster.C_LOCK_CLUSTER, 0, payload, 6, 2);           
		          payload[8] = (byte)0x01;
		          payload[9] = (byte)0x01;
		          this.payloadLen = 4 + 3 + 3 ;
		      }
	        else if(order.contains("3103")){
	            //BgMusic 操作
	            
	            BackgroudMusicBase bgMusicBase = new BackgroudMusicBase();
	            // Any order that contains "3103" lands here. It is tested last, so the exact codes
	            // above take precedence. The music bytes start at index 9 and payload[8] holds
	            // their count. Unlike getDeviceControlZCL, this frame goes through getZCL, so no
	            // callbackId byte is inserted.
	            byte[] musicpayLoad = bgMusicBase.getKeyCmd("0000", DeviceTool.getBgMusicKey(order));
	            System.arraycopy(Cluster.TOU_CHUAN_CLUSTER, 0, payload, 6, 2);
	            payload[8] = (byte) musicpayLoad.length;
	            for (int k=0;k<musicpayLoad.length;k++){
                    payload[k+9] = musicpayLoad[k];                 
                }
	            
	            // 8 header-and-cluster bytes + 1 length byte + the music bytes: an 8-byte command
	            // gives 17 and len 43.
	            this.payloadLen = musicpayLoad.length + 1 + 8;
	            
	        }
			len = zclDefaultSendLen + this.payloadLen;
			System.out.println("end getAddSceneZCL");
			
			return getZCL();
	 }
	 
	 ////////////////////RGB增加场景/////////////////////////////// 
	 public byte[] getRgbAddSceneZCL(DeviceInfo device ,int sceneId ,int delayTime, String order,int value,int direction,int bright){
	        // Builds a scene with two entries, one level-control and one colour, but only for
	        // order 010001. The log again shows this.callbackId before it is reset to 0.
	        System.out.println("start getAddSceneZCL device["+device.toString()+"] sceneId["+sceneId+"] callbackId["+this.callbackId+"] delayTime["+delayTime+"] order["+order+"] value["+value+"]");
	        this.cmd = "dc";
	        
	        //单播模式
	        //=================>帧头
	        this.timeOut = 0x00;
	        this.callbackId = 0;
	        this.destinationAddress = device.getExtAddr();
	        this.addressType = 0;
	        
	        this.destinationEndpoint = device.getEndPoint();
	        this.txOptions = 0;
	        this.defaultResponse = 1;
	        profileID[0] = 0x04;
	        profileID[1] = 0x01;
	        
	        clusters = Cluster.C_SCENE_CLUSTER.clone();
	        
	        frameControlField = 0x01;
	        commandIdentifierField = 0x00;
	        
	        payload[0] = 0x00; //Group ID
	        payload[1] = 0x00;
	        payload[2] = (byte)sceneId; //sceneId
	        payload[4] = (byte)(delayTime>>8);
	        payload[3] = (byte)delayTime;
	        payload[5] = 0x00;
	        
	        // The colour entry uses a 1-tenth transition.
	        int time = 1;
	        byte transitionTime = (byte)time; //1个0.1秒
	        int bri = 0;
	        // bri is 240 when direction is above 1 and 0 otherwise. It fills index 18, where
	        // getAddSceneZCL's colour entry puts the direction, and (byte)240 goes out as 0xF0.
	        if(direction>1){
                 bri = 240;
             }else{
                 
                 bri = 0;
             }
	       
	       // The level entry fills 6 to 12 (length 4: command 0, value, transition 0x64, 0), and
	       // the colour entry follows at 13 to 20 (length 5: command 6, bright, bri, 1, 0), so
	       // payloadLen is 21 and len 47.
	       if (order.equals("010001")){ 
	            
	            System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload , 6 ,2);
	            
	            payload[8] = (byte)0x04;
                payload[9] = (byte)0x00;
                payload[10] = (byte)value; 
                payload[11] = (byte)(0x64);
                payload[12] = 0;
                
	            System.arraycopy(Cluster.C_COLOUR_CONTROL_CLUSTER, 0 , payload , 13 ,2);
                
	            payload[15] = (byte)0x05;
	            payload[16] = (byte)0x06;
	            payload[17] = (byte)bright;
	            payload[18] = (byte)bri;
	            payload[19] = transitionTime;
	            payload[20] = (byte)0;

		          this.payloadLen = 21;
		      }
		      
	       len = zclDefaultSendLen + this.payloadLen;
           System.out.println("end getAddSceneZCL");  
	       
	       return getZCL();
	            
	 }
	 
	 
	 
	/**
	 * 删除组
	 * @param deviceAddress
	 * @param endPoint
	 * @param groupId
	 * @return
	 */
	public byte[] getDeleteGroupZCL(String deviceAddress ,int endPoint,int groupId){
		// Group command 3 with callbackId forced to 0 and default response 1.
		cmd = "dc";
		
		//=================>帧头
		timeOut = 0x00;
		this.callbackId = 0;
		destinationAddress = deviceAddress;
		addressType = 0;
		
		destinationEndpoint = endPoint;
		txOptions = 0;
		defaultResponse = 1;
		profileID[0] = 0x04;
		profileID[1] = 0x01;
		
		clusters = Cluster.C_GROUP_CLUSTER.clone();
		
		frameControlField = 0x01;
		commandIdentifierField = 0x03;
		
		// Command 0x03 carries the group id, low byte first: 2 bytes, so len is 28.
		payload[0] = (byte)groupId;
		payload[1] = (byte)(groupId>>8);
		payloadLen = 2;
		len = zclDefaultSendLen + payloadLen;
	
		return getZCL();
	}
	/**
	 * 从节点删除场景
	 * @param device
	 * @param sceneId
	 * @return
	 */
	public byte[] getDeleteSceneZCL(DeviceInfo device ,int sceneId){
		// Scene command 2 with group id 0 and the scene id, so payloadLen is 3 and len 29.
		// callbackId is forced to 0.
		cmd = "dc";
		
		//=================>帧头
		timeOut = 0x00;
		this.callbackId = 0;
		destinationAddress = device.getExtAddr();
		addressType = 0;
		
		destinationEndpoint = device.getEndPoint();
		txOptions = 0;
		defaultResponse = 1;
		profileID[0] = 0x04;
		profileID[1] = 0x01;
		
		clusters = Cluster.C_SCENE_CLUSTER.clone();
		
		frameControlField = 0x01;
		commandIdentifierField = 0x02;
		
		payload[0] = 0;
		payload[1] = 0;
		payload[2] = (byte)sceneId;
		
		payloadLen = 3;
		len = zclDefaultSendLen + payloadLen;
	
		return getZCL();
	}

	 /**
     * 门锁绑定
     * @param extAddress
     * @param endPoint
     * @param remoteController
     * @param begin
     * @param end
     * @return
     */
	public byte[] getLockBindZCL(String extAddress , int endPoint ,RemoteBind remoteController,String begin, String end){
	       
        
        // Builds a bind fragment in a local 512-byte array and returns only its used part. Layout:
        // target address 0 to 7, endpoint 8, bytes 0x04 0x01 at 9 to 10, begin and end numbers at
        // 11 to 14, then cluster id 15 to 16, a length byte 17 counting from 18, the command id
        // 18, and arguments from 19.
        byte[] lockBindPayload = new byte[512]; //绑定用的payload
        
        // The first 8 decoded address bytes are copied, so an address that decodes to fewer bytes
        // makes arraycopy throw.
        System.arraycopy(StringUtil.hexStringToBytes(extAddress), 0, lockBindPayload, 0, 8);//设备外地址
        lockBindPayload[8] = (byte)endPoint;
        // The same two bytes the builders store in profileID.
        lockBindPayload[9] = (byte)0x04;
        lockBindPayload[10] = (byte)0x01;
        // begin and end must each be "a,b" text. Each part is parsed and truncated to one byte.
        String[] beginArray=begin.split(",");
        String[] endArray=end.split(",");
        lockBindPayload[11] = (byte)Integer.parseInt(beginArray[0]);
        lockBindPayload[12] = (byte)Integer.parseInt(beginArray[1]);
        lockBindPayload[13] = (byte)Integer.parseInt(endArray[0]);
        lockBindPayload[14] = (byte)Integer.parseInt(endArray[1]);
        
        // Stays 0 when no order matches, so the method then returns an empty array.
        int lockBindLen = 0;
        
        if (remoteController.getOrder().equals("010007")){
            System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , lockBindPayload , 15 ,2); //开关cluster
            lockBindPayload[17] = (byte)0x01;
            lockBindPayload[18] = (byte)0x01; //CommandID
            lockBindLen = 19;
            
        }else if(remoteController.getOrder().equals("010008")){
            
            System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , lockBindPayload , 15 ,2); //开关cluster
            lockBindPayload[17] = (byte)0x01;
            lockBindPayload[18] = (byte)0x00; //CommandID
            lockBindLen = 19;         
            
        }
         else if (remoteController.getOrder().equals("010001")){
             
             // Level entry with value and a transition written as 0xE8, 0x00, which is not the 100
             // used by the scene builders. The fragment is 22 bytes.
             System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , lockBindPayload , 15 ,2); //调节等级的cluster
             lockBindPayload[17] = (byte)0x04; //数据长度
             lockBindPayload[18] = (byte)0x00; //CommandID
             lockBindPayload[19] = (byte)remoteController.getValue();
             lockBindPayload[20] = (byte)(0xE8);
             lockBindPayload[21] = (byte)(0x00);
             lockBindLen = 22;
         }
         else if (remoteController.getOrder().equals("010004")){
             
             // Length 4 counts the command and the three argument bytes 0x00, 0x32 (50), 0x00.
             System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , lockBindPayload ,15,2); //调节等级的cluster
             lockBindPayload[17] = (byte)0x04;
             lockBindPayload[18] = (byte)0x01; //CommandID
             lockBindPayload[19] = (byte)0x00;
             lockBindPayload[20] = (byte)0x32;
             lockBindPayload[21] = (byte)0x00;
             lockBindLen = 22;
         }
         else if (remoteController.getOrder().equals("010005")){
             System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , lockBindPayload , 15,2); //调节等级的cluster
             lockBindPayload[17] = (byte)0x04; //数据长度
             lockBindPayload[18] = (byte)0x01; //CommandID
             lockBindPayload[19] = (byte)0x01;
             lockBindPayload[20] = (byte)0x32;
             lockBindPayload[21] = (byte)0x00;   
             lockBindLen = 22;
         }
         else if (remoteController.getOrder().equals("010006")){
             System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , lockBindPayload , 15,2); //调节等级的cluster
             lockBindPayload[17] = (byte)0x01; //数据长度
             lockBindPayload[18] = (byte)0x03; //CommandID
             lockBindLen = 19;
         }
         
         else if (remoteController.getOrder().equals("010013")){
             // Length 5: command 2, direction, step 25 and the two transition bytes, giving a
             // 23-byte fragment.
             System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , lockBindPayload , 15 ,2);
               lockBindPayload[17] = (byte)0x05; //数据长度
               lockBindPayload[18] = (byte)0x02; //CommandID
               lockBindPayload[19] = (byte)0x00;//调节方向（0：上升，加亮，1：下降，减暗）
               lockBindPayload[20] = (byte)25; //调节步长
               lockBindPayload[21] = (byte)(0xE8);
               lockBindPayload[22] = (byte)(0x00);//过渡时间（高字节）
               
               lockBindLen = 23;
           }
         
         else if (remoteController.getOrder().equals("010014")){
             System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , lockBindPayload , 15 ,2);
               lockBindPayload[17] = (byte)0x05; //数据长度
               lockBindPayload[18] = (byte)0x02; //CommandID
               lockBindPayload[19] = (byte)0x01;//调节方向（0：上升，加亮，1：下降，减暗）
               lockBindPayload[20] = (byte)25; //调节步长
               lockBindPayload[21] = (byte)(0xE8);
               lockBindPayload[22] = (byte)(0x00);//过渡时间（高字节）
               
               lockBindLen = 23;
           }
         
        else if (remoteController.getOrder().equals("010011")){ //调亮度值
               
               System.arraycopy(Cluster.C_COLOUR_CONTROL_CLUSTER, 0 , lockBindPayload , 15 ,2); //调色cluster
               lockBindPayload[17] = (byte)0x05; //数据长度
               lockBindPayload[18] = (byte)0x06; //CommandID
               lockBindPayload[19] = (byte)remoteController.getValue();
               lockBindPayload[20] = (byte)remoteController.getDirection(); 
               byte transitionTime = 1; //1个0.1秒
               lockBindPayload[21] = transitionTime;
               lockBindPayload[22] = 0;
                           
               lockBindLen = 23;
           }
        else if (remoteController.getOrder().equals("010012")){
            System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , lockBindPayload , 15 ,2); //开关cluster
            lockBindPayload[17] = (byte)0x01;
            lockBindPayload[18] = (byte)0x02; //CommandID
            lockBindLen = 19;
        }else if (remoteController.getOrder().equals("010017")){
            System.arraycopy(Cluster.C_NewCurtain_CLUSTER, 0 , lockBindPayload,15 , 2 );
            lockBindPayload[17] = (byte)0x01;
            lockBindPayload[18] = (byte)0x00; //CommandID
            lockBindLen = 19;
        }else if (remoteController.getOrder().equals("010018")){
            System.arraycopy(Cluster.C_NewCurtain_CLUSTER, 0 , lockBindPayload,15  , 2 );
            lockBindPayload[17] = (byte)0x01;
            lockBindPayload[18] = (byte)0x01; //CommandID
            lockBindLen = 19;
        }else if (remoteController.getOrder().equals("010019")){
            System.arraycopy(Cluster.C_NewCurtain_CLUSTER, 0 , lockBindPayload,15  , 2 );
            lockBindPayload[17] = (byte)0x01;
            lockBindPayload[18] = (byte)0x02; //CommandID
            lockBindLen = 19;
        }
        else if (remoteController.getOrder().equals("020002")){
            System.arraycopy(Cluster.C_LOCK_CLUSTER, 0, lockBindPayload, 15, 2);
            lockBindPayload[17] = (byte)0x01;
            lockBindPayload[18] = (byte)0x00;
            lockBindLen = 19;
        }
        else if (remoteController.getOrder().equals("020003")){
            System.arraycopy(Cluster.C_LOCK_CLUSTER, 0, lockBindPayload, 15, 2);
            lockBindPayload[17] = (byte)0x01;
            lockBindPayload[18] = (byte)0x01;
            lockBindLen = 19;
        }
              
        byte[] cmd = new byte[lockBindLen];
      
        // Copies only the lockBindLen bytes that were filled; the rest of the scratch array is
        // dropped.
        System.arraycopy(lockBindPayload,0, cmd,0, lockBindLen);//只复制有效长度
    
        return cmd;
    }
	
	
	   /**
     * 遥控器绑定设备
     */
    public byte[] getAddRomoteBindSwitchZCL(DeviceInfo remoteDevice,DeviceInfo bindDevice,RemoteBind remoteController, int callbackId){
               
 
        // Binds one remote key to a device command. The payload is the key number (low byte
        // first), the key action, the bound device's 8-byte address at 3 to 10, its endpoint at
        // 11, 0x04 0x01 at 12 to 13, then the same entry layout as getLockBindZCL one index
        // earlier (cluster at 14 to 15, length at 16, command at 17).
        cmd = "dc";
        
        //=================>帧头
        timeOut = 0x00;
        this.callbackId = callbackId;
        destinationAddress = remoteDevice.getExtAddr();
        addressType = 0;
        
        destinationEndpoint = remoteDevice.getEndPoint();
        txOptions = 0;
        defaultResponse = 1;
        profileID[0] = 0x04;
        profileID[1] = 0x01;
        
        clusters = Cluster.C_REMOTE_CLUSTER.clone();
        
        frameControlField = 0x01;
        commandIdentifierField = 0x00;
        
        payload[0] = (byte)remoteController.getKeyNo();
        payload[1] = (byte)(remoteController.getKeyNo()>>8);
        payload[2] = (byte)remoteController.getKeyAction();
        
        // Copies 8 bytes of the decoded bound-device address, which must therefore decode to at
        // least 8 bytes.
        System.arraycopy(StringUtil.hexStringToBytes(bindDevice.getExtAddr()), 0, payload, 3, 8);//设备外地址
        payload[11] = (byte)bindDevice.getEndPoint();
        
        payload[12] = (byte)0x04;
        payload[13] = (byte)0x01;
        
        if (remoteController.getOrder().equals("010007")){
            System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , payload , 14 ,2); //开关cluster
            payload[16] = (byte)0x01;
            payload[17] = (byte)0x01; //CommandID
            payloadLen = 18;
        }else if(remoteController.getOrder().equals("010008")){
        		System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , payload , 14 ,2); //开关cluster
        		payload[16] = (byte)0x01;
        		payload[17] = (byte)0x00; //CommandID    
        		payloadLen = 18;
        }
         else if (remoteController.getOrder().equals("010001")){
             System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload , 14 ,2); //调节等级的cluster
             payload[16] = (byte)0x04; //数据长度
             payload[17] = (byte)0x00; //CommandID
             payload[18] = (byte)remoteController.getValue();
             payload[19] = (byte)(0xE8);
             payload[20] = (byte)(0x00);
             payloadLen = 21;
         }
         else if (remoteController.getOrder().equals("010004")){
             System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload ,14,2); //调节等级的cluster
             payload[16] = (byte)0x04;
             payload[17] = (byte)0x01; //CommandID
             payload[18] = (byte)0x00;
             payload[19] = (byte)0x32;
             payload[20] = (byte)0x00;            
             payloadLen = 21;
         }
         else if (remoteController.getOrder().equals("010005")){
             System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload , 14,2); //调节等级的cluster
             payload[16] = (byte)0x04; //数据长度
             payload[17] = (byte)0x01; //CommandID
             payload[18] = (byte)0x01;
             payload[19] = (byte)0x32;
             payload[20] = (byte)0x00;             
             payloadLen = 21;
         }
         else if (remoteController.getOrder().equals("010006")){
             System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload , 14,2); //调节等级的cluster
             payload[16] = (byte)0x01; //数据长度
             payload[17] = (byte)0x03; //CommandID       
             payloadLen = 18;
         }
         else if (remoteController.getOrder().equals("010013")){
             System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload , 14 ,2);
               payload[16] = (byte)0x05; //数据长度
               payload[17] = (byte)0x02; //CommandID
               payload[18] = (byte)0x00;//调节方向（0：上升，加亮，1：下降，减暗）
               payload[19] = (byte)0x19; //调节步长
               payload[20] = (byte)(0xE8);
               payload[21] = (byte)(0x00);//过渡时间（高字节）
               payloadLen = 22;
           }
         
         else if (remoteController.getOrder().equals("010014")){
             System.arraycopy(Cluster.C_LEVEL_CONTROL_CLUSTER, 0 , payload , 14 ,2);
               payload[16] = (byte)0x05; //数据长度
               payload[17] = (byte)0x02; //CommandID
               payload[18] = (byte)0x01;//调节方向（0：上升，加亮，1：下降，减暗）
               payload[19] = (byte)0x19; //调节步长
               payload[20] = (byte)(0xE8);
               payload[21] = (byte)(0x00);//过渡时间（高字节）
               payloadLen = 22;
           }
           
        else if (remoteController.getOrder().equals("010011")){ //调亮度值
               System.arraycopy(Cluster.C_COLOUR_CONTROL_CLUSTER, 0 , payload , 14 ,2); //调色cluster
               payload[16] = (byte)0x05; //数据长度
               payload[17] = (byte)0x06; //CommandID
               payload[18] = (byte)remoteController.getValue();
               payload[19] = (byte)remoteController.getDirection(); 
               byte transitionTime = 1; //1个0.1秒
               payload[20] = transitionTime;
               payload[21] = 0;
               payloadLen = 22;
           }
        else if (remoteController.getOrder().equals("010012")){
            System.arraycopy(Cluster.C_ON_OFF_CLUSTER, 0 , payload , 14 ,2); //开关cluster
            payload[16] = (byte)0x01;
            payload[17] = (byte)0x02; //CommandID
            payloadLen = 18;
        }else if (remoteController.getOrder().equals("010017")){
            System.arraycopy(Cluster.C_NewCurtain_CLUSTER, 0 , payload , 14 , 2);
            payload[16] = (byte)0x01;
            payload[17] = (byte)0x00; //CommandID
            payloadLen = 18;
        }else if (remoteController.getOrder().equals("010018")){
            System.arraycopy(Cluster.C_NewCurtain_CLUSTER, 0 , payload , 14 , 2);
            payload[16] = (byte)0x01;
            payload[17] = (byte)0x01; //CommandID
            payloadLen = 18;
        }else if (remoteController.getOrder().equals("010019")){
            System.arraycopy(Cluster.C_NewCurtain_CLUSTER, 0 , payload , 14 , 2);
            payload[16] = (byte)0x01;
            payload[17] = (byte)0x02; //CommandID
            payloadLen = 18;
        }
        else if (remoteController.getOrder().equals("020002")){
        	System.arraycopy(Cluster.C_LOCK_CLUSTER, 0, payload, 14, 2);
        	payload[16] = (byte)0x01;
        	payload[17] = (byte)0x00;
        	payloadLen = 18;
        }
        else if (remoteController.getOrder().equals("020003")){
        	System.arraycopy(Cluster.C_LOCK_CLUSTER, 0, payload, 14, 2);
        	payload[16] = (byte)0x01;
        	payload[17] = (byte)0x01;
        	payloadLen = 18;
        }
        else if (remoteController.getOrder().contains("3103")){ //背景音乐
            
            BackgroudMusicBase bgMusicBase = new BackgroudMusicBase();
            byte[] musicpayLoad = bgMusicBase.getKeyCmd("0000", DeviceTool.getBgMusicKey(remoteController.getOrder()));
            System.arraycopy(Cluster.TOU_CHUAN_CLUSTER, 0 , payload , 14 , 2);
            payload[16] = (byte) musicpayLoad.length;
            for (int k=0;k<musicpayLoad.length;k++){
                payload[k+17] = musicpayLoad[k];                 
            }
            
            // Music bytes start at index 17, so payloadLen is 17 plus their count: a 6-byte
            // command gives 23 and len 49.
            this.payloadLen = musicpayLoad.length + 1 + 16;
            
        }
        
        len = zclDefaultSendLen + payloadLen;
     
        return getZCL();
    }
    /**
     * 单键删除遥控器绑定
     * @param remoteDevice
     * @param remoteController
     * @param callbackId
     * @return
     */
    public byte[] getRemoveRemoteSingleKeyBindZCL(DeviceInfo remoteDevice , RemoteBind remoteController , int callbackId){
        
        // Remote command 2 with the key number low byte first and the key action, 3 bytes, so len
        // is 29.
        cmd = "dc";
        
        //=================>帧头
        timeOut = 0x00;
        this.callbackId = callbackId;
        destinationAddress = remoteDevice.getExtAddr();
        addressType = 0;
        
        destinationEndpoint = remoteDevice.getEndPoint();
        txOptions = 0;
        defaultResponse = 1;
        profileID[0] = 0x04;
        profileID[1] = 0x01;
        
        clusters = Cluster.C_REMOTE_CLUSTER.clone();
        
        frameControlField = 0x01;
        commandIdentifierField = 0x02;        
        
        payload[0] = (byte)remoteController.getKeyNo();
        payload[1] = (byte)(remoteController.getKeyNo()>>8);
        payload[2] = (byte)remoteController.getKeyAction();
        
        payloadLen = 3;
        len = zclDefaultSendLen + payloadLen;
 
        return getZCL();
    }
    /**
     *遥控器绑定场景
     * @param remoteDevice
     * @param callbackId
     * @param sceneId
     * @param keyNo
     * @param keyAction
     * @return
     */
    public byte[] getAddRomoteBindSceneZCL(DeviceInfo remoteDevice , int callbackId ,int sceneId,int keyNo,int keyAction){
        
        // Remote command 4. The payload is the key number low byte first, the key action, two zero
        // bytes and the scene id, so payloadLen is 6 and len 32.
        cmd = "dc";
        
        //=================>帧头
        timeOut = 0x00;
        this.callbackId = callbackId;
        destinationAddress = remoteDevice.getExtAddr();
        addressType = 0;
        
        destinationEndpoint = remoteDevice.getEndPoint();
        txOptions = 0;
        defaultResponse = 1;
        profileID[0] = 0x04;
        profileID[1] = 0x01;
        
        clusters = Cluster.C_REMOTE_CLUSTER.clone();
        
        frameControlField = 0x01;
        commandIdentifierField = 0x04;
        
        //遥控参数
        payload[0] = (byte)keyNo;
        payload[1] = (byte)(keyNo >> 8);
        payload[2] = (byte)keyAction;
        
        payload[3] = (byte)0;
        payload[4] = (byte)0;
        payload[5] = (byte)sceneId;
        
        payloadLen = 6;
        len = zclDefaultSendLen + payloadLen;
    
        return getZCL();
    }
   
	/**
	 * Writes the fields in the wire order of the send header, then the first payloadLen payload
	 * bytes. A switch-on frame with payloadLen 0 comes out as 26 bytes.
	 */
	public byte[] getZCL(){
		// The buffer holds exactly len bytes, so writing more than len throws
		// BufferOverflowException during the puts.
		ByteBuffer buf = ByteBuffer.allocate(len);
		buf.put(head.getBytes());
		// The frame length occupies two bytes, in the byte order StringUtil.itob produces.
		buf.put(StringUtil.itob(len, 2)); //2个字节
		buf.put(cmd.getBytes());
		buf.put((byte)timeOut);
		buf.put((byte)callbackId);
		buf.put((byte)addressType);
		// The address text is decoded to bytes here, and the 26-byte count assumes it yields 8.
		buf.put(StringUtil.hexStringToBytes(destinationAddress));
		buf.put((byte)destinationEndpoint);
		buf.put((byte)txOptions);
		buf.put(defaultResponse);
		buf.put(profileID);
		buf.put(clusters);
		buf.put(frameControlField);
		buf.put(commandIdentifierField);
		if(payloadLen>0)
			buf.put(payload,0,payloadLen);
		((Buffer) buf).flip();
		byte[] out = new byte[len];
		
		Log.d("ZCLBase", "out size="+out.length+" buf="+buf.capacity());
		// Reading len bytes needs exactly len written, so a len larger than what was written
		// throws BufferUnderflowException.
		buf.get(out);

		return out;
	
	}
	/**
     * 背景音乐
     * @return
     */
    public byte[] getBgMusicZCL(){
        // Same serialization as getZCL plus one callbackId byte before the payload, so the
        // caller's len must include that extra byte.
        ByteBuffer buf = ByteBuffer.allocate(len);
        buf.put(head.getBytes());
        buf.put(StringUtil.itob(len, 2)); //2个字节
        buf.put(cmd.getBytes());
        buf.put((byte)timeOut);
        buf.put((byte)callbackId);
        buf.put((byte)addressType);
        buf.put(StringUtil.hexStringToBytes(destinationAddress));
        buf.put((byte)destinationEndpoint);
        buf.put((byte)txOptions);
        buf.put(defaultResponse);
        buf.put(profileID);
        buf.put(clusters);
        buf.put(frameControlField);
        buf.put(commandIdentifierField);
        buf.put((byte)callbackId);
        if(payloadLen>0)
            buf.put(payload,0,payloadLen);
        ((Buffer) buf).flip();
        byte[] out = new byte[len];
        
        Log.d("ZCLBase", "out size="+out.length+" buf="+buf.capacity());
        buf.get(out);

        return out;
    
    }
	/**
	 * 接收到的数据转化为指令对象
	 * @param zclBuf
	 */
	public void reverseZCL(byte[] zclBuf){
		// A null or too-short frame is ignored silently, and all fields keep their previous
		// values.
		if(zclBuf == null || zclBuf.length < zclDefaultReceiveLen){
			return;
		}
		// Received offsets: head at 0 to 1, length at 2 to 3 and cmd at 4 to 5, none of which are
		// stored. callbackId at 6, because there is no timeOut byte. & 0xff reads bytes as
		// unsigned, so 0xC8 becomes 200.
		callbackId = zclBuf[6] & 0xff;
		addressType = zclBuf[7] & 0xff;
		destinationAddress = StringUtil.bytesToHexString(zclBuf, 8, 8);
		destinationEndpoint = zclBuf[16] & 0xff;
		txOptions = zclBuf[17] & 0xff;
		// Bytes 19 to 20 (the profile) are skipped, so profileID keeps its last value.
		defaultResponse = zclBuf[18];
		// Writes into the existing clusters array in place, not into a new one.
		clusters[0] = zclBuf[21];
		clusters[1] = zclBuf[22];
		frameControlField =  zclBuf[23];
		commandIdentifierField = zclBuf[24];
		// With exactly 25 bytes there is no payload, and payloadLen is 0.
		payloadLen = 0;
		if(zclBuf.length>25){
			payloadLen = zclBuf.length-25;
			// The existing payload array is reused when it is large enough, otherwise it is
			// replaced with one of exactly payloadLen bytes. A 30-byte frame gives payloadLen 5,
			// copied from indexes 25 to 29.
			if(payload == null || payload.length < payloadLen){
				payload = new byte[payloadLen];
			}
			System.arraycopy(zclBuf, 25, payload, 0, payloadLen);
		}
	}
}
