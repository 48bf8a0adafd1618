/*
 * Runs the launch path end to end against a local gateway on loopback and a local update server.
 * gatewayHolds seeds the gateway with device records by sending it the app's own table frames over
 * UDP, waiting for a reply to each. The first test then drives GatewayLoginActivity through a
 * refused and an accepted password, builds MainActivity from the intent it started, opens the menu
 * and raises two alarms, saving PNGs with screenshot along the way. The second feeds the login
 * screen "qa" answers through answers and checks that the login still goes to the gateway first
 * found. tearDown creates and destroys a MinaService before stopping both servers.
 */
package cc.miterio.smarthome.worldtech.start;

import static cc.miterio.smarthome.worldtech.TestSupport.await;
import static cc.miterio.smarthome.worldtech.TestSupport.minaServiceRunning;
import static cc.miterio.smarthome.worldtech.TestSupport.resetLink;
import static cc.miterio.smarthome.worldtech.TestSupport.updateServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.GatewayLoginActivity;
import cc.miterio.smarthome.worldtech.activity.MainActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.req.TableManagementReq;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import standin.gateway.StandInGateway;
import standin.http.UpdateServer;

/**
 * The app as its users start it: the launcher finds the stand-in gateway, refuses a wrong password,
 * logs in with the right one, reads the tables and opens the main screen on its start tab, then its
 * side menu and, after two alarms, the home tab's recent alarms. It saves what each screen shows to
 * the build directory's screenshots/, target/screenshots (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	/**
	 * 24 hex digits, the 12 bytes that answers copies into a frame.
	 */
	private static final String ID = "0102030405060708090A0B0C";
	private Context app;
	private StandInGateway gateway;
	private UpdateServer updates;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resetLink();
		gateway = new StandInGateway(ID, "123456");
		gateway.start();
		UserStorage.saveUdpIp(app, "127.0.0.1");
		updates = updateServer();
	}

	@After
	public void tearDown() {
		// Creating and destroying a service runs MinaService's onDestroy after each test.
		Robolectric.buildService(MinaService.class).create().destroy();
		gateway.stop();
		updates.stop();
	}

	/** The gateway already holds a device: its deviceInfo record, sent as the app's own tm frame. */
	private void gatewayHolds(int no, String extAddr, String name, int appDeviceId, int deviceType) throws Exception {
		DeviceInfo device = new DeviceInfo();
		device.setDeviceInfoNo(no);
		device.setExtAddr(extAddr);
		device.setEndPoint(1);
		device.setDeviceName(name);
		device.setAppDeviceId(appDeviceId);
		device.setDeviceType(deviceType);
		device.setRoomNo(1);
		// Index 0 and table "deviceInfo" give the same tm frame the app would send for this
		// record.
		byte[] tm = new TableManagementReq().getTableManagementReq(0, device, "deviceInfo");
		try (DatagramSocket socket = new DatagramSocket()) {
			// The three-second timeout makes a silent gateway fail the test instead of hanging it;
			// waiting for the reply also stores each record before the next is sent.
			socket.setSoTimeout(3000);
			socket.send(new DatagramPacket(tm, tm.length, InetAddress.getLoopbackAddress(), StandInGateway.UDP_PORT));
			// A reply longer than 64 bytes is truncated, which is enough since only its arrival
			// matters.
			socket.receive(new DatagramPacket(new byte[64], 64));
		}
	}

	/**
	 * Measures the window exactly at 480 by 800, lays it out and draws it into a bitmap of the
	 * same size; the class's NATIVE graphics mode makes the drawing produce real pixels.
	 */
	private static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// beside test-classes/, so a build with its own directory keeps its screenshots there
		File testClasses = new File(StartAppTest.class.getResource("/robolectric.properties").toURI()).getParentFile();
		// mkdirs leaves an existing directory as it is, so repeated runs overwrite files of the
		// same name.
		File dir = new File(testClasses.getParentFile(), "screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void launcherFindsTheGatewayLogsInAndOpensTheMainScreen() throws Exception {
		// Three records are seeded before the launch so the login reads a non-empty device table.
		gatewayHolds(1, "00124B0001020304", "Lamp", 256, 1);
		// a door contact and a smoke sensor, whose alarms the home tab lists
		gatewayHolds(2, "00124B0001020305", "FrontDoor", 1026, 40);
		gatewayHolds(3, "00124B0001020306", "Smoke", 1026, 18);
		// The launcher intent must resolve to the login screen, the first screen a user sees.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GatewayLoginActivity.class.getName(), launch.getComponent().getClassName());
		GatewayLoginActivity login = Robolectric.buildActivity(GatewayLoginActivity.class, launch).setup().get();
		final ListView gateways = (ListView) login.findViewById(R.id.login_gateway_lv);
		// The list fills once the gateway answers the login screen's search.
		await("gateway found", () -> gateways.getAdapter().getCount() == 1);
		screenshot(login, "login.png");

		EditText password = (EditText) login.findViewById(R.id.login_password_et);
		// A wrong password must set the refusal text and keep the login screen open.
		password.setText("654321");
		login.findViewById(R.id.login_btn).performClick();
		final TextView state = (TextView) login.findViewById(R.id.login_state_tv);
		final String refused = app.getString(R.string.login_wrong_password);
		await("refusal", () -> refused.equals(state.getText().toString()));
		assertFalse(login.isFinishing());

		password.setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// Finishing is the sign that login and the table read are done; the gateway row then
		// carries the last-login flag 1.
		await("main screen", () -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, new GatewayDao(app).selLastLoginUser().getLastLoginFlag());
		assertEquals(ID, BoYunApplication.getInstance().getGateway().getUdpGatewayId());
		// the gateway's tables were read
		assertNotNull(new DeviceInfoDao(app).selectDeviceInfoByDeviceInfoNo(1));

		// the login screen started the link's service
		assertEquals(MinaService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		minaServiceRunning();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Runs the layout work MainActivity posts during setup before the start tab's visibility
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// with a device the start tab is Home
		assertTrue(main.findViewById(R.id.sencegridview).isShown());
		screenshot(main, "main.png");

		main.showLeftOrRightMenu(1);
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(main, "menu.png");
		// The menu is closed first so the home tab's alarm list is the content on screen.
		main.getSlidingMenu().showContent();

		// the sensors' alarms, as a gateway reports them: battery low (bit 3), fire (bit 0)
		gateway.raiseAlarm(2, "00124B0001020305", 0x08);
		gateway.raiseAlarm(3, "00124B0001020306", 0x01);
		final ListView alarms = (ListView) main.findViewById(R.id.mainalarmlist);
		// The adapter may still be null before the first alarm, so both are checked; two rows mean
		// both alarms were stored.
		await("recent alarms", () -> alarms.getAdapter() != null && alarms.getAdapter().getCount() == 2);
		((ViewPager) main.findViewById(R.id.mainpg)).setCurrentItem(1, false);
		screenshot(main, "alarms.png");
	}

	@Test
	public void theCheckedGatewayIsLoggedIntoWhenAnotherAnswersBeforeItAnswersAgain() throws Exception {
		// No gateway row exists yet, so the list counts only the gateway found on loopback, which
		// is then the checked one.
		GatewayLoginActivity login = Robolectric.buildActivity(GatewayLoginActivity.class).setup().get();
		final ListView gateways = (ListView) login.findViewById(R.id.login_gateway_lv);
		await("gateway found", () -> gateways.getAdapter().getCount() == 1);
		Gateway other = new Gateway();
		other.setUdpGatewayId("0A0B0C0D0E0F101112131415");
		// The other gateway is stored first so that its answer is listed as a second row.
		new GatewayDao(app).insGateway(other);
		answers(other.getUdpGatewayId());
		answers(ID);
		// The other id answers first and ID answers again after it; two rows show the repeated ID
		// was not added twice.
		assertEquals(2, gateways.getAdapter().getCount());
		((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		await("main screen", () -> login.isFinishing());
		assertEquals(ID, BoYunApplication.getInstance().getGateway().getUdpGatewayId());
	}

	/** A gateway's "qa" answer as the login screen hears it: the command at byte 4, its id at 7 to 18. */
	private void answers(String id) {
		// 19 bytes hold "qa" at 4 and 5 and the 12 id bytes at 7 to 18; every other byte stays 0.
		byte[] qa = new byte[19];
		qa[4] = 'q';
		qa[5] = 'a';
		System.arraycopy(StringUtil.hexStringToBytes(id), 0, qa, 7, 12);
		BroadcastUtil.sendBroadcast(app, new Intent(Constat.login_action).putExtra("flag", 255).putExtra("receData", qa));
		// Runs the login screen's receiver before the next answer is sent, so the answers arrive
		// in order.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
