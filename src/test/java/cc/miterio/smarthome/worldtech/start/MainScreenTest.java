package cc.miterio.smarthome.worldtech.start;

import static cc.miterio.smarthome.worldtech.TestSupport.await;
import static cc.miterio.smarthome.worldtech.TestSupport.minaServiceRunning;
import static cc.miterio.smarthome.worldtech.TestSupport.resetLink;
import static cc.miterio.smarthome.worldtech.TestSupport.updateServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.DeviceInfoListActivity;
import cc.miterio.smarthome.worldtech.activity.MainActivity;
import cc.miterio.smarthome.worldtech.activity.ResetActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.LoginAction;
import cc.miterio.smarthome.worldtech.dao.AlarmDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.healthy.bo.HealthRemind;
import cc.miterio.smarthome.worldtech.healthy.dao.HealthremindDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;

import java.time.Duration;

import standin.gateway.StandInGateway;
import standin.http.UpdateServer;

/** The main screen after a login: the side menu's tabs and the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static final String ID = "0102030405060708090A0B0C";
	private static final String PASSWORD = "123456";
	private static final String DEST = "MainScreenTest";
	private static final int DOOR = 9;
	private static final String DOOR_ADDR = "00124B0001020304";
	/** The menu rows and, per row, a view only its tab has: Home, Smart control, Health, Monitoring, Settings, Family, Share. */
	private static final int[] ROWS = { R.id.homely, R.id.smart_controlly, R.id.healthly, R.id.monitorly, R.id.setly,
			R.id.membercontrolly, R.id.sharely };
	private static final int[] TABS = { R.id.sencegridview, R.id.titlerg, R.id.health_member_tv, R.id.camera_lv,
			R.id.set_start_tab_sp, R.id.healthuserlist, R.id.share_btn };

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

	/**
	 * Logs in to the stand-in and waits for its answer. The app handles the gateway's frames one
	 * after another, so an alarm the stand-in pushed before has then been dealt with in full.
	 */
	private void login() throws InterruptedException {
		final int[] event = { -1 };
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra("flag", -1) == 135) {
					event[0] = intent.getIntExtra("event", -1);
				}
			}
		};
		BroadcastUtil.recBroadcast(receiver, app, DEST);
		new LoginAction(app).login(ID, PASSWORD, DEST);
		await("login", () -> event[0] == 0);
		BroadcastUtil.unregisterBroadcast(receiver, app);
	}

	@Test
	public void settingsSwitchesDecideWhatAnAlarmDoesAndTheStartTabAndEntriesOpenTheirScreens() throws Exception {
		resetLink();
		StandInGateway gateway = new StandInGateway(ID, PASSWORD);
		gateway.start();
		ServiceController<MinaService> service = Robolectric.buildService(MinaService.class).create();
		try {
			MinaService.setSocketType(SocketType.UDP, app);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			idle();
			// a door sensor of the gateway in use, and the link the stand-in pushes its alarms on
			DeviceInfo door = new DeviceInfo();
			door.setDeviceInfoNo(DOOR);
			door.setExtAddr(DOOR_ADDR);
			door.setEndPoint(1);
			door.setDeviceName("Front door");
			door.setDeviceType(103);
			assertEquals(0, new DeviceInfoDao(app).insDeviceInfo(door));
			login();
			NotificationManager notifications = app.getSystemService(NotificationManager.class);
			Vibrator vibrator = app.getSystemService(Vibrator.class);
			AlarmDao alarms = new AlarmDao(app);

			// only the three alarm switches are offered, all off as a new gateway's settings are
			pick(main, R.id.setly);
			assertEquals(3, countCheckBoxes(main.findViewById(R.id.set_start_tab_sp).getRootView()));
			assertFalse(((CheckBox) main.findViewById(R.id.set_notification_cb)).isChecked());
			assertFalse(((CheckBox) main.findViewById(R.id.set_vibrate_cb)).isChecked());
			gateway.raiseAlarm(DOOR, DOOR_ADDR, 1);
			await("first alarm row", () -> alarms.selAllAlarmsByDeviceInfoNo(DOOR).size() == 1);
			login();
			assertEquals(0, shadowOf(notifications).size());
			assertEquals(0, shadowOf(vibrator).getMilliseconds());

			// notification and vibration on: the next alarm posts one and vibrates
			main.findViewById(R.id.set_notification_cb).performClick();
			main.findViewById(R.id.set_vibrate_cb).performClick();
			gateway.raiseAlarm(DOOR, DOOR_ADDR, 1);
			await("notification", () -> shadowOf(notifications).size() == 1);
			await("vibration", () -> shadowOf(vibrator).getMilliseconds() > 0);
			Notification posted = shadowOf(notifications).getAllNotifications().get(0);
			assertEquals("Front door", posted.extras.getString(Notification.EXTRA_TITLE));
			// the alarm sound is still off: the notification's channel has none
			assertNull(notifications.getNotificationChannel(posted.getChannelId()).getSound());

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
		} finally {
			service.destroy();
			gateway.stop();
		}
	}

	private static int countCheckBoxes(View view) {
		if (view instanceof CheckBox) {
			return view.isShown() ? 1 : 0;
		}
		int n = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += countCheckBoxes(((ViewGroup) view).getChildAt(i));
			}
		}
		return n;
	}
}
