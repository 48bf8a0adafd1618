/*
 * Drives the device-management screens with Robolectric against a local gateway server that
 * records the rows each of its tables receives. Each test seeds the local database through the
 * DAOs and, where a screen needs the gateway to know a record already, pushes that record first
 * with inGateway. Screens are opened either with buildActivity or through next, which follows the
 * intent a click started, and pickers are answered with pick. Assertions then check both the
 * server's raw table rows, by byte offset, and the local database. The database checks are awaited
 * because the app reads a changed table back only after the gateway announces the change.
 */
package cc.miterio.smarthome.worldtech.devmgmt;

import static cc.miterio.smarthome.worldtech.TestSupport.await;
import static cc.miterio.smarthome.worldtech.TestSupport.inFront;
import static cc.miterio.smarthome.worldtech.TestSupport.resetLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.ChoiceCompanyActivity;
import cc.miterio.smarthome.worldtech.activity.ChoiceIrActivity;
import cc.miterio.smarthome.worldtech.activity.ChoiceModelActivity;
import cc.miterio.smarthome.worldtech.activity.ChoiceRoomActivity;
import cc.miterio.smarthome.worldtech.activity.ChoiceTypeActivity;
import cc.miterio.smarthome.worldtech.activity.DeviceAddActivity;
import cc.miterio.smarthome.worldtech.activity.DeviceControlActivity;
import cc.miterio.smarthome.worldtech.activity.DeviceInfoListActivity;
import cc.miterio.smarthome.worldtech.activity.EnvironmentActivity;
import cc.miterio.smarthome.worldtech.activity.RoomEditActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.bo.DeviceJoinIn;
import cc.miterio.smarthome.worldtech.bo.DeviceStatus;
import cc.miterio.smarthome.worldtech.bo.Floor;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.dao.CompanyDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceJoinInDao;
import cc.miterio.smarthome.worldtech.dao.DeviceStatusDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import standin.gateway.StandInGateway;


/** Adding, listing and deleting devices, rooms and the environment screen, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {

	/**
	 * Gateway ID and password shared by the server started in setUp and by the Gateway the
	 * application uses.
	 */
	private static final String ID = "0102030405060708090A0B0C";
	private static final String PASSWORD = "123456";
	/**
	 * Extended address of the IR hub; in the delete test the IR device shares it.
	 */
	private static final String HUB = "00124B0000000001";

	private Context app;
	private StandInGateway gateway;
	/**
	 * Created for each test in setUp and destroyed in tearDown, before the server stops.
	 */
	private ServiceController<MinaService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resetLink();
		gateway = new StandInGateway(ID, PASSWORD);
		gateway.start();
		// Saves the loopback address as the UDP address; the server runs in the same process.
		UserStorage.saveUdpIp(app, "127.0.0.1");
		Gateway gw = new Gateway();
		gw.setUdpGatewayId(ID);
		gw.setUdpPassword(PASSWORD);
		gw.setModel(StandInGateway.MODEL);
		// The application's gateway carries the server's ID, password and model.
		BoYunApplication.getInstance().setGateway(gw);
		service = Robolectric.buildService(MinaService.class).create();
		MinaService.setSocketType(SocketType.UDP, app);
	}

	@After
	public void tearDown() {
		service.destroy();
		gateway.stop();
	}

	/** Clicks row position of a list that may not be laid out (as in a popup). */
	private static void clickRow(ListView list, int position) {
		// getView with no convertView builds a fresh row, so the click works without layout;
		// performItemClick then runs the list's item-click listener.
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
	}

	private void room(int no, String name) {
		Room room = new Room();
		room.setRoomNo(no);
		room.setName(name);
		// Writes the room to the local database only; the gateway gets it only through inGateway.
		new RoomDao(app).insRoom(room);
	}

	private static DeviceInfo info(int no, String extAddr, int appDeviceId, int deviceType, String name) {
		DeviceInfo info = new DeviceInfo();
		info.setDeviceInfoNo(no);
		info.setExtAddr(extAddr);
		info.setEndPoint(1);
		info.setDeviceName(name);
		info.setAppDeviceId(appDeviceId);
		info.setDeviceType(deviceType);
		info.setRoomNo(1);
		info.setInClusters("");
		info.setOutClusters("");
		return info;
	}

	/** A joined device with its status, as reading the gateway's tables leaves it. */
	private void device(int no, String extAddr, int appDeviceId, int deviceType, int roomNo, String name) {
		// One number ties the join-in, info and status rows of the device together.
		DeviceJoinIn joinIn = new DeviceJoinIn();
		joinIn.setDeviceJoinInNo(no);
		joinIn.setExtAddr(extAddr);
		joinIn.setActiveType(3);
		joinIn.setEndpointNum(1);
		new DeviceJoinInDao(app).insDeviceJoinIn(joinIn);
		DeviceInfo info = info(no, extAddr, appDeviceId, deviceType, name);
		// Replaces the room 1 that info sets.
		info.setRoomNo(roomNo);
		new DeviceInfoDao(app).insDeviceInfo(info);
		DeviceStatus status = new DeviceStatus();
		status.setDeviceInfoNo(no);
		status.setOffline(1);
		status.setStatus(0xC4);
		status.setSaturation(0x09);
		new DeviceStatusDao(app).insDeviceStatus(status);
	}

	/** A record added to one of the gateway's tables with "tm", as the screens add them. */
	private void inGateway(Object record, int table) throws InterruptedException {
		// A one-element array lets the anonymous receiver store the event that the lambda below
		// reads.
		final int[] event = { -1 };
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				event[0] = intent.getIntExtra("event", -1);
			}
		};
		// Registered before the write so a fast reply is not missed; it uses the same tag string
		// that tableManage is given.
		BroadcastUtil.recBroadcast(receiver, app, "DeviceManagementTest");
		new TableManageAction(app).tableManage(record, table, 0, "DeviceManagementTest");
		// Waits until a broadcast carries event 0; the value -1 means none has arrived yet.
		await("table " + table + " written", () -> event[0] == 0);
		BroadcastUtil.unregisterBroadcast(receiver, app);
	}

	/** The screen a click started, opened. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent the last click queued and checks that it targets the expected screen,
		// then builds the screen from that intent so its extras arrive.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Picks a row of a picker screen (a manage_common_list) and lets its answer arrive. */
	private static void pick(Activity picker, int position) {
		clickRow((ListView) picker.findViewById(R.id.listview), position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void roomEditRefusesAnEmptyOrTooLongNameAndSavesANewRoom() throws Exception {
		RoomEditActivity activity = Robolectric.buildActivity(RoomEditActivity.class).setup().get();
		EditText name = (EditText) activity.findViewById(R.id.roomName_et);
		View save = activity.findViewById(R.id.right_tv);
		name.setText("");
		// An empty name must be refused without a write.
		save.performClick();
		// 17 GBK bytes; 16 is the most a name may have
		name.setText("厨房厨房厨房厨房a");
		save.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Gives a write time to reach the server, had either name been accepted, before table 4 is
		// checked empty.
		Thread.sleep(300);
		assertTrue(gateway.getRows(4).isEmpty());
		assertFalse(activity.isFinishing());

		// Eight GBK characters of 2 bytes each make exactly 16 bytes, the largest name allowed.
		name.setText("厨房厨房厨房厨房");
		save.performClick();
		await("room saved", activity::isFinishing);
		assertEquals(1, gateway.getRows(4).size());
		// the gateway's table announcement reads table 4 again meanwhile
		RoomDao roomDao = new RoomDao(app);
		await("room row", () -> roomDao.selAllRoomItem().stream().anyMatch(r -> "厨房厨房厨房厨房".equals(r.getRoomName())));
	}

	@Test
	public void roomRenamedFromTheRoomScreenKeepsItsFloor() throws Exception {
		Floor upstairs = new Floor();
		upstairs.setFloorNo(51);
		upstairs.setName("Upstairs");
		Room bedroom = new Room();
		bedroom.setRoomNo(2);
		bedroom.setName("Bedroom");
		bedroom.setFloorIndex(51);
		// The floor and the bedroom go into gateway table 4 first, so the rename below has an
		// existing gateway row to change.
		inGateway(upstairs, 4);
		inGateway(bedroom, 4);
		new RoomDao(app).insRoom(bedroom);
		DeviceControlActivity screen = Robolectric.buildActivity(DeviceControlActivity.class,
				new Intent(app, DeviceControlActivity.class).putExtra("room", bedroom)).setup().get();
		// Calls the edit handler directly, with no view.
		screen.editRoom(null);
		RoomEditActivity editor = next(screen, RoomEditActivity.class);
		((EditText) editor.findViewById(R.id.roomName_et)).setText("Kids");
		editor.findViewById(R.id.right_tv).performClick();
		await("room saved", editor::isFinishing);
		// ROW: length (2), number (2), kind, picture, name (16), floor (2, high byte first)
		byte[] row = gateway.getRows(4).get(2);
		assertEquals("Kids", new String(row, 6, 16, "GBK").trim());
		assertEquals(51, row[23]);
		// The local room keeps floor 51 after the rename.
		assertEquals(51, new RoomDao(app).selRoomByRoomNo(2).getFloorIndex());
	}

	@Test
	public void environmentListsTheChosenRoomsSensors() throws Exception {
		room(1, "Living");
		room(2, "Bedroom");
		// Two sensors in rooms 1 and 2 plus a lamp; the list is expected to show both sensors and
		// not the lamp.
		device(1, "00124B0000000001", 770, 37, 1, "Thermometer");
		device(2, "00124B0000000002", 770, 38, 2, "Hygrometer");
		device(3, "00124B0000000003", 256, 1, 2, "Lamp");
		EnvironmentActivity activity = Robolectric.buildActivity(EnvironmentActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.light_lv);
		// Polled, because the list's adapter may not be filled when setup returns.
		await("every room's sensors", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// right_tv opens a popup of rooms, and clicking row 1 narrows the list to the sensor in
		// room 2.
		activity.findViewById(R.id.right_tv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rooms = (ListView) popup.getContentView().findViewById(R.id.room_lv);
		clickRow(rooms, 1);
		await("the bedroom's sensor", () -> list.getAdapter().getCount() == 1);
		assertEquals("Hygrometer", ((DeviceItem) list.getAdapter().getItem(0)).getDeviceName());
	}

	@Test
	public void irDeviceAddedWithThePickersGoesToTheGatewayAndTheDatabase() throws Exception {
		room(1, "Living");
		// The hub, number 1, is written locally and then, together with room 1, to gateway tables
		// 4 and 3, so both sides know it before the add.
		device(1, HUB, 10, 26, 1, "IR hub");
		inGateway(new RoomDao(app).selRoomByRoomNo(1), 4);
		inGateway(new DeviceInfoDao(app).selectDeviceInfoByDeviceInfoNo(1), 3);
		inFront(DeviceAddActivity.class);

		// Each field click starts a picker, which is opened with next and answered with pick: type
		// 0, room 0, IR hub 0, maker 2, then model 1.
		DeviceAddActivity add = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
		add.findViewById(R.id.choiceType_ll).performClick();
		pick(next(add, ChoiceTypeActivity.class), 0);
		add.findViewById(R.id.choiceRoom_ll).performClick();
		pick(next(add, ChoiceRoomActivity.class), 0);
		add.findViewById(R.id.choiceIr_ll).performClick();
		pick(next(add, ChoiceIrActivity.class), 0);
		add.findViewById(R.id.company_ll).performClick();
		pick(next(add, ChoiceCompanyActivity.class), 2);
		add.findViewById(R.id.model_ll).performClick();
		ChoiceModelActivity models = next(add, ChoiceModelActivity.class);
		// The chosen maker's position reaches the model picker as the companyPos extra.
		assertEquals(2, models.getIntent().getIntExtra("companyPos", -1));
		pick(models, 1);
		((EditText) add.findViewById(R.id.deviceName_et)).setText("Aircon");
		add.findViewById(R.id.right_tv).performClick();
		await("device and maker written", add::isFinishing);

		// The expected maker and model names are entry 2 of air_company_en and entry 1 of
		// air_gree.
		String[] companys = app.getResources().getStringArray(R.array.air_company_en);
		String model = app.getResources().getStringArray(R.array.air_gree)[1];
		// The new device takes number 2, after the hub's 1.
		byte[] row = gateway.getRows(3).get(2);
		// The row's 8 bytes from offset 4, in upper-case hex, must equal the hub's address.
		assertEquals(HUB, StringUtil.bytesToHexString(row, 4, 8).toUpperCase());
		assertEquals(5, row[31]);
		// Takes the first row of table 11, where the save writes the maker.
		byte[] maker = gateway.getRows(11).values().iterator().next();
		// Byte 4 is expected to equal 2, the picked maker position.
		assertEquals(2, maker[4]);
		// The maker and model names are 50-byte GBK fields at offsets 6 and 56 (6 + 50), trimmed
		// of padding.
		assertEquals(companys[2], new String(maker, 6, 50, "GBK").trim());
		assertEquals(model, new String(maker, 56, 50, "GBK").trim());

		// the gateway announces each changed table ("tu"), which the app then reads again
		await("maker in the database", () -> new CompanyDao(app).selAllCompanyNos().contains(1));
		// A one-element array lets the polling lambda hand out the row it found.
		DeviceInfo[] stored = new DeviceInfo[1];
		await("device in the database", () -> (stored[0] = new DeviceInfoDao(app).selectDeviceInfoByDeviceInfoNo(2)) != null);
		assertEquals("Aircon", stored[0].getDeviceName());
		// Type 5 and room 1 come from the picks made above.
		assertEquals(5, stored[0].getDeviceType());
		assertEquals(1, stored[0].getRoomNo());
	}

	@Test
	public void deviceListDeletesAGatewayDeviceAndAnIrDeviceFromBoth() throws Exception {
		room(1, "Living");
		device(1, HUB, 10, 26, 1, "IR hub");
		device(2, "00124B0000000002", 256, 1, 1, "Lamp");
		// an IR device on the hub's address
		new DeviceInfoDao(app).insDeviceInfo(info(3, HUB, 255, 5, "Aircon"));
		// All three devices go into gateway table 3, so each delete below has a server row to
		// remove.
		for (int no = 1; no <= 3; no++) {
			inGateway(new DeviceInfoDao(app).selectDeviceInfoByDeviceInfoNo(no), 3);
		}
		DeviceInfoListActivity activity = Robolectric.buildActivity(DeviceInfoListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Checked without waiting, since the list is expected to be filled by the time setup
		// returns.
		assertEquals(3, list.getAdapter().getCount());

		for (String name : new String[] { "Lamp", "Aircon" }) {
			// Each position is found by name, so the test does not depend on list order.
			int position = 0;
			while (!name.equals(((DeviceItem) list.getAdapter().getItem(position)).getDeviceName())) {
				position++;
			}
			View row = list.getAdapter().getView(position, null, list);
			// Calls the long-click listener directly with the row view; the confirm button in the
			// popup it opens starts the delete.
			list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_tv).performClick();
			// Deleting the lamp leaves 2 rows, and deleting the IR device then leaves 1.
			int left = "Lamp".equals(name) ? 2 : 1;
			await(name + " deleted", () -> list.getAdapter().getCount() == left);
		}
		// The server keeps only row 1, the hub's.
		assertEquals(1, gateway.getRows(3).size());
		assertTrue(gateway.getRows(3).containsKey(1));
		// The lamp is gone by address and the IR device by number, while the hub, which shares the
		// IR device's address, stays.
		assertTrue(new DeviceInfoDao(app).selDeviceByAddress("00124B0000000002").isEmpty());
		assertEquals(null, new DeviceInfoDao(app).selectDeviceInfoByDeviceInfoNo(3));
		assertEquals("IR hub", new DeviceInfoDao(app).selectDeviceInfoByDeviceInfoNo(1).getDeviceName());
	}
}
