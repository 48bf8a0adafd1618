package cc.miterio.smarthome.worldtech.start;

import static cc.miterio.smarthome.worldtech.TestSupport.minaServiceRunning;
import static cc.miterio.smarthome.worldtech.TestSupport.updateServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.DeviceInfoListActivity;
import cc.miterio.smarthome.worldtech.activity.MainActivity;
import cc.miterio.smarthome.worldtech.activity.ResetActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.dao.SoftwareSettingDao;
import cc.miterio.smarthome.worldtech.healthy.bo.HealthRemind;
import cc.miterio.smarthome.worldtech.healthy.dao.HealthremindDao;

import java.time.Duration;

import standin.http.UpdateServer;

/** The main screen after a login: the side menu's tabs and the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static final String ID = "0102030405060708090A0B0C";
	/** The menu rows and, per row, a view only its tab has: Home, Smart control, Health, Monitoring, Settings, Family, Share. */
	private static final int[] ROWS = { R.id.homely, R.id.smart_controlly, R.id.healthly, R.id.monitorly, R.id.setly,
			R.id.membercontrolly, R.id.sharely };
	private static final int[] TABS = { R.id.sencegridview, R.id.titlerg, R.id.health_member_tv, R.id.camera_lv,
			R.id.set_start_root_cb, R.id.healthuserlist, R.id.share_btn };

	private Context app;
	private UpdateServer updates;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		UserStorage.saveUdpIp(app, "127.0.0.1");
		minaServiceRunning();
		updates = updateServer();
		// the gateway logged in last, as the login screen leaves it
		Gateway gateway = new Gateway();
		gateway.setUdpGatewayId(ID);
		gateway.setLastLoginFlag(1);
		new GatewayDao(app).insGateway(gateway);
	}

	@After
	public void tearDown() {
		updates.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static boolean shown(MainActivity main, int id) {
		View view = main.findViewById(id);
		return view != null && view.isShown();
	}

	/** Opens the side menu and picks a row. */
	private static void pick(MainActivity main, int row) {
		main.showLeftOrRightMenu(1);
		assertTrue(shown(main, row));
		main.findViewById(row).performClick();
		idle();
		assertFalse("menu still open", shown(main, R.id.homely));
	}

	private static void assertTab(MainActivity main, int tab) {
		for (int i = 0; i < TABS.length; i++) {
			assertEquals("tab " + i + " shown", i == tab, shown(main, TABS[i]));
		}
	}

	@Test
	public void sideMenuSwitchesEachTabAndTheShownTabKeepsTheGatewayMessages() {
		HealthRemind remind = new HealthRemind();
		remind.setName("Pills");
		remind.setAlarmTime("08:30");
		remind.setAlarmRepeat("1,2,3,4,5,6,7");
		BoYunApplication.getInstance().setGateway(new GatewayDao(app).selLastLoginUser());
		new HealthremindDao(app).insHealthremind(remind);
		BoYunApplication.getInstance().setGateway(null);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		idle();
		// the stored reminder is scheduled
		assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
		// no devices and no cameras: Health, with the menu closed
		assertTab(main, 2);
		assertFalse(shown(main, R.id.homely));
		for (int i = 0; i < ROWS.length; i++) {
			pick(main, ROWS[i]);
			assertTab(main, i);
		}
		pick(main, R.id.homely);
		assertEquals(Constat.NEWSCENEFRAGMENT, BoYunApplication.getInstance().getActivityFlag());
		// back from another screen: the hidden tabs resume too, but Home keeps the messages
		controller.pause().resume();
		assertEquals(Constat.NEWSCENEFRAGMENT, BoYunApplication.getInstance().getActivityFlag());
	}

	@Test
	public void settingsStoreTheSwitchesAndTheStartTabAndOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		pick(main, R.id.setly);
		main.findViewById(R.id.set_vibrate_cb).performClick();
		assertEquals(1, new SoftwareSettingDao(app).selSoftwareSettingByGatewayId(ID).getIsVibrate());
		assertEquals(0, new SoftwareSettingDao(app).selSoftwareSettingByGatewayId(ID).getIsAlarmVoice());
		((Spinner) main.findViewById(R.id.set_start_tab_sp)).setSelection(2);
		idle();
		main.findViewById(R.id.set_device_list_tv).performClick();
		assertEquals(DeviceInfoListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.set_reset_tv).performClick();
		assertEquals(ResetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the next start opens the chosen tab, Smart control
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertTab(next, 1);
	}
}
