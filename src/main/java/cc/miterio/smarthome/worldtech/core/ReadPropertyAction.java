package cc.miterio.smarthome.worldtech.core;

/***
 * 
 * 属性读取
 *  
 */
public class ReadPropertyAction {
	
	protected String cmd;
	protected String head = "hd";
	
	protected String destinationAddress;
	protected int destinationEndpoint; 
	/**
	 * Per the field comment: 0 sends directly, 1 uses a 16-bit address, 2 a 64-bit address, 3 a
	 * group.
	 */
	protected int txOptions; //发送地址选项 0:直接发送  加密 1:16进制 2:64 3:组
	protected int callbackId; //返回ID
	
	protected int addressType; //发送地址类型  0 无线 1:Gateway  2:网络
	
	protected byte frameControlField; //帧类型
	protected byte commandIdentifierField; //命令标识符
	protected byte defaultResponse; //默认回复 0=响应 1=不响应
	protected byte[] profileID=new byte[2]; //配置文件ID
	protected byte[] clusters = new byte[2]; //集群ID
	/**
	 * Fixed 512-byte buffer; payloadLen counts the bytes in use.
	 */
	protected byte[] payload = new byte[512]; //有效内容
	protected int payloadLen = 0;
	/**
	 * Default lengths: send 9+14+3 = 26 bytes, receive 8+14+3 = 25 bytes.
	 */
	protected final int zclDefaultSendLen = 9+14+3; //zigbee命令默认发送长度
	protected final int zclDefaultReceiveLen = 8+14+3; //zigbee命令默认接收长度
	protected int len;
}
