package cc.miterio.smarthome.worldtech.cam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.dao.CameraDao;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.tutk.*;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScratchCamTest {
	static void await(BooleanSupplier b) throws Exception {
		for (int i = 0; i < 300 && !b.getAsBoolean(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
		assertTrue(b.getAsBoolean());
	}
	Intent extras(String pwd) {
		return new Intent().putExtra("dev_uid", "CAMX").putExtra("dev_nickname", "door").putExtra("view_acc", "admin").putExtra("view_pwd", pwd).putExtra("camera_channel", 0);
	}
	@Test
	public void all() throws Exception {
		System.setProperty("tutk.cameras", "CAMX=pw1, CAMY=pw2");
		Gateway gw = new Gateway(); gw.setUdpGatewayId("G"); BoYunApplication.getInstance().setGateway(gw);
		SQLiteDatabase db = new DBHelder(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues c = new ContentValues(); c.put("cameraNo", 1); c.put("uid", "CAMX"); c.put("password", "pw1"); c.put("gatewayId", "G"); c.put("type", 6);
		db.insert("camera", null, c); db.close();
		NewNewLiveViewActivity lv = Robolectric.buildActivity(NewNewLiveViewActivity.class, extras("pw1")).setup().get();
		await(() -> ((android.widget.ImageView) lv.findViewById(R.id.monitor_iv)).getDrawable() != null);
		lv.findViewById(R.id.snapshot_btn).performClick();
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		File snap = new File(Environment.getExternalStorageDirectory(), "Snapshot/CAMX");
		System.out.println("SNAP " + java.util.Arrays.toString(snap.list()));
		System.out.println("STATUS " + ((TextView) lv.findViewById(R.id.status_tv)).getText());
		EditCDeviceActivity ed = Robolectric.buildActivity(EditCDeviceActivity.class, extras("pw1")).setup().get();
		await(() -> ed.getString(R.string.connstus_connected).equals(((TextView) ed.findViewById(R.id.status_tv)).getText().toString()));
		((EditText) ed.findViewById(R.id.pwd_et)).setText("pw9");
		ed.findViewById(R.id.right_tv).performClick();
		await(ed::isFinishing);
		System.out.println("DBPWD " + new CameraDao(RuntimeEnvironment.getApplication()).selCameraByUid("CAMX").getPassword());
		KaCameraconfigActivity ka = Robolectric.buildActivity(KaCameraconfigActivity.class).setup().get();
		ka.findViewById(R.id.search_btn).performClick();
		await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
		((EditText) ka.findViewById(R.id.uid_et)).setText("CAMX");
		((EditText) ka.findViewById(R.id.pwd_et)).setText("pw1");
		ka.findViewById(R.id.next_btn).performClick();
		await(() -> ((TextView) ka.findViewById(R.id.status_tv)).getText().toString().equals(ka.getString(R.string.connstus_wrong_password)));
		((EditText) ka.findViewById(R.id.pwd_et)).setText("pw9");
		ka.findViewById(R.id.next_btn).performClick();
		await(() -> ka.isFinishing());
		System.out.println("KA next " + shadowOf(ka).getNextStartedActivity());
		android.support.v4.app.FragmentActivity fa = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
		final String[] got = new String[1];
		Tutk_Setting_custom_Dialog d = new Tutk_Setting_custom_Dialog(fa, 4, true);
		d.set_button_click_Listener(new Tutk_Setting_custom_Dialog.On_Dialog_button_click_Listener() {
			public void btn_event_click(android.content.DialogInterface x, int i) { got[0] = "event" + i; }
			public void btn_photo_click(android.content.DialogInterface x, int i) { got[0] = "photo" + i; }
			public void btn_set_click(android.content.DialogInterface x, int i) { got[0] = "set" + i; }
			public void cancel_click(android.content.DialogInterface x) { got[0] = "cancel"; }
		});
		d.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
		d.show();
		d.findViewById(R.id.photo_btn).performClick();
		System.out.println("DLG " + got[0] + " showing=" + d.isShowing());
		lv.finish();
	}
}
