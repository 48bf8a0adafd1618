/*
 * Runs the app's link layer (MinaService, LoginAction, ReadTables, TableManageAction, DcAction,
 * RoomOperate and MinaClientHandler) against a StandInGateway on 127.0.0.1. setUp starts the
 * gateway, retrying while its ports are busy. It then saves the address, sets the application's
 * Gateway and activity flag, creates the service in UDP mode and registers a receiver on DEST, so
 * every broadcast an action sends to DEST lands in heard. A test issues a request, and
 * awaitEvent(flag) takes the matching broadcast out of heard and returns its event code. tearDown
 * unregisters the receiver and stops both sides.
 */
package cc.miterio.smarthome.worldtech.link;

import static cc.miterio.smarthome.worldtech.TestSupport.await;
import static cc.miterio.smarthome.worldtech.TestSupport.inFront;
import static cc.miterio.smarthome.worldtech.TestSupport.resetLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.CallActivity;
import cc.miterio.smarthome.worldtech.activity.DeviceJoinInActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.control.RoomOperate;
import cc.miterio.smarthome.worldtech.core.CmdManage;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.LoginAction;
import cc.miterio.smarthome.worldtech.core.ReadTables;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.dao.AlarmDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceStatusDao;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.dao.SceneDao;
import cc.miterio.smarthome.worldtech.dao.VersionDao;
import cc.miterio.smarthome.worldtech.mina.MinaClientHandler;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.DateUtil;
import standin.gateway.StandInGateway;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's link classes against the stand-in gateway on 127.0.0.1, reached through the gateway
 * address setting.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

	/**
	 * The StandInGateway is built with this id and password and the application's Gateway carries
	 * the same pair; the wrong-password login uses 654321.
	 */
	private static final String ID = "0102030405060708090A0B0C";
	private static final String PASSWORD = "123456";
	/**
	 * Every device added here shares this extended address, so endpoints tell them apart.
	 */
	private static final String ADDR = "00124B0001020304";
	/**
	 * The name the actions report to and the receiver listens on.
	 */
	private static final String DEST = "LinkTest";

	private Context app;
	private StandInGateway gateway;
	private ServiceController<MinaService> service;
	/**
	 * Iteration runs over a snapshot, so awaitEvent can remove an entry inside its loop while the
	 * receiver keeps adding.
	 */
	private final List<Intent> heard = new CopyOnWriteArrayList<Intent>();
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			heard.add(intent);
		}
	};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resetLink();
		// at the ports Constat names; another run on this machine may hold them a while
		for (int tries = 0; gateway == null; tries++) {
			StandInGateway g = new StandInGateway(ID, PASSWORD);
			try {
				g.start();
				gateway = g;
			} catch (java.net.BindException e) {
				g.stop();
				if (tries == 150) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
		UserStorage.saveUdpIp(app, "127.0.0.1");
		Gateway gw = new Gateway();
		gw.setUdpGatewayId(ID);
		gw.setUdpPassword(PASSWORD);
		BoYunApplication.getInstance().setGateway(gw);
		BoYunApplication.getInstance().setActivityFlag(2);
		service = Robolectric.buildService(MinaService.class).create();
		// The socket type is set after the service is created; the login test later switches it to
		// TCP.
		MinaService.setSocketType(SocketType.UDP, app);
		BroadcastUtil.recBroadcast(receiver, app, DEST);
	}

	@After
	public void tearDown() {
		BroadcastUtil.unregisterBroadcast(receiver, app);
		// Both null checks cover a setUp that threw before the service was created or before a
		// gateway bound its ports.
		if (service != null) {
			service.destroy();
		}
		if (gateway != null) {
			gateway.stop();
		}
	}

	/** The event of the next broadcast on DEST with this flag. */
	private int awaitEvent(int flag) throws InterruptedException {
		// Removing the matched intent means a second wait on the same flag needs a new broadcast;
		// the login test, for example, expects event 0 and then 1 for flag 135. The result is -1
		// if the intent has no event extra.
		final Intent[] found = new Intent[1];
		await("flag " + flag, () -> {
			for (Intent i : heard) {
				if (i.getIntExtra("flag", -1) == flag) {
					heard.remove(i);
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0].getIntExtra("event", -1);
	}

	/** A device added to the gateway's deviceInfo table with "tm", as the device screens do. */
	private void addDevice(int no, int endPoint, int appDeviceId, int deviceType) throws InterruptedException {
		DeviceInfo d = new DeviceInfo();
		d.setDeviceInfoNo(no);
		d.setExtAddr(ADDR);
		d.setEndPoint(endPoint);
		d.setDeviceName("dev" + no);
		d.setAppDeviceId(appDeviceId);
		d.setDeviceType(deviceType);
		d.setRoomNo(1);
		// The table answer arrives as flag 132, and event 0 is required for the device to count as
		// added.
		new TableManageAction(app).tableManage(d, 3, 0, DEST);
		assertEquals(0, awaitEvent(132));
	}

	private void read(int... tableNos) throws InterruptedException {
		ReadTables readTables = new ReadTables(app);
		// A finished read is reported as flag 10002 with event 255; mFinish is called only after
		// that.
		readTables.read(tableNos, DEST, 1);
		assertEquals(255, awaitEvent(10002));
		readTables.mFinish();
	}

	/** The next activity started, once MinaClientHandler starts one. */
	private Intent awaitStarted(String what) throws InterruptedException {
		final Intent[] started = new Intent[1];
		await(what, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	private byte[] zcl(String action, int deviceInfoNo) {
		// The 17-byte buffer may grow as getZCL writes. The position after writing gives the
		// length, and flip then get copies exactly those bytes.
		IoBuffer buf = IoBuffer.allocate(17);
		buf.setAutoExpand(true);
		assertEquals(0, new ZCLAction(app).getZCL(action, 0, 0, deviceInfoNo, buf));
		byte[] out = new byte[buf.position()];
		buf.flip();
		buf.get(out);
		return out;
	}

	@Test
	public void findsTheGatewayAndLogsInOnlyWithItsPassword() throws Exception {
		// Flag 1 is used for the discovery query; the gateway row is then stored with the loopback
		// address and the model the gateway reports.
		BoYunApplication.getInstance().setActivityFlag(1);
		assertEquals(0, MinaService.send(CmdManage.getQueryAllGateway()));
		GatewayDao gatewayDao = new GatewayDao(app);
		await("gateway row", () -> gatewayDao.selGatewayByGatewayId(ID) != null);
		Gateway found = gatewayDao.selGatewayByGatewayId(ID);
		assertEquals("127.0.0.1", found.getUdpIp());
		assertEquals("WTTT01", found.getModel());

		new LoginAction(app).login(ID, PASSWORD, DEST);
		assertEquals(0, awaitEvent(135));
		new LoginAction(app).login(ID, "654321", DEST);
		assertEquals(1, awaitEvent(135));

		// over TCP (the relay form of the frame) to the same address setting
		MinaService.setSocketType(SocketType.TCP, app);
		new LoginAction(app).login(ID, PASSWORD, DEST);
		assertEquals(0, awaitEvent(135));
	}

	@Test
	public void readingTablesFillsTheDatabaseAndARoomAddedComesBack() throws Exception {
		// Device 5 is added first, so the table read below has a device to bring back.
		addDevice(5, 1, 256, 1);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RoomOperate roomOperate = new RoomOperate(activity);
		final int[] result = { -1 };
		roomOperate.setOnResultListener(r -> result[0] = r);
		Room room = new Room();
		room.setRoomNo(3);
		room.setName("Kitchen");
		// Operation 0 on room 3 reports 0 when its chain is done, after which the gateway holds
		// three rows across tables 4 and 5.
		roomOperate.roomTableOperate(room, 0);
		await("room chain", () -> result[0] == 0);
		roomOperate.mFinish();
		assertEquals(3, gateway.getRows(4).size() + gateway.getRows(5).size());

		// The room is deleted locally only, so it can come back only from the gateway's tables.
		new RoomDao(app).delRoom(3);
		// the version table (14) names the tables that changed, which are then read
		new VersionDao(app).insVersion();
		read(14);
		DeviceInfo device = new DeviceInfoDao(app).selDeviceByAddressAndEndPoint(ADDR, 1);
		assertEquals(5, device.getDeviceInfoNo());
		assertEquals("dev5", device.getDeviceName());
		assertNotNull(new DeviceStatusDao(app).selectDeviceInfoByDeviceInfoNo(5));
		assertEquals("Kitchen", new RoomDao(app).selRoomByRoomNo(3).getName());
		SceneDao sceneDao = new SceneDao(app);
		assertNotNull(sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(3, 1));
		assertNotNull(sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(3, 0));
		// nothing changed since: the read ends at once
		read(14);
		assertEquals("Kitchen", new RoomDao(app).selRoomByRoomNo(3).getName());
		// a read that succeeded reports nothing more when its 30 s timeout would have ended
		ReadTables readTables = new ReadTables(app);
		readTables.read(new int[] { 14 }, DEST, 1);
		assertEquals(255, awaitEvent(10002));
		// Moves the main looper clock past the 30 s timeout. The sleep and the second idle let any
		// late work post and run, and no further 10002 may then appear, since awaitEvent already
		// took the first one out of heard.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(heard.stream().noneMatch(i -> i.getIntExtra("flag", -1) == 10002));
		readTables.mFinish();
	}

	@Test
	public void aRoomEditRefusedWith250KeepsTheRoom() throws Exception {
		Room room = new Room();
		room.setRoomNo(4);
		room.setName("Hall");
		new RoomDao(app).insRoom(room);
		Room renamed = new Room();
		renamed.setRoomNo(4);
		renamed.setName("Porch");
		RoomOperate roomOperate = new RoomOperate(Robolectric.buildActivity(Activity.class).setup().get());
		// Operation 1 renames room 4. Its answer is fed straight to onResult as flag 132 with
		// event 250, with no gateway involved, and the stored name must stay Hall.
		roomOperate.roomTableOperate(renamed, 1);
		// the gateway's table answer: 250 instead of 0
		roomOperate.onResult(null, 132, 250);
		assertEquals("Hall", new RoomDao(app).selRoomByRoomNo(4).getName());
		roomOperate.mFinish();
	}

	@Test
	public void onOffCommandComesBackAsAStatusTheDatabaseHolds() throws Exception {
		addDevice(7, 1, 256, 1);
		// Reading tables 3 and 15 brings device 7 into the database with status 0.
		read(3, 15);
		DeviceStatusDao statusDao = new DeviceStatusDao(app);
		assertEquals(0, statusDao.selectDeviceInfoByDeviceInfoNo(7).getStatus());

		// The command frame is built locally for device 7; flag 142 with event 0 reports the send,
		// and the status change then arrives from the gateway.
		new DcAction(app).zclControl(zcl("010007", 7), DEST, false);
		assertEquals(0, awaitEvent(142));
		await("status on", () -> statusDao.selectDeviceInfoByDeviceInfoNo(7).getStatus() == 1);
		new DcAction(app).zclControl(zcl("010008", 7), DEST, false);
		await("status off", () -> statusDao.selectDeviceInfoByDeviceInfoNo(7).getStatus() == 0);
	}

	@Test
	public void alarmIsStored() throws Exception {
		addDevice(9, 1, 1026, 0x28);
		read(3);
		// An alarm value of 0x01 for device 9 is expected back as zone status 1 in a single alarm
		// row.
		gateway.raiseAlarm(9, ADDR, 0x01);
		AlarmDao alarmDao = new AlarmDao(app);
		await("alarm row", () -> alarmDao.selAllAlarmsByDeviceInfoNo(9).size() == 1);
		assertEquals(1, alarmDao.selAllAlarmsByDeviceInfoNo(9).get(0).getZoneStaues());
	}

	@Test
	public void doorStationCallOpensTheCallScreenAndTheOpenedLockClosesIt() throws Exception {
		addDevice(11, 2, 13, 35);
		read(3, 15);
		inFront(CallActivity.class);

		// A report from endpoint 2 at ADDR maps to device 11, whose number the started call screen
		// carries.
		gateway.reportAttribute(ADDR, 2, 0x0017, 0x0010, 0x20, 0);
		Intent started = awaitStarted("call screen");
		assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(11, started.getIntExtra("deviceInfoNo", -1));

		CallActivity call = Robolectric.buildActivity(CallActivity.class, started).setup().get();
		// A second report, on cluster 0x0101, must finish the open call screen.
		gateway.reportAttribute(ADDR, 2, 0x0101, 0x0000, 0x30, 2);
		await("call screen closed", call::isFinishing);
	}

	@Test
	public void joiningDeviceOpensTheJoinScreenWhichAddsIt() throws Exception {
		addDevice(1, 1, 256, 1);
		read(3);
		inFront(CallActivity.class);
		DateUtil.setNetTime(60);

		// The new device, at its own address, announces endpoint 1 with appDeviceId 256.
		gateway.announceJoin(2, "00124B00AABBCCDD", new int[] { 1 }, new int[] { 256 });
		Intent started = awaitStarted("join screen");
		assertEquals(DeviceJoinInActivity.class.getName(), started.getComponent().getClassName());
		DeviceJoinInActivity join = Robolectric.buildActivity(DeviceJoinInActivity.class, started).setup().get();
		((EditText) join.findViewById(R.id.name_et)).setText("Lamp");
		join.findViewById(R.id.save_btn).performClick();
		await("device added", join::isFinishing);
		// the gateway's table announcement reads table 3 again meanwhile
		DeviceInfoDao deviceDao = new DeviceInfoDao(app);
		DeviceInfo[] added = new DeviceInfo[1];
		await("device row", () -> (added[0] = deviceDao.selDeviceByAddressAndEndPoint("00124B00AABBCCDD", 1)) != null);
		assertEquals("Lamp", added[0].getDeviceName());
		// The joined device is numbered 2, after device 1, and the gateway's table 3 then holds
		// two rows.
		assertEquals(2, added[0].getDeviceInfoNo());
		assertEquals(2, gateway.getRows(3).size());
	}
}
