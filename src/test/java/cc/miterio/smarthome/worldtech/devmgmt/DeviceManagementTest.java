package cc.miterio.smarthome.worldtech.devmgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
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
import cc.miterio.smarthome.worldtech.activity.EnvironmentActivity;
import cc.miterio.smarthome.worldtech.activity.RoomEditActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.bo.DeviceJoinIn;
import cc.miterio.smarthome.worldtech.bo.DeviceStatus;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceJoinInDao;
import cc.miterio.smarthome.worldtech.dao.DeviceStatusDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.mina.MinaClientHandler;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import standin.gateway.StandInGateway;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Adding, listing and deleting devices, rooms and the environment screen, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {

	private static final String ID = "0102030405060708090A0B0C";
	private static final String PASSWORD = "123456";

	private Context app;
	private StandInGateway gateway;
	private ServiceController<MinaService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// process-wide singletons that hold the application of the test that made them
		Field f = MinaClientHandler.class.getDeclaredField("minaClientHandler");
		f.setAccessible(true);
		f.set(null, null);
		f = LocalBroadcastManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		gateway = new StandInGateway(ID, PASSWORD);
		gateway.start();
		UserStorage.saveUdpIp(app, "127.0.0.1");
		Gateway gw = new Gateway();
		gw.setUdpGatewayId(ID);
		gw.setUdpPassword(PASSWORD);
		gw.setModel(StandInGateway.MODEL);
		BoYunApplication.getInstance().setGateway(gw);
		service = Robolectric.buildService(MinaService.class).create();
		MinaService.setSocketType(SocketType.UDP, app);
	}

	@After
	public void tearDown() {
		service.destroy();
		gateway.stop();
	}

	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("no " + what);
			}
			Thread.sleep(10);
		}
	}

	/** Clicks row position of a list that may not be laid out (as in a popup). */
	private static void clickRow(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
	}

	private void room(int no, String name) {
		Room room = new Room();
		room.setRoomNo(no);
		room.setName(name);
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
		DeviceJoinIn joinIn = new DeviceJoinIn();
		joinIn.setDeviceJoinInNo(no);
		joinIn.setExtAddr(extAddr);
		joinIn.setActiveType(3);
		joinIn.setEndpointNum(1);
		new DeviceJoinInDao(app).insDeviceJoinIn(joinIn);
		DeviceInfo info = info(no, extAddr, appDeviceId, deviceType, name);
		info.setRoomNo(roomNo);
		new DeviceInfoDao(app).insDeviceInfo(info);
		DeviceStatus status = new DeviceStatus();
		status.setDeviceInfoNo(no);
		status.setOffline(1);
		status.setStatus(0xC4);
		status.setSaturation(0x09);
		new DeviceStatusDao(app).insDeviceStatus(status);
	}

	@Test
	public void roomEditRefusesAnEmptyOrTooLongNameAndSavesANewRoom() throws Exception {
		RoomEditActivity activity = Robolectric.buildActivity(RoomEditActivity.class).setup().get();
		EditText name = (EditText) activity.findViewById(R.id.roomName_et);
		View save = activity.findViewById(R.id.right_tv);
		name.setText("");
		save.performClick();
		// 17 GBK bytes; 16 is the most a name may have
		name.setText("厨房厨房厨房厨房a");
		save.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		assertTrue(gateway.getRows(4).isEmpty());
		assertFalse(activity.isFinishing());

		name.setText("厨房厨房厨房厨房");
		save.performClick();
		await("room saved", activity::isFinishing);
		assertEquals(1, gateway.getRows(4).size());
		assertEquals("厨房厨房厨房厨房", new RoomDao(app).selAllRoomItem().get(0).getRoomName());
	}

	@Test
	public void environmentListsTheChosenRoomsSensors() throws Exception {
		room(1, "Living");
		room(2, "Bedroom");
		device(1, "00124B0000000001", 770, 37, 1, "Thermometer");
		device(2, "00124B0000000002", 770, 38, 2, "Hygrometer");
		device(3, "00124B0000000003", 256, 1, 2, "Lamp");
		EnvironmentActivity activity = Robolectric.buildActivity(EnvironmentActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.light_lv);
		await("every room's sensors", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		activity.findViewById(R.id.right_tv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rooms = (ListView) popup.getContentView().findViewById(R.id.room_lv);
		clickRow(rooms, 1);
		await("the bedroom's sensor", () -> list.getAdapter().getCount() == 1);
		assertEquals("Hygrometer", ((DeviceItem) list.getAdapter().getItem(0)).getDeviceName());
	}
}
