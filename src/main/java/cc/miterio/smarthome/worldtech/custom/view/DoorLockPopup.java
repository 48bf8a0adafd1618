/*
 * A password popup that sends a lock command for one device through the caller's DcAction. The
 * constructor inflates R.layout.door_lock once and sizes the PopupWindow from the screen
 * resolution. show stores the device number as the confirm button's tag, and onClick reads it back
 * when confirm is tapped. onClick checks the typed password against the gateway's stored password,
 * or against the fixed project password when none is stored, then builds the ZCL frame with
 * ZCLAction and hands it to DcAction, which broadcasts the result to the screen in front.
 */
package cc.miterio.smarthome.worldtech.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * The password popup of the older door lock (device type 36), shown by the smart-control tab and
 * the room screen: the gateway's remote password, or the project password 888888 while it has
 * none, sends the lock's "020003" through the screen's DcAction; the answer goes to the screen in
 * front as flag 142.
 */
public class DoorLockPopup implements View.OnClickListener {
	private static final String TAG = "DoorLockPopup";
	private Context context;
	private Dialog progDialog;
	private DcAction dcAction;
	private View doorLock_view;
	private EditText password_et;
	private PopupWindow popupWindow;

	public DoorLockPopup(Context context, Dialog progDialog, DcAction dcAction) {
		this.context = context;
		this.progDialog = progDialog;
		this.dcAction = dcAction;
		int[] screen = PhoneTool.obtainResolution(context);
		doorLock_view = LayoutInflater.from(context).inflate(R.layout.door_lock, null);
		password_et = (EditText) doorLock_view.findViewById(R.id.password_et);
		doorLock_view.findViewById(R.id.cancle_tv).setOnClickListener(this);
		doorLock_view.findViewById(R.id.confirm_tv).setOnClickListener(this);
		// Sizes are scaled from a 640 x 1136 layout. For example, a 1080 x 1920 screen gives
		// 1080*595/640 = 1004 by 1920*379/1136 = 640 pixels.
		int width = screen[0] * 595 / 640;
		int height = screen[1] * 379 / 1136;
		popupWindow = new PopupWindow(doorLock_view, width, height);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.tra_bg), 0);
	}

	/** Shows the popup for the lock whose deviceInfo number is deviceNo. */
	public void show(int deviceNo) {
		// showAtLocation returns without effect on a popup that is already showing, so the popup
		// is dismissed first and then reopened with the new device number.
		PopupWindowUtil.disPopup(popupWindow);
		doorLock_view.findViewById(R.id.confirm_tv).setTag(String.valueOf(deviceNo));
		popupWindow.showAtLocation(doorLock_view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 门锁开关门
	 */
	@Override
	public void onClick(View v) {
		Log.e("log", "点击了、、、");
		 // A checkNet result of -1 is treated as no network; the tap then only shows the error,
		 // whichever button it was.
		 if (NetUtil.checkNet(context) == -1) {
			 ToastUtil.show(context, R.string.network_error, 1);
		 } else {
			 // The tag is read from whichever button was tapped, but only the confirm button
			 // carries the device number set by show.
			 String noStr = (String) v.getTag();
			 LogUtil.d(TAG, "lockCtrl()-tag=" + noStr);
			 if (v.getId() == R.id.confirm_tv) {
				 String pwd = password_et.getText().toString().trim();
				 if (pwd == null || pwd.length() == 0) {
					 LogUtil.e(TAG, "lockCtrl()-密码为空");
				 } else {
					 int ctrlNo = Integer.valueOf(noStr);
					 Gateway gateway = BoYunApplication.getInstance().getGateway();
					 if (gateway != null) {
						 boolean isRight = false;
						 String rePwd = gateway.getUdpPassword();
						 // An empty remote password on the gateway falls back to the project
						 // password; otherwise only the remote password is accepted. With no
						 // gateway, nothing is sent and no message is shown.
						 if (rePwd == null || rePwd.length() == 0) {
							 if (pwd.equals("888888")) {
								 isRight = true;
							 } else {
								 LogUtil.e(TAG, "lockCtrl()-工程密码不正确");
								 ToastUtil.showToast(context,
										 R.string.project_pwd_wrong);
							 }
						 } else {
							 if (pwd.equals(rePwd)) {
								 isRight = true;
							 } else {
								 LogUtil.e(TAG, "lockCtrl()-远程密码不正确");
								 ToastUtil.showToast(context, R.string.remote_pwd_wrong);
							 }
						 }
						 if(isRight){
							 // 17 bytes is only a starting size; auto-expand lets getZCL write a
							 // longer frame, and flip then limits the copy to the bytes actually
							 // written.
							 IoBuffer zcl = IoBuffer.allocate(17);
							 zcl.setAutoExpand(true);
							 int ret = new ZCLAction(context).getZCL("020003",0, 0,
									 ctrlNo, zcl);
							 if (ret == 0) {
								 byte[] out = new byte[zcl.position()];
								 zcl.flip();
								 zcl.get(out);
								 VibratorUtil.setVirbrator(context);
								 MyDialog.show(context, progDialog);
								 // The final true lets DcAction reconnect and send once more after
								 // a timeout before reporting event 256.
								 dcAction.zclControl(out, Constat.getFlag(BoYunApplication
										 .getInstance().getActivityFlag()), true);
								 // The password field is cleared after sending and on cancel, so
								 // the next opening starts empty.
								 PopupWindowUtil.disPopup(popupWindow);
								 password_et.setText(null);
							 } else {
								 ToastUtil.show(context, R.string.system_error, 1);
							 }
						 }
					 }
				 }
			 } else if (v.getId() == R.id.cancle_tv) {
				 PopupWindowUtil.disPopup(popupWindow);
				 password_et.setText(null);
			 }
		 }
	}
}
