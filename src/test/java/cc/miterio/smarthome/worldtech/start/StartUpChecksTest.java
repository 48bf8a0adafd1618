package cc.miterio.smarthome.worldtech.start;

import static cc.miterio.smarthome.worldtech.TestSupport.await;
import static cc.miterio.smarthome.worldtech.TestSupport.minaServiceRunning;
import static cc.miterio.smarthome.worldtech.TestSupport.resetLink;
import static cc.miterio.smarthome.worldtech.TestSupport.updateServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.MainActivity;
import cc.miterio.smarthome.worldtech.activity.ReLoginPopActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.gateway.StandInGateway;
import standin.http.UpdateServer;

/** What the main screen checks as it starts: app and gateway updates, and the link to the gateway. */
@RunWith(RobolectricTestRunner.class)
public class StartUpChecksTest {

	private static final String ID = "0102030405060708090A0B0C";
	private Context app;
	private UpdateServer updates;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		updates = updateServer();
		// the gateway logged in last: model WTTT01 on software 11
		Gateway gateway = new Gateway();
		gateway.setUdpGatewayId(ID);
		gateway.setUdpPassword("123456");
		gateway.setModel(StandInGateway.MODEL);
		gateway.setSoftwareVersion(11);
		gateway.setLastLoginFlag(1);
		new GatewayDao(app).insGateway(gateway);
		BoYunApplication.getInstance().setGateway(null);
	}

	@After
	public void tearDown() {
		// Stops each test's update server so it does not outlive the test that started it.
		updates.stop();
	}

	/** Waits for the update checks started so far: AsyncTasks run one after another. */
	private static void checksDone() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// A task queued on the serial executor runs only after every task queued before it, so
		// this countdown marks the earlier checks as finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// AsyncTask results are delivered on the main looper, so idling it lets the dialog or the
		// marker appear before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNewerAppIsOfferedAndAnEqualOneIsNot() throws Exception {
		minaServiceRunning();
		// the manifest's versionCode is 1
		updates.put("app", 1, "1.0", "http://127.0.0.1/app-1.apk");
		Robolectric.buildActivity(MainActivity.class).setup();
		checksDone();
		// An offer of versionCode 1 against an installed 1 is not newer, so no prompt appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		updates.put("app", 2, "2.0", "http://127.0.0.1/app-2.apk");
		Robolectric.buildActivity(MainActivity.class).setup();
		checksDone();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().contains("2.0"));
	}

	@Test
	public void newerGatewayFirmwareMarksTheSideMenusGatewayRow() throws Exception {
		minaServiceRunning();
		updates.put("gateway/" + StandInGateway.MODEL, 11, "1.1", "u");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		checksDone();
		// Firmware 11 equals the saved software version 11, so the marker stays hidden; 12 is
		// newer than 11 and shows it below.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.gateway_update_tips_iv).getVisibility());

		updates.put("gateway/" + StandInGateway.MODEL, 12, "1.2", "u");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		checksDone();
		assertEquals(View.VISIBLE, main.findViewById(R.id.gateway_update_tips_iv).getVisibility());
	}

	@Test
	public void withoutItsServiceTheMainScreenStartsItAndLogsInAgain() throws Exception {
		resetLink();
		StandInGateway gateway = new StandInGateway(ID, "123456");
		gateway.start();
		try {
			UserStorage.saveUdpIp(app, "127.0.0.1");
			// the popup that the main screen opens, and what the re-login tells it
			ReLoginPopActivity popup = Robolectric.buildActivity(ReLoginPopActivity.class).setup().get();
			List<Integer> events = new ArrayList<Integer>();
			// Registered before the main screen is built, so no re-login broadcast is missed.
			BroadcastUtil.recBroadcast(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					events.add(intent.getIntExtra("event", -1));
				}
			}, app, Constat.reLoginAction);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(MinaService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
			assertEquals(ReLoginPopActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// Bytes 2 to 4 hold a frame's two-letter command, just as StringUtilTest's same call
			// reads "dc" from a frame head.
			await("login", () -> gateway.getReceived().stream()
					.anyMatch(f -> "cl".equals(StringUtil.bytesToString(f, 2, 4))));
			// the login's success closes the popup, and its 10 s timeout no longer follows
			await("popup closed", popup::isFinishing);
			// Idling 11 s runs past the popup's 10 s timeout, so exactly one broadcast with event
			// 0 shows that no timeout event followed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
			assertEquals(Arrays.asList(0), events);
		} finally {
			Robolectric.buildService(MinaService.class).create().destroy();
			gateway.stop();
		}
	}
}
