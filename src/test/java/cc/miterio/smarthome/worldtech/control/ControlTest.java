/*
 * Drives the control screens against a local gateway at 127.0.0.1. setUp sets the app's current
 * gateway id, clears the link statics, starts the gateway with password "888888", creates
 * MinaService and saves the address. Each test seeds devices through addDevice, works a screen,
 * and checks the frames the gateway received at fixed byte offsets. frame picks the n-th received
 * frame whose bytes 4 and 5 match a two-letter command. The generic await runs the main looper
 * until a probe gives a value, treating exceptions as not ready, for up to 15 s.
 */
package cc.miterio.smarthome.worldtech.control;

import static cc.miterio.smarthome.worldtech.TestSupport.inFront;
import static cc.miterio.smarthome.worldtech.TestSupport.minaServiceRunning;
import static cc.miterio.smarthome.worldtech.TestSupport.resetLink;
import static cc.miterio.smarthome.worldtech.TestSupport.updateServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.AirSetActivity;
import cc.miterio.smarthome.worldtech.activity.CustomControlActivity;
import cc.miterio.smarthome.worldtech.activity.DeviceControlActivity;
import cc.miterio.smarthome.worldtech.activity.IrLearnActivity;
import cc.miterio.smarthome.worldtech.activity.MainActivity;
import cc.miterio.smarthome.worldtech.adapter.IntelligentizecontrolAdapter;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceInfrared;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.bo.DeviceJoinIn;
import cc.miterio.smarthome.worldtech.bo.DeviceStatus;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.custom.view.ColorPickView;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfraredDao;
import cc.miterio.smarthome.worldtech.dao.DeviceJoinInDao;
import cc.miterio.smarthome.worldtech.dao.DeviceStatusDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.dao.SceneDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.rgb.NewRgbActivity;
import cc.miterio.smarthome.worldtech.security.activity.NewAirActivity;
import cc.miterio.smarthome.worldtech.security.activity.NewCurtainActivity;
import cc.miterio.smarthome.worldtech.secondLock.activity.ProvisionalUserActivity;
import cc.miterio.smarthome.worldtech.security.activity.TVActivity;
import cc.miterio.smarthome.worldtech.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.gateway.StandInGateway;
import standin.http.UpdateServer;

/** The smart-control screens against the stand-in gateway: IR keys and learning, custom keys, RGB, curtain, door locks, a room's devices, a room added. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {

	/**
	 * Used as both the app's current gateway id and the local gateway's id.
	 */
	private static final String GW = "0A0B0C0D0E0F000102030405";
	/** The IR forwarder the TV and air conditioner belong to. */
	private static final String IR_ADDR = "00124B0000000A01";
	private Context context;
	private StandInGateway gateway;
	private ServiceController<MinaService> service;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Gateway gw = new Gateway();
		gw.setUdpGatewayId(GW);
		BoYunApplication.getInstance().setGateway(gw);
		// process-wide statics: the broadcast manager (receivers of earlier tests' screens), the frame
		// handler
		resetLink();
		gateway = new StandInGateway(GW, "888888");
		gateway.start();
		service = Robolectric.buildService(MinaService.class).create();
		UserStorage.saveUdpIp(context, "127.0.0.1");
	}

	@After
	public void tearDown() {
		// Null when setUp failed before the service was built, so it is skipped; the gateway is
		// still stopped.
		if (service != null) {
			service.destroy();
		}
		gateway.stop();
	}

	@Test
	public void tvKeyLearnedFromIuFrameThenSendsThatCode() throws Exception {
		// TV as device 5, type 6, in room 1.
		addDevice(5, IR_ADDR, 6, "TV", 0, 1);
		TVActivity tv = Robolectric.buildActivity(TVActivity.class,
				new Intent(context, TVActivity.class).putExtra("tvdevice", item(5, 6, "TV", IR_ADDR))).setup().get();
		GridView keys = (GridView) tv.findViewById(R.id.keys_gv);

		// "Mute" (310101) has no code yet: the gateway is asked to learn it and the learning screen opens
		keys.performItemClick(null, 1, 1);
		Intent next = awaitStarted(tv);
		assertEquals(IrLearnActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("310101", next.getStringExtra("order"));
		byte[] iu = await(() -> frame("iu", 0));
		// In "iu" the device number sits at byte 8 and the six-character order at bytes 10 to 15.
		assertEquals(5, iu[8]);
		assertEquals("310101", new String(iu, 10, 6, "US-ASCII"));

		// the gateway reports the learned code (irNo 9) and the learning screen stores it under the TV
		Robolectric.buildActivity(IrLearnActivity.class, next).setup();
		gateway.push(iuFrame(9));
		DeviceInfraredDao irDao = new DeviceInfraredDao(context);
		// The DAO gives null until the code is stored, so the main looper is run until it does
		// not.
		await(() -> irDao.selectDeviceInfoByDeviceInfoNo(5, "310101"));
		DeviceInfrared code = irDao.selectDeviceInfoByDeviceInfoNo(5, "310101");
		assertEquals(9, code.getDeviceInfraredNo());
		// A length of 2 matches byte 18 of iuFrame.
		assertEquals(2, code.getLength());

		// now the key sends the gateway that code's index
		keys.performItemClick(null, 1, 1);
		byte[] ic = await(() -> frame("ic", 0));
		// "ic" carries the code index as two little-endian bytes at 8 and 9: 9 and 0.
		assertEquals(9, ic[8]);
		assertEquals(0, ic[9]);
	}

	@Test
	public void customKeyLearnedIsSavedOnTheGatewayThenListedAndSent() throws Exception {
		// Device 20 with type 555, which the learning intent must carry as deviceType.
		addDevice(20, IR_ADDR, 555, "Remote", 0, 1);
		CustomControlActivity remote = Robolectric.buildActivity(CustomControlActivity.class,
				new Intent(context, CustomControlActivity.class).putExtra("deviceno", 20)
						.putExtra("irdeviceno", 21).putExtra("name", "Remote")).setup().get();
		remote.findViewById(R.id.right_tv).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Fan");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent learn = awaitStarted(remote);
		assertEquals(555, learn.getIntExtra("deviceType", -1));
		assertEquals("add", learn.getStringExtra("type"));

		// the learned code (irNo 3) is kept and the key goes to the gateway's table 25
		IrLearnActivity learning = Robolectric.buildActivity(IrLearnActivity.class, learn).setup().get();
		gateway.push(iuFrame(3));
		byte[] tm = await(() -> frame("tm", 0));
		// Byte 8 is the table number, 25.
		assertEquals(25, tm[8]);
		// record: id, irdeviceindex, deviceindex, deviceinfraredno (2 bytes LE each), name
		assertEquals(1, tm[13]);
		assertEquals(21, tm[15]);
		assertEquals(20, tm[17]);
		assertEquals(3, tm[19]);
		assertEquals("Fan", new String(tm, 21, 3, "US-ASCII"));
		// The learning screen finishes with result code 11.
		await(() -> learning.isFinishing() ? learning : null);
		assertEquals(11, shadowOf(learning).getResultCode());

		// with result 11 the screen reads table 25 again, lists the key and sends its code
		shadowOf(remote).receiveResult(learn, 11, shadowOf(learning).getResultIntent());
		GridView keys = (GridView) remote.findViewById(R.id.customcontrol_gv);
		// The grid fills after table 25 is read again, with exactly one key.
		await(() -> keys.getAdapter().getCount() == 1 ? keys : null);
		keys.performItemClick(null, 0, 0);
		byte[] ic = await(() -> frame("ic", 0));
		assertEquals(3, ic[8]);
	}

	@Test
	public void airConditionerLearnsModeAndTemperatureThenSendsIt() throws Exception {
		// Air conditioner as device 6, type 5.
		addDevice(6, IR_ADDR, 5, "AC", 0, 1);
		NewAirActivity air = Robolectric.buildActivity(NewAirActivity.class,
				new Intent(context, NewAirActivity.class).putExtra("air", item(6, 5, "AC", IR_ADDR))).setup().get();
		// auto -> heat at 26: no code learned, so the learning screen opens for this air conditioner
		air.findViewById(R.id.air_mode_btn).performClick();
		Intent setIntent = shadowOf(air).getNextStartedActivity();
		assertEquals(AirSetActivity.class.getName(), setIntent.getComponent().getClassName());
		assertEquals(6, setIntent.getIntExtra("deviceInfoNo", -1));
		// Checked right away: with no learned code nothing is sent as "ic".
		assertNull(frame("ic", 0));

		// heat is "4" and 27 degrees: order 242227, learned as "242227%27°" and handed on with a closing "%"
		AirSetActivity set = Robolectric.buildActivity(AirSetActivity.class, setIntent).setup().get();
		// One mode click and one temperature step, then irSet is called directly with no view.
		set.findViewById(R.id.learn_air_model).performClick();
		set.findViewById(R.id.learn_temp_up).performClick();
		set.irSet(null);
		Intent learn = awaitStarted(set);
		// "242227" plus "%27°" plus the closing "%" gives the order compared here.
		assertEquals("242227%27°%", learn.getStringExtra("order"));
		assertEquals(5, learn.getIntExtra("deviceType", -1));
		byte[] iu = await(() -> frame("iu", 0));
		assertEquals(6, iu[8]);
		assertEquals("242227", new String(iu, 10, 6, "US-ASCII"));

		// once the code is kept, heat at 27 goes out as that code
		DeviceInfraredDao irDao = new DeviceInfraredDao(context);
		// Stores code 12 for device 6 under order "242227" directly, in place of a finished
		// learning run.
		irDao.insDeviceInfrared(irCode(12, 6, "242227"));
		air.findViewById(R.id.air_temp_up_btn).performClick();
		// The temperature button now sends that code, so byte 8 of "ic" is 12.
		byte[] ic = await(() -> frame("ic", 0));
		assertEquals(12, ic[8]);
	}

	@Test
	public void pickedColourSendsHueThenLevelToTheLamp() throws Exception {
		String addr = "00124B0000000B01";
		addDevice(7, addr, 32, "RGB", 1, 1);
		DeviceInfo lamp = new DeviceInfoDao(context).selectDeviceInfoByDeviceInfoNo(7);
		// The threads alive before the screen, to compare with those alive after it is destroyed.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<NewRgbActivity> screen = Robolectric.buildActivity(NewRgbActivity.class,
				new Intent(context, NewRgbActivity.class).putExtra("deviceInfo", lamp)).setup();
		NewRgbActivity rgb = screen.get();
		ColorPickView picker = (ColorPickView) rgb.findViewById(R.id.color_picker_view);
		// A 200 by 200 layout gives the touch coordinates a fixed place on the wheel.
		picker.layout(0, 0, 200, 200);
		// the right edge of the wheel is pure red
		touch(picker, MotionEvent.ACTION_DOWN, 199, 100);
		touch(picker, MotionEvent.ACTION_UP, 199, 100);
		// Frame 0 of "dc" is the hue command and frame 1 the level command.
		byte[] hue = await(() -> frame("dc", 0));
		byte[] level = await(() -> frame("dc", 1));
		// Bytes 9 to 16 hold the lamp's address, compared as uppercase hex.
		assertEquals(addr, hex(hue, 9, 8));
		// cluster reads bytes 22 and 23 little-endian: 0x0300 for hue, 0x0008 for level.
		assertEquals(0x0300, cluster(hue));
		assertEquals(6, hue[25]);
		assertEquals(0, hue[26]);
		// 240 is cast because Java bytes are signed; the stored byte reads as -16.
		assertEquals((byte) 240, hue[27]);
		assertEquals(addr, hex(level, 9, 8));
		assertEquals(0x0008, cluster(level));
		assertEquals(0, level[25]);

		// a preset from the mode menu goes out the same way
		rgb.findViewById(R.id.modelimageview).performClick();
		ViewGroup content = (ViewGroup) rgb.findViewById(android.R.id.content);
		// The seventh child from the end of the content view is clicked as a preset. It must give
		// a third and fourth "dc" frame, hue then level.
		content.getChildAt(content.getChildCount() - 7).performClick();
		assertEquals(0x0300, cluster(await(() -> frame("dc", 2))));
		assertEquals(0x0008, cluster(await(() -> frame("dc", 3))));
		// leaving the screen ends its worker threads
		screen.pause().stop().destroy();
		// Waits until no HandlerThread absent from the earlier snapshot is still alive; rgb only
		// serves as a non-null value.
		await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof HandlerThread && !before.contains(t)) ? rgb : null);
	}

	@Test
	public void curtainOpenAndCloseSendTheirFrames() throws Exception {
		String addr = "00124B0000000C01";
		addDevice(8, addr, 8, "Curtain", 1, 1);
		NewCurtainActivity curtain = Robolectric.buildActivity(NewCurtainActivity.class,
				new Intent(context, NewCurtainActivity.class).putExtra("curtaindevice", item(8, 8, "Curtain", addr)))
				.setup().get();
		curtain.findViewById(R.id.open_btn).performClick();
		byte[] open = await(() -> frame("dc", 0));
		curtain.findViewById(R.id.close_btn).performClick();
		byte[] close = await(() -> frame("dc", 1));
		assertEquals(addr, hex(open, 9, 8));
		// Both curtain frames use cluster 0x0102. Byte 25 is 0 for open and 1 for close.
		assertEquals(0x0102, cluster(open));
		assertEquals(0, open[25]);
		assertEquals(0x0102, cluster(close));
		assertEquals(1, close[25]);
	}

	@Test
	public void doorLockOpensWithPasswordAndLeadsToItsTemporaryUsers() throws Exception {
		String addr = "00124B0000000E01";
		// Lock as device 13, type 103, in room 1.
		addDevice(13, addr, 103, "Front door", 0, 1);
		DeviceItem lock = item(13, 103, "Front door", addr);
		WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(context, WXEntryActivity.class).putExtra("lock", lock)).setup().get();
		((EditText) screen.findViewById(R.id.lock_pwd_et)).setText("123456");
		screen.findViewById(R.id.lock_open_btn).performClick();
		byte[] open = await(() -> frame("dc", 0));
		assertEquals(0x0120, cluster(open));
		// Byte 30 is 8, WXEntryActivity's open command.
		assertEquals(8, open[30]);
		// WXEntryActivity shows this toast only when operLock gets state 0 for this address and
		// command 8 before its 8 s timeout.
		await(() -> context.getString(R.string.opend_door_success).equals(ShadowToast.getTextOfLatestToast()) ? 1 : null);

		screen.findViewById(R.id.lock_provisional_user_tv).performClick();
		Intent users = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProvisionalUserActivity.class.getName(), users.getComponent().getClassName());
		// The temporary-user screen gets the same lock, checked by address.
		assertEquals(addr, ((DeviceItem) users.getSerializableExtra("lock")).getExtAddr());
	}

	@Test
	public void roomScreenListsTheRoomsDevicesByGroup() {
		Room kitchen = new Room();
		kitchen.setRoomNo(2);
		kitchen.setName("Kitchen");
		new RoomDao(context).insRoom(kitchen);
		// Two devices go in the kitchen (room 2) and one in room 1, which must not be listed.
		addDevice(10, "00124B0000000D01", 1, "Lamp", 1, 2);
		addDevice(11, "00124B0000000D02", 37, "Thermometer", 1, 2);
		addDevice(12, "00124B0000000D03", 1, "Hall lamp", 1, 1);
		DeviceControlActivity activity = Robolectric.buildActivity(DeviceControlActivity.class,
				new Intent(context, DeviceControlActivity.class).putExtra("room", kitchen)).setup().get();
		ExpandableListView lv = (ExpandableListView) activity.findViewById(R.id.devicecontrol_lv);
		IntelligentizecontrolAdapter adapter = (IntelligentizecontrolAdapter) lv.getExpandableListAdapter();
		// The lamp is the only child of group 0, the thermometer the only child of group 5, and
		// group 1 is empty.
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals("Lamp", ((DeviceItem) adapter.getChild(0, 0)).getDeviceName());
		assertEquals(1, adapter.getChildrenCount(5));
		assertEquals("Thermometer", ((DeviceItem) adapter.getChild(5, 0)).getDeviceName());
		assertEquals(0, adapter.getChildrenCount(1));
	}

	@Test
	public void roomScreenOpensTheOlderDoorLockWithThePassword() throws Exception {
		Room hall = new Room();
		hall.setRoomNo(3);
		hall.setName("Hall");
		new RoomDao(context).insRoom(hall);
		String addr = "00124B0000000F01";
		// Type 36 lock as device 14 in the hall, room 3.
		addDevice(14, addr, 36, "Back door", 0, 3);
		DeviceControlActivity activity = Robolectric.buildActivity(DeviceControlActivity.class,
				new Intent(context, DeviceControlActivity.class).putExtra("room", hall)).setup().get();
		ExpandableListView lv = (ExpandableListView) activity.findViewById(R.id.devicecontrol_lv);
		// the locks' group (3), its first row
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// the gateway has no remote password: the project password opens the lock
		((EditText) popup.getContentView().findViewById(R.id.password_et)).setText("888888");
		popup.getContentView().findViewById(R.id.confirm_tv).performClick();
		byte[] open = await(() -> frame("dc", 0));
		assertEquals(addr, hex(open, 9, 8));
		// The frame uses cluster 0x0101 with 1 at byte 25, and the popup closes after confirm.
		assertEquals(0x0101, cluster(open));
		assertEquals(1, open[25]);
		assertFalse(popup.isShowing());
	}

	@Test
	public void roomAddedInTheRoomsPopupIsHeldOnceWithItsScenes() throws Exception {
		// The service listing, an update server and MainActivity in front are all needed for the
		// "tu" re-reads to run.
		minaServiceRunning();
		UpdateServer updates = updateServer();
		// the gateway's table announcements ("tu") are read again while the main screen is in front
		inFront(MainActivity.class);
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.showLeftOrRightMenu(1);
			main.findViewById(R.id.smart_controlly).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.add_roomly).performClick();
			View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			((EditText) pop.findViewById(R.id.nameedit)).setText("Garage");
			pop.findViewById(R.id.confirm).performClick();
			// the gateway's answer and its "tu" for table 4 arrive before the main thread handles either
			for (int i = 0; i < 100 && gateway.getRows(4).isEmpty(); i++) {
				Thread.sleep(20);
			}
			Thread.sleep(300);

			// the room and its all-on and all-off scenes reach the gateway, the grid shows the room
			GridView grid = (GridView) main.findViewById(R.id.roomgridview);
			// Table 5 must get two rows, the room's scenes, and the grid must show the room.
			await(() -> gateway.getRows(5).size() == 2 && grid.getAdapter().getCount() > 0 ? grid : null);
			// and each table the gateway announced is read again
			long end = System.currentTimeMillis() + 1500;
			// Keeps running the main looper for 1.5 s more; end only serves as a non-null value
			// once that time has passed.
			await(() -> System.currentTimeMillis() > end ? end : null);
			// After the re-reads there is still one room and two scenes, with no duplicates.
			assertEquals(1, grid.getAdapter().getCount());
			assertEquals(1, new RoomDao(context).selAllRoom().size());
			assertEquals(2, new SceneDao(context).selAllSceneId().size());
		} finally {
			// Stops the update server even when an assertion fails.
			updates.stop();
		}
	}

	// ------------------------------------------------------------------ helpers

	private void addDevice(int no, String extAddr, int type, String name, int status, int roomNo) {
		// Adds one device as the screens read it: a join-in row with active type 3, the device
		// info with endpoint 1, type, name and room, and a status row with offline set to 1.
		DeviceJoinIn joinIn = new DeviceJoinIn();
		joinIn.setDeviceJoinInNo(no);
		joinIn.setExtAddr(extAddr);
		joinIn.setActiveType(3);
		new DeviceJoinInDao(context).insDeviceJoinIn(joinIn);
		DeviceInfo d = new DeviceInfo();
		d.setDeviceInfoNo(no);
		d.setExtAddr(extAddr);
		d.setEndPoint(1);
		d.setDeviceType(type);
		d.setDeviceName(name);
		d.setRoomNo(roomNo);
		// insDeviceInfo must return 0, or the test stops here.
		assertEquals(0, new DeviceInfoDao(context).insDeviceInfo(d));
		DeviceStatus s = new DeviceStatus();
		s.setDeviceInfoNo(no);
		s.setStatus(status);
		s.setOffline(1);
		new DeviceStatusDao(context).insDeviceStatus(s);
	}


	/**
	 * Builds the DeviceItem a screen gets as an extra, with endpoint 1 as addDevice stores and
	 * online set to 1.
	 */
	private static DeviceItem item(int no, int type, String name, String extAddr) {
		DeviceItem item = new DeviceItem();
		item.setDeviceNo(no);
		item.setDeviceType(type);
		item.setDeviceName(name);
		item.setExtAddr(extAddr);
		item.setEndPoint(1);
		item.setOnLine(1);
		return item;
	}

	private static DeviceInfrared irCode(int irNo, int deviceNo, String order) {
		DeviceInfrared ir = new DeviceInfrared();
		ir.setDeviceInfraredNo(irNo);
		ir.setDeviceIndex(deviceNo);
		ir.setOrder(order);
		ir.setDeviceAddress(IR_ADDR);
		// A one-byte code with a matching length of 1.
		ir.setIr(new byte[] { 1 });
		ir.setLength(1);
		return ir;
	}

	/** "iu" as the gateway reports a learned code: irNo at 7, forwarder address at 9, length at 18, code from 20. */
	private static byte[] iuFrame(int irNo) {
		// 22 bytes: header "hd", total length 22 at byte 3 and command "iu" at bytes 4 and 5. The
		// last address byte is 1, and two code bytes match the length 2 at byte 18.
		byte[] f = new byte[22];
		f[0] = 'h';
		f[1] = 'd';
		f[3] = 22;
		f[4] = 'i';
		f[5] = 'u';
		f[7] = (byte) irNo;
		f[16] = 1;
		f[18] = 2;
		f[20] = 0x55;
		f[21] = 0x2A;
		return f;
	}

	/** The n-th frame (from 0) of this command the gateway got, or null. */
	private byte[] frame(String cmd, int n) {
		List<byte[]> found = new ArrayList<byte[]>();
		for (byte[] f : gateway.getReceived()) {
			// Bytes 4 and 5 hold the command letters in every frame this class reads.
			if (f[4] == cmd.charAt(0) && f[5] == cmd.charAt(1)) {
				found.add(f);
			}
		}
		return found.size() > n ? found.get(n) : null;
	}

	private static int cluster(byte[] dc) {
		// Each byte is masked before shifting, so values of 0x80 and above are not sign-extended.
		return (dc[22] & 0xff) | (dc[23] & 0xff) << 8;
	}

	private static String hex(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = off; i < off + len; i++) {
			// Two uppercase hex digits per byte, matching how the address constants are written.
			sb.append(String.format("%02X", b[i] & 0xff));
		}
		return sb.toString();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both down and up times are now with meta state 0. The event is recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static Intent awaitStarted(Activity activity) throws InterruptedException {
		// getNextStartedActivity gives null until a start is recorded, so this polls until one is.
		return await(() -> shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Unlike a Supplier it may throw, so DAO lookups can be used as probes directly.
	 */
	private interface Probe<T> {
		T get() throws Exception;
	}

	/** Runs the main looper until probe gives a value (15 s at most). */
	private static <T> T await(Probe<T> probe) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			try {
				T value = probe.get();
				if (value != null) {
					return value;
				}
			} catch (Exception e) {
				// not there yet
			}
			// Fails with "timed out" once 15 s have passed without a value.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The looper is run between probes, so posted work and handler messages go ahead while
			// the test waits.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
