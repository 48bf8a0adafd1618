/*
 * Stand-in for the TUTK IOTC SDK's listener interface, written from the app's callers. A camera
 * (com.tutk.IOTC.Camera) calls its registered listeners on the stand-in's library thread, never on
 * the main thread; the callers post what they need to their own Handler.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {

	/** A video frame of channel avChannel (after IOTYPE_USER_IPCAM_START). */
	void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

	/** Not sent by the stand-in (it has no hardware decoder path). */
	void receiveFrameDataForMediaCodec(Camera camera, int timeStamp, byte[] buf, int size, int codecId, byte[] sps_pps,
			boolean isIframe, int frmNo);

	/** Not sent by the stand-in. */
	void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount);

	/** The session's state (Camera.CONNECTION_STATE_*) after connect(uid). */
	void receiveSessionInfo(Camera camera, int resultCode);

	/** A channel's state (Camera.CONNECTION_STATE_*) after start(channel, account, password). */
	void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

	/** A control message the camera sent (a reply or an event report). */
	void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);
}
