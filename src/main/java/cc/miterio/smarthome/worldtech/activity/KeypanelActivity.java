/*
 * Shows a remote-control key panel sized from the screen width, in one of three layouts chosen by
 * appDeviceId: 32 gives two keys, 33 gives four and 12 gives three, recorded in panelType as 2, 4
 * or 3. Tapping a key stores its number and opens a popup of key actions anchored to the current
 * panel. Choosing an action asks RemoteBindDao whether that key and action are already bound on
 * this device. If so, it shows an error toast; if not, it opens SelectDeviceActionActivity with
 * the device, key, action and panel type.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.dao.RemoteBindDao;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

/**
 * 遥控面板
 */
public class KeypanelActivity extends BaseActivity {

	private Context context;
	private int[] layouts = { R.id.background_ll };
	private LinearLayout[] layout;
	private SkinSettingManager mSettingManager;
	private int appDeviceId;// 设备类型
	private int deviceInfoNo;// 设备ID
	/**
	 * Stays -1 until a key is tapped. selectKey sets it before the popup opens, and selKeyAction
	 * reads it.
	 */
	private int keyNo = -1;
	private PopupWindow selAction_popup;// 弹出框
	private LinearLayout leavehomely;// anchorview离家布防
	private LinearLayout threeleavehomely;// threeanchorview离家布防
	private ImageView panlecuritaincloseimage;// anchorview
	/**
	 * Set in onCreate from appDeviceId and passed on to SelectDeviceActionActivity. It stays 0 for
	 * any other appDeviceId.
	 */
	private int panelType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.keypanel2);
		context = this;

		deviceInfoNo = getIntent().getIntExtra("deviceInfoNo", -1);
		appDeviceId = getIntent().getIntExtra("appDeviceId", -1);
		leavehomely = (LinearLayout) findViewById(R.id.leavehomely);
		threeleavehomely = (LinearLayout) findViewById(R.id.threeleavehomely);
		panlecuritaincloseimage = (ImageView) findViewById(R.id.panlecuritaincloseimage);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.panel_title);
		// Sizes scale from a 640-pixel reference width. On a 1080-pixel screen, 1080 * 510 / 640
		// gives 860 after integer division, and the panel is a square of that size.
		int witdh = PhoneTool.obtainResolution(context)[0] * 510 / 640;
		LinearLayout.LayoutParams keypanellylp = new LinearLayout.LayoutParams(
				witdh, witdh);
		findViewById(R.id.keypanelly).setLayoutParams(keypanellylp);
		if (appDeviceId == 32) {
			findViewById(R.id.keypanelly).setBackgroundResource(
					R.drawable.twokeypanel_bg);
			findViewById(R.id.keythreepanelly).setVisibility(View.GONE);
			findViewById(R.id.keyfourpanelly).setVisibility(View.GONE);
			findViewById(R.id.keytwopanelly).setVisibility(View.VISIBLE);
			// 258/640 of the width gives a square key area, 435 pixels on a 1080-pixel screen,
			// pushed down by 85/640, which is 143 pixels there.
			int keytwopanellywidth = PhoneTool.obtainResolution(context)[0] * 258 / 640;
			LinearLayout.LayoutParams keytwopanellywidthlp = new LinearLayout.LayoutParams(
					keytwopanellywidth, keytwopanellywidth);
			keytwopanellywidthlp.setMargins(0,
					PhoneTool.obtainResolution(context)[0] * 85 / 640, 0, 0);
			keytwopanellywidthlp.gravity = Gravity.CENTER_HORIZONTAL;
			findViewById(R.id.keytwopanelly).setLayoutParams(
					keytwopanellywidthlp);
			panelType = 2;

		} else if (appDeviceId == 33) {
			findViewById(R.id.keypanelly).setBackgroundResource(
					R.drawable.fourkeypanel_bg);
			findViewById(R.id.keytwopanelly).setVisibility(View.GONE);
			findViewById(R.id.keythreepanelly).setVisibility(View.GONE);
			findViewById(R.id.keyfourpanelly).setVisibility(View.VISIBLE);
			int keyfourpanellywitdh = PhoneTool.obtainResolution(context)[0] * 258 / 640;
			LinearLayout.LayoutParams keyfourpanellywitdhlp = new LinearLayout.LayoutParams(
					keyfourpanellywitdh, keyfourpanellywitdh);
			keyfourpanellywitdhlp.setMargins(0,
					PhoneTool.obtainResolution(context)[0] * 85 / 640, 0, 0);
			keyfourpanellywitdhlp.gravity = Gravity.CENTER_HORIZONTAL;
			findViewById(R.id.keyfourpanelly).setLayoutParams(
					keyfourpanellywitdhlp);
			panelType = 4;
		} else if (appDeviceId == 12) {
			findViewById(R.id.keypanelly).setBackgroundResource(
					R.drawable.threekeypanel_bg);
			findViewById(R.id.keytwopanelly).setVisibility(View.GONE);
			findViewById(R.id.keythreepanelly).setVisibility(View.VISIBLE);
			findViewById(R.id.keyfourpanelly).setVisibility(View.GONE);
			int keythrerpanellwidth = PhoneTool.obtainResolution(context)[0] * 258 / 640;
			// Only the three-key area is taller than it is wide, 258 by 300 of 640, or 435 by 506
			// on a 1080-pixel screen, with a smaller top margin of 50/640.
			int keythreepanellheight = PhoneTool.obtainResolution(context)[0] * 300 / 640;

			LinearLayout.LayoutParams keythreepanellywitdhlp = new LinearLayout.LayoutParams(
					keythrerpanellwidth, keythreepanellheight);
			keythreepanellywitdhlp.setMargins(0,
					PhoneTool.obtainResolution(context)[0] * 50 / 640, 0, 0);
			keythreepanellywitdhlp.gravity = Gravity.CENTER_HORIZONTAL;
			findViewById(R.id.keythreepanelly).setLayoutParams(
					keythreepanellywitdhlp);
			panelType = 3;
		}
	}

	@Override
	protected void onResume() {
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
		super.onResume();
	}

	public void selectKey(View v) {
		// Each key view's content description must hold its key number as decimal text for
		// Integer.valueOf.
		String keyNoStr = (String) v.getContentDescription();
		keyNo = Integer.valueOf(keyNoStr);
		showSelActionPopup(v);
	}

	/**
	 * 选择按键动作
	 *
	 * @param v
	 */
	public void selKeyAction(View v) {
		PopupWindowUtil.disPopup(selAction_popup);
		// The action number comes from the tapped view's tag. Its content description supplies the
		// name shown in the already-bound message.
		final int keyAction = Integer.valueOf((String) v.getTag());
		// Counts existing bindings for this device, key and action. Any count above zero blocks a
		// second binding.
		int count = new RemoteBindDao(context).selCountByKeyNoAndKeyAction(
				deviceInfoNo, keyNo, keyAction);
		if (count > 0) {
			String str = getResources().getString(
					R.string.remote_key_has_binded_error);
			String sFinal1 = String.format(str, "" + v.getContentDescription());
			ToastUtil.showToast(context, sFinal1);
		} else {
			// The selection screen is started from a new thread, with functionType 2 and panelType
			// sent along with the device, key and action.
			new Thread() {
				public void run() {
					Intent intent = new Intent(KeypanelActivity.this,
							SelectDeviceActionActivity.class);
					intent.putExtra("deviceInfoNo", deviceInfoNo);
					intent.putExtra("keyNo", keyNo);
					intent.putExtra("keyAction", keyAction);
					intent.putExtra("functionType", 2);
					intent.putExtra("panelType", panelType);
					startActivity(intent);
				}

			}.start();
		}
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 显示选择按键条件的PopupWindow
	 */
	private void showSelActionPopup(View v) {
		// Closes a popup that is still showing before a new one replaces it.
		if (selAction_popup != null && selAction_popup.isShowing()) {
			selAction_popup.dismiss();
		}
		int[] temp = Constat.getScreenPixels(this);
		// The popup is 258 by 165 of 640 of the screen width, or 435 by 278 on a 1080-pixel
		// screen.
		int W = temp[0] * 258 / 640;
		int H = temp[0] * 165 / 640;
		View selAction_view = LayoutInflater.from(context).inflate(
				R.layout.remote_action_layout, null);
		selAction_popup = new PopupWindow(selAction_view, W, H);
		selAction_popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clearing the field on dismiss means the next call starts from null.
				selAction_popup = null;
			}
		});
		PopupWindowUtil.initPopup(selAction_popup, new BitmapDrawable());
		// The anchor depends on the panel. For any other appDeviceId the popup is created but
		// never shown.
		if (appDeviceId == 33) {
			selAction_popup.showAsDropDown(leavehomely, 0, 0);
		} else if (appDeviceId == 12) {
			selAction_popup.showAsDropDown(threeleavehomely, 0, 0);
		} else if (appDeviceId == 32) {
			selAction_popup.showAsDropDown(panlecuritaincloseimage, 0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
