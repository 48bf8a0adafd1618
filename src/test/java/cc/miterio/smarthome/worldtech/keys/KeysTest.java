/*
 * Covers key panel binding end to end and the screens next to it. A test opens KeypanelActivity
 * for device PANEL, presses key 2 and picks an action, continues in SelectDeviceActionActivity,
 * and then checks the "tm" frame a StandInGateway receives together with the RemoteBind row stored
 * afterwards. Other tests build a remote-bind ZCL frame directly, refuse a key that is already
 * bound, walk the TV key picker, and read the result of BgMusicTypeActivity. setUp puts GW on the
 * application's Gateway, and the helpers share the screen and database steps.
 */
package cc.miterio.smarthome.worldtech.keys;

import static cc.miterio.smarthome.worldtech.TestSupport.await;
import static cc.miterio.smarthome.worldtech.TestSupport.resetLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.KeypanelActivity;
import cc.miterio.smarthome.worldtech.activity.SelectDeviceActionActivity;
import cc.miterio.smarthome.worldtech.activity.SelectTvActionActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.backgroundmusic.BgMusicTypeActivity;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceInfrared;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.RemoteBind;
import cc.miterio.smarthome.worldtech.core.ZCLBase;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfraredDao;
import cc.miterio.smarthome.worldtech.dao.RemoteBindDao;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.mina.MinaService;

import standin.gateway.StandInGateway;

/** Key panel bindings, the TV key picker and the music player type, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {

	/**
	 * The same id goes to the application's Gateway, to the StandInGateway and to the gatewayId
	 * column of the pre-inserted binding.
	 */
	private static final String GW = "0123456789ABCDEF01234567";
	/** The key panel; the tests use its key 2 (the two-key panel's image key) and "press" (tag 0). */
	private static final int PANEL = 20;
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Gateway gateway = new Gateway();
		gateway.setUdpGatewayId(GW);
		BoYunApplication.getInstance().setGateway(gateway);
	}

	@Test
	public void keyBoundToSwitchOnSendsBindFrameAndShowsAsBound() throws Exception {
		// Only this test talks to the gateway. It resets the link before starting the gateway and
		// the service, and the finally block stops both even when an assertion fails.
		resetLink();
		StandInGateway gateway = new StandInGateway(GW, "888888");
		gateway.start();
		ServiceController<MinaService> service = Robolectric.buildService(MinaService.class).create();
		try {
			UserStorage.saveUdpIp(context, "127.0.0.1");
			// Device 3, named Lamp, is the bind target; its number is expected at tm[20].
			device(3, 1, "Lamp");
			KeypanelActivity panel = panel();
			pressKey(panel, "0");
			// The next screen is started after the popup click is handled, so it is polled for
			// rather than read at once.
			Intent next = awaitStarted(panel);
			assertEquals(SelectDeviceActionActivity.class.getName(), next.getComponent().getClassName());

			SelectDeviceActionActivity select = Robolectric.buildActivity(SelectDeviceActionActivity.class, next)
					.setup().get();
			// Picks switch-on on the first device row and confirms with right_tv, which sends the
			// bind frame.
			row(select, 0).findViewById(R.id.switch_on_tv).performClick();
			select.findViewById(R.id.right_tv).performClick();
			await("bind frame", () -> tmFrame(gateway) != null);
			byte[] tm = tmFrame(gateway);
			// record from 13: remoteBindNo, deviceIndex, keyNo (2 bytes LE each), keyAction, bindDeviceIndex, order
			assertEquals(PANEL, tm[15]);
			assertEquals(2, tm[17]);
			assertEquals(0, tm[19]);
			assertEquals(3, tm[20]);
			assertEquals("010007", new String(tm, 22, 6, "US-ASCII"));
			// The select screen finishes only after the binding is accepted. The row for panel
			// PANEL, key 2 and action 0 is then expected exactly once.
			await("binding accepted", select::isFinishing);
			await("binding stored", () -> new RemoteBindDao(context).selCountByKeyNoAndKeyAction(PANEL, 2, 0) == 1);
		} finally {
			service.destroy();
			gateway.stop();
		}
	}

	@Test
	public void remoteKeyBindFrameForAMusicOrderKeepsTheTargetAndNamesItsCluster() {
		DeviceInfo remote = new DeviceInfo();
		remote.setExtAddr("00124B0000000001");
		remote.setEndPoint(1);
		DeviceInfo music = new DeviceInfo();
		music.setExtAddr("00124B0000000002");
		music.setEndPoint(3);
		RemoteBind key = new RemoteBind();
		key.setKeyNo(2);
		key.setOrder("310305");
		// Builds the frame with no network involved. Offsets are counted from 26, where the
		// payload starts.
		byte[] frame = new ZCLBase().getAddRomoteBindSwitchZCL(remote, music, key, 0);
		// payload from 26: key (2), action, target address (8), endpoint, profile (2), cluster (2), length, data
		assertEquals(2, frame[26 + 10]);
		assertEquals(3, frame[26 + 11]);
		assertEquals(0x60, frame[26 + 14]);
		assertEquals(0x06, frame[26 + 15]);
		assertEquals(3, frame[26 + 16]);
		assertEquals(6, frame[26 + 19]);
		assertEquals(26 + 20, frame.length);
	}

	@Test
	public void keyAlreadyBoundIsRefused() throws Exception {
		// Writes the same binding (panel PANEL, key 2, action 0) straight into remoteBind, so
		// pressing the key finds it taken.
		ContentValues cv = new ContentValues();
		cv.put("remoteBindNo", 1);
		cv.put("deviceIndex", PANEL);
		cv.put("keyNo", 2);
		cv.put("keyAction", 0);
		cv.put("bindDeviceIndex", 3);
		cv.put("controlCommand", "010007");
		cv.put("gatewayId", GW);
		new DBHelder(context).getWritableDatabase().insert("remoteBind", null, cv);
		KeypanelActivity panel = panel();
		pressKey(panel, "0");
		// Gives any screen start time to appear before checking that none did.
		Thread.sleep(300);
		assertNull(shadowOf(panel).getNextStartedActivity());
		assertEquals(context.getString(R.string.remote_key_has_binded_error, context.getString(R.string.keys_press)),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tvKeyPickedWithFunctionType1IsHandedBackToTheDeviceList() throws Exception {
		// Device 5, of type 6, is the TV. Only order 310100 gets an IR record with one code byte,
		// so the key tagged 310101 has no code.
		device(5, 6, "TV");
		DeviceInfrared ir = new DeviceInfrared();
		ir.setDeviceInfraredNo(1);
		ir.setDeviceIndex(5);
		ir.setOrder("310100");
		ir.setDeviceAddress("0000000000000001");
		ir.setIr(new byte[] { 1 });
		ir.setLength(1);
		new DeviceInfraredDao(context).insDeviceInfrared(ir);
		// functionType 2 goes in, and 1 is expected on the intent handed to
		// SelectTvActionActivity.
		Intent intent = new Intent(context, SelectDeviceActionActivity.class).putExtra("deviceInfoNo", PANEL)
				.putExtra("keyNo", 1).putExtra("keyAction", 0).putExtra("functionType", 2);
		SelectDeviceActionActivity select = Robolectric.buildActivity(SelectDeviceActionActivity.class, intent)
				.setup().get();
		ListView lv = (ListView) select.findViewById(R.id.device_lv);
		lv.performItemClick(row(select, 0), 0, 0);
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(SelectTvActionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("tvNo", -1));
		assertEquals(1, next.getIntExtra("functionType", -1));

		SelectTvActionActivity tv = Robolectric.buildActivity(SelectTvActionActivity.class, next).setup().get();
		View decor = tv.getWindow().getDecorView();
		// The key check boxes are found by a tag equal to their order string.
		CheckBox unlearned = (CheckBox) decor.findViewWithTag("310101");
		unlearned.performClick();
		assertFalse("a key without IR code is not taken", unlearned.isChecked());
		CheckBox power = (CheckBox) decor.findViewWithTag("310100");
		power.performClick();
		tv.bindIrEvent(power);
		await("key learned", tv::isFinishing);
		// row() builds a fresh row view on each poll, so the label reflects the adapter's current
		// data once the TV screen has finished.
		await("bound action shown", () -> "Power".equals(((TextView) row(select, 0).findViewById(R.id.action_tv)).getText().toString()));
		assertEquals(View.VISIBLE, row(select, 0).findViewById(R.id.check_iv).getVisibility());
	}

	@Test
	public void musicTypeReturns272PlusModelIndex() {
		// Type 272 goes in. Picking entry 1 of the model list returns 272 + 1 = 273 in deviceType
		// with result code 1.
		Intent intent = new Intent(context, BgMusicTypeActivity.class).putExtra("type", 272);
		BgMusicTypeActivity activity = Robolectric.buildActivity(BgMusicTypeActivity.class, intent).setup().get();
		activity.findViewById(R.id.model_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.type_lv);
		list.getAdapter().getView(1, null, list).performClick();
		activity.findViewById(R.id.bgmusictypeok).performClick();
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals(273, shadowOf(activity).getResultIntent().getIntExtra("deviceType", -1));
	}

	/**
	 * Opens the key panel for device PANEL with appDeviceId 32.
	 */
	private KeypanelActivity panel() {
		Intent intent = new Intent(context, KeypanelActivity.class).putExtra("deviceInfoNo", PANEL)
				.putExtra("appDeviceId", 32);
		return Robolectric.buildActivity(KeypanelActivity.class, intent).setup().get();
	}

	/** Key 2 of the two-key panel, then the key action with this tag in the popup. */
	private void pressKey(KeypanelActivity panel, String action) {
		// The image key opens the popup of key actions, whose views carry their action as a tag.
		panel.findViewById(R.id.panlecuritaincloseimage).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		popup.getContentView().findViewWithTag(action).performClick();
	}

	private void device(int no, int type, String name) {
		DeviceInfo d = new DeviceInfo();
		d.setDeviceInfoNo(no);
		d.setDeviceType(type);
		d.setDeviceName(name);
		d.setExtAddr("00124B0000000001");
		d.setEndPoint(1);
		// insDeviceInfo must return 0 for the device to count as stored.
		assertEquals(0, new DeviceInfoDao(context).insDeviceInfo(d));
	}

	/**
	 * Gets a newly built view for the adapter position rather than one that is on screen.
	 */
	private static View row(Activity activity, int position) {
		ListView lv = (ListView) activity.findViewById(R.id.device_lv);
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * Returns the first received frame with "tm" at bytes 4–5 and 7 at byte 8, or null if there is
	 * none. Requiring a length over 27 keeps the reads up to tm[27] in range.
	 */
	private static byte[] tmFrame(StandInGateway gateway) {
		for (byte[] f : gateway.getReceived()) {
			if (f.length > 27 && f[4] == 't' && f[5] == 'm' && f[8] == 7) {
				return f;
			}
		}
		return null;
	}

	/**
	 * getNextStartedActivity consumes the intent, so the first non-null one is kept in the array.
	 */
	private static Intent awaitStarted(Activity activity) throws InterruptedException {
		final Intent[] started = new Intent[1];
		await("started screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}
}
