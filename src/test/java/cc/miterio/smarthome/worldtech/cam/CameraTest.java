/*
 * Tests the TUTK camera classes against camera devices listed in the CameraDevice.SETTING system
 * property as "UID=password". setUp gives each test a fresh password from System.nanoTime, and
 * tearDown clears the property and stops an update server if a test started one. connect and last
 * collect and read the session and channel states a MyCamera reports. The screen tests build
 * activities with their intents and wait on the main looper until the screen reaches the state
 * being checked. The last test follows a password change from the monitor tab's settings dialog
 * into live view.
 */
package cc.miterio.smarthome.worldtech.cam;

import static cc.miterio.smarthome.worldtech.TestSupport.await;
import static cc.miterio.smarthome.worldtech.TestSupport.minaServiceRunning;
import static cc.miterio.smarthome.worldtech.TestSupport.updateServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.MainActivity;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.fragment.SecurityFragment;
import cc.miterio.smarthome.worldtech.tutk.EditCDeviceActivity;
import cc.miterio.smarthome.worldtech.tutk.EventListActivity;
import cc.miterio.smarthome.worldtech.tutk.GridViewGalleryActivity;
import cc.miterio.smarthome.worldtech.tutk.NewNewLiveViewActivity;
import cc.miterio.smarthome.worldtech.tutk.bo.MyCamera;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraDevice;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.http.UpdateServer;

/** The TUTK cameras against the stand-in camera devices named by the "tutk.cameras" setting. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	/**
	 * The only camera UID listed in the setting; the test with a different UID expects it to be
	 * refused.
	 */
	private static final String UID = "CAMTEST0000000000001";
	private UpdateServer updates;

	@Before
	public void setUp() {
		// The nanoTime digits make a password that no other test's camera shares.
		System.setProperty(CameraDevice.SETTING, UID + "=" + System.nanoTime());
	}

	@After
	public void tearDown() {
		System.clearProperty(CameraDevice.SETTING);
		if (updates != null) {
			updates.stop();
		}
	}

	private static String password() {
		// The text after "=" is the password; the nanoTime digits contain no "=".
		return System.getProperty(CameraDevice.SETTING).split("=")[1];
	}

	/** Session and channel states the camera reports, as "s<state>" / "c<state>". */
	private static BlockingQueue<String> connect(String uid, String password) {
		// Filled from the listener, which may run on camera threads, so a blocking queue lets the
		// test thread wait with a timeout.
		final BlockingQueue<String> states = new LinkedBlockingQueue<String>();
		MyCamera camera = new MyCamera("door", uid, "admin", password);
		// Only the session and channel callbacks record anything; the frame and IO-control
		// callbacks are empty.
		camera.registerIOTCListener(new IRegisterIOTCListener() {
			public void receiveFrameData(Camera c, int ch, Bitmap bmp) {}
			public void receiveFrameDataForMediaCodec(Camera c, int t, byte[] b, int s, int id, byte[] p, boolean i, int n) {}
			public void receiveFrameInfo(Camera c, int ch, long r, int f, int o, int n, int x) {}
			public void receiveSessionInfo(Camera c, int state) {
				states.add("s" + state);
			}
			public void receiveChannelInfo(Camera c, int ch, int state) {
				states.add("c" + state);
			}
			public void receiveIOCtrlData(Camera c, int ch, int type, byte[] data) {}
		});
		// Connects by UID, then starts channel 0 with account "admin" and the given password.
		camera.connect(uid);
		camera.start(0, "admin", password);
		return states;
	}

	/**
	 * Takes count states in order, waiting up to 5 s for each, and returns the last. If that last
	 * wait times out, the result is null and the assertion fails.
	 */
	private static String last(BlockingQueue<String> states, int count) throws InterruptedException {
		String state = null;
		for (int i = 0; i < count; i++) {
			state = states.poll(5, TimeUnit.SECONDS);
		}
		return state;
	}

	@Test
	public void cameraConnectsOnlyWithItsOwnPassword() throws Exception {
		// Each call uses a new MyCamera. The counts are how many states each case reports up to
		// the one compared.
		assertEquals("c2", last(connect(UID, password()), 4));
		assertEquals("c5", last(connect(UID, "wrong"), 4));
		assertEquals("s4", last(connect("CAMTEST0000000000009", password()), 2));
	}

	/**
	 * Runs up to 250 rounds of 20 ms (about 5 s) and does not fail on its own; the assertions that
	 * follow fail instead.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void eventListShowsTheCamerasEvents() throws Exception {
		// Records one event for the camera on channel 0, and the list must then show exactly that
		// entry.
		assertTrue(CameraDevice.recordEvent(UID, 0, 1));
		Intent intent = new Intent().putExtra("dev_uid", UID).putExtra("dev_nickname", "door")
				.putExtra("view_acc", "admin").putExtra("view_pwd", password()).putExtra("camera_channel", 0);
		EventListActivity activity = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.event_lv);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(0).toString().endsWith(activity.getString(R.string.alerm_motion_alarm)));

		// The same intent with a wrong password: the status shows the wrong-password text and the
		// list never gets an adapter.
		intent.putExtra("view_pwd", "wrong");
		activity = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
		TextView status = (TextView) activity.findViewById(R.id.status_tv);
		String wrong = activity.getString(R.string.connstus_wrong_password);
		waitFor(() -> wrong.equals(status.getText().toString()));
		assertEquals(wrong, status.getText().toString());
		assertEquals(null, ((ListView) activity.findViewById(R.id.event_lv)).getAdapter());
	}

	@Test
	public void galleryShowsSnapshotsAndRecordings() throws Exception {
		File root = Files.createTempDirectory("gallery").toFile();
		// The gallery reads the Snapshot and Record folders under the camera's UID, so both are
		// made inside a fresh temporary directory.
		File images = new File(root, "Snapshot/" + UID);
		File videos = new File(root, "Record/" + UID);
		images.mkdirs();
		videos.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(images, "20240101120000.png"));
		// Writes a real 8 by 8 PNG into the snapshot folder.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// An empty file is enough for the recording entry.
		new File(videos, "20240101120500.mp4").createNewFile();
		Intent intent = new Intent().putExtra("snap", UID).putExtra("images_path", images.getPath())
				.putExtra("videos_path", videos.getPath());
		GridViewGalleryActivity activity = Robolectric.buildActivity(GridViewGalleryActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gallery_gv);
		// Both files are listed, the snapshot first and the recording second.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("20240101120000.png", ((File) grid.getAdapter().getItem(0)).getName());
		assertEquals("20240101120500.mp4", ((File) grid.getAdapter().getItem(1)).getName());
	}

	@Test
	public void passwordChangedInTheCamerasSettingsIsTheOneLiveViewFromTheMonitorTabUses() throws Exception {
		// after a login: the gateway logged in last holds the camera
		Context app = RuntimeEnvironment.getApplication();
		// Sets up what a login leaves behind: the gateway address, MinaService listed as running,
		// an update server, and the gateway flagged as logged in last.
		UserStorage.saveUdpIp(app, "127.0.0.1");
		minaServiceRunning();
		updates = updateServer();
		Gateway gateway = new Gateway();
		gateway.setUdpGatewayId("0102030405060708090A0B0C");
		gateway.setLastLoginFlag(1);
		new GatewayDao(app).insGateway(gateway);
		// The camera row belongs to that gateway and holds the current password from the setting.
		ContentValues camera = new ContentValues();
		camera.put("cameraNo", 1);
		camera.put("type", 6);
		camera.put("uid", UID);
		camera.put("user", "admin");
		camera.put("password", password());
		camera.put("name", "door");
		camera.put("gatewayId", "0102030405060708090A0B0C");
		SQLiteDatabase db = new DBHelder(app).getWritableDatabase();
		db.insert("camera", null, camera);
		db.close();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens the side menu, then the monitor tab, and lets the main looper settle.
		main.showLeftOrRightMenu(1);
		main.findViewById(R.id.monitorly).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView cameras = (ListView) main.findViewById(R.id.camera_lv);
		// Waits until the first camera in SecurityFragment.DeviceList reports Online.
		await("camera connected", () -> SecurityFragment.DeviceList.get(0).Online);
		// More, then Settings: the camera takes door9999
		cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.more_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.set_btn).performClick();
		Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
		EditCDeviceActivity edit = Robolectric.buildActivity(EditCDeviceActivity.class, settings).setup().get();
		TextView editStatus = (TextView) edit.findViewById(R.id.status_tv);
		// The settings screen is edited only after its status shows connected.
		await("settings connected", () -> edit.getString(R.string.connstus_connected).equals(editStatus.getText().toString()));
		((EditText) edit.findViewById(R.id.pwd_et)).setText("door9999");
		// Saving finishes the screen once the password is taken.
		edit.findViewById(R.id.right_tv).performClick();
		await("password taken", edit::isFinishing);
		// Hands the settings result back to the main screen, as the system would.
		shadowOf(main).receiveResult(settings, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

		// live view from the tab
		cameras.performItemClick(null, 0, 0);
		Intent liveIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(NewNewLiveViewActivity.class.getName(), liveIntent.getComponent().getClassName());
		ActivityController<NewNewLiveViewActivity> liveView = Robolectric.buildActivity(NewNewLiveViewActivity.class, liveIntent).setup();
		NewNewLiveViewActivity live = liveView.get();
		TextView liveStatus = (TextView) live.findViewById(R.id.status_tv);
		ImageView monitor = (ImageView) live.findViewById(R.id.monitor_iv);
		String wrong = live.getString(R.string.connstus_wrong_password);
		// Waits for either a frame or the wrong-password text. The next assertion requires
		// connected, so a refusal fails the test.
		await("a frame or a refusal", () -> monitor.getDrawable() != null || wrong.equals(liveStatus.getText().toString()));
		assertEquals(live.getString(R.string.connstus_connected), liveStatus.getText().toString());
		// Takes the live view through the rest of its lifecycle.
		liveView.pause().stop().destroy();
	}
}
