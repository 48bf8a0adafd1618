/*
 * Tests CameraEditActivity against a local gateway reached over UDP at 127.0.0.1. setUp clears the
 * link statics, starts the gateway, points the app and MinaService at it, and seeds two rooms and
 * camera 3 for the current gateway. The test checks that a name too long in GBK is refused with a
 * toast before sending. It then checks that a valid edit finishes the screen, is stored locally,
 * and appears in the gateway's table 10 row at fixed byte offsets.
 */
package cc.miterio.smarthome.worldtech.cam;

import static cc.miterio.smarthome.worldtech.TestSupport.await;
import static cc.miterio.smarthome.worldtech.TestSupport.resetLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.CameraEditActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.OCamera;
import cc.miterio.smarthome.worldtech.dao.CameraDao;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import standin.gateway.StandInGateway;

import java.nio.charset.Charset;

/** CameraEditActivity against the stand-in gateway on 127.0.0.1 (the gateway address setting). */
@RunWith(RobolectricTestRunner.class)
public class CameraEditTest {

	/**
	 * Used as the gateway's id, the app's current gateway id and every seeded row's gatewayId, so
	 * the screen and DAOs see these rows as the current gateway's.
	 */
	private static final String ID = "0102030405060708090A0B0C";
	private Context app;
	private StandInGateway gateway;
	private ServiceController<MinaService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Runs before the gateway and service start, so no link or receiver from an earlier test
		// remains.
		resetLink();
		gateway = new StandInGateway(ID, "123456");
		gateway.start();
		UserStorage.saveUdpIp(app, "127.0.0.1");
		Gateway gw = new Gateway();
		gw.setUdpGatewayId(ID);
		BoYunApplication.getInstance().setGateway(gw);
		service = Robolectric.buildService(MinaService.class).create();
		MinaService.setSocketType(SocketType.UDP, app);

		SQLiteDatabase db = new DBHelder(app).getWritableDatabase();
		// Rooms 1 and 2; the room list must show exactly these two.
		for (int no = 1; no <= 2; no++) {
			ContentValues room = new ContentValues();
			room.put("floorAndRoomNo", no);
			room.put("type", 1);
			room.put("name", "room" + no);
			room.put("gatewayId", ID);
			db.insert("floorAndRoom", null, room);
		}
		ContentValues camera = new ContentValues();
		camera.put("cameraNo", 3);
		camera.put("url", "0");
		camera.put("ip", "192.168.1.10");
		camera.put("port", 0);
		camera.put("type", 6);
		camera.put("uid", "CAMTEST0000000000001");
		camera.put("user", "admin");
		camera.put("password", "888888");
		// Seeded in room 1 so the test can move it to room 2 and check the change.
		camera.put("roomNo", 1);
		camera.put("name", "door");
		camera.put("gatewayId", ID);
		db.insert("camera", null, camera);
		db.close();
	}

	@After
	public void tearDown() {
		// The service is destroyed before the gateway stops.
		service.destroy();
		gateway.stop();
	}

	@Test
	public void editedCameraGoesToTheGatewaysCameraTableAndIsStored() throws Exception {
		CameraEditActivity activity = Robolectric.buildActivity(CameraEditActivity.class, new Intent().putExtra("id", 3))
				.setup().get();
		EditText name = (EditText) activity.findViewById(R.id.deviceName_et);
		assertEquals("door", name.getText().toString());
		ListView rooms = (ListView) activity.findViewById(R.id.room_lv);
		// The room adapter is filled after setup, so the main looper is run until both rooms
		// appear.
		await("rooms", () -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2);

		// nine Chinese characters are 18 GBK bytes: refused before anything is sent
		name.setText("摄像头摄像头摄像头");
		activity.findViewById(R.id.right_tv).performClick();
		assertEquals(activity.getString(R.string.device_name_tooLong_error), ShadowToast.getTextOfLatestToast());

		name.setText("hall");
		// The second row is room 2, which the stored camera must then carry.
		rooms.performItemClick(rooms.getAdapter().getView(1, null, rooms), 1, 1);
		activity.findViewById(R.id.right_tv).performClick();
		await("saved", activity::isFinishing);

		// the gateway's table announcement reads table 10 again meanwhile
		CameraDao cameraDao = new CameraDao(app);
		OCamera[] stored = new OCamera[1];
		// Polls because the row can be missing while table 10 is read again.
		await("camera row", () -> (stored[0] = cameraDao.selCameraByCameraNo(3)) != null);
		assertEquals("hall", stored[0].getName());
		assertEquals(2, stored[0].getRoomNo());
		// Table 10 holds one row, stored under camera number 3.
		assertEquals(1, gateway.getRows(10).size());
		// ROW: length (2), then the record: room at 144 (2, LE), name at 146 (16)
		byte[] row = gateway.getRows(10).get(3);
		// Two little-endian bytes: row[146] plus row[147] shifted by 8 gives 2 for room 2.
		assertEquals(2, row[2 + 144] | row[2 + 145] << 8);
		// The 16-byte GBK name field must start with "hall" followed by a NUL.
		assertTrue(new String(row, 2 + 146, 16, Charset.forName("GBK")).startsWith("hall\0"));
	}
}
