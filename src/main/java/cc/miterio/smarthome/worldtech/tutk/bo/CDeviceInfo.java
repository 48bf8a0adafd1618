/*
 * Plain holder with public fields: the constructor fills the stored settings, status text and
 * snapshot, and callers read and write the fields directly.
 */
package cc.miterio.smarthome.worldtech.tutk.bo;

import android.graphics.Bitmap;

/** A camera as the security list shows it: its stored settings and its connection state. */
public class CDeviceInfo {
	public long DBID;
	public String UUID;
	public String NickName;
	public String UID;
	public String View_Account;
	public String View_Password;
	public String Status;
	public int EventNotification;
	public int ChannelIndex;
	public Bitmap Snapshot;
	/**
	 * Online, ShowTipsForFormatSDCard, connect_count and Mode are not set by the constructor, so
	 * they start as false or 0 until a caller writes them.
	 */
	public boolean Online;
	public boolean ShowTipsForFormatSDCard;
	public int connect_count;
	public int Mode;

	public CDeviceInfo(long dbId, String uuid, String nickName, String uid, String viewAccount, String viewPassword,
			String status, int eventNotification, int channelIndex, Bitmap snapshot) {
		DBID = dbId;
		UUID = uuid;
		NickName = nickName;
		UID = uid;
		View_Account = viewAccount;
		View_Password = viewPassword;
		Status = status;
		EventNotification = eventNotification;
		ChannelIndex = channelIndex;
		Snapshot = snapshot;
	}
}
