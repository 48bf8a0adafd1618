/*
 * Starts a StandInGateway before each test, points the app's stored UDP address and Gateway id at
 * it and saves two scenes, then checks the scene grid and one scene's round trip. The test reads
 * each grid cell's content description, builds the ZCL frame for the second cell's scene with
 * ZCLAction, and sends it with DcAction. It then waits for the reply broadcast and finds the frame
 * the gateway received. tearDown closes the link through MinaService before stopping the gateway.
 */
package cc.miterio.smarthome.worldtech.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.smarthome.worldtech.adapter.SceneAdapter;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.Scene;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.dao.SceneDao;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.miterio.smarthome.worldtech.mina.MinaService;

import standin.gateway.StandInGateway;

/** The scene grid: each cell tells the tab what a tap runs, and a scene's frame reaches the gateway. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

	private Context context;
	private StandInGateway gateway;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		gateway = new StandInGateway("0102030405060708090A0B0C", "123456");
		gateway.start();
		UserStorage.saveUdpIp(context, "127.0.0.1");
		Gateway gw = new Gateway();
		gw.setUdpGatewayId(gateway.getId());
		BoYunApplication.getInstance().setGateway(gw);
		SceneDao sceneDao = new SceneDao(context);
		// Scene 3 has scene id 7 and group 0x0102, the values expected at the end of the sent
		// frame.
		sceneDao.insScene(scene(3, "Movie", 7, 0x0102));
		sceneDao.insScene(scene(4, "Sleep", 8, 0x0103));
	}

	@After
	public void tearDown() {
		// the link DcAction opened stays with this test's application unless the service closes it
		Robolectric.buildService(MinaService.class).create().destroy();
		gateway.stop();
	}

	@Test
	public void tappedSceneFrameReachesTheGateway() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SceneAdapter adapter = new SceneAdapter(activity,
				new SceneDao(context).selAllSceneByUserOrderBySceneNoReversed());
		GridView grid = new GridView(activity);
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			cells.add((String) adapter.getView(i, null, grid).getContentDescription());
		}
		// The two saved scenes come first, followed by two fixed cells described "she" and "che".
		assertEquals(Arrays.asList("4", "3", "she", "che"), cells);

		// as NewMainFragment runs the tapped scene
		final List<Intent> replies = new ArrayList<Intent>();
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				replies.add(intent);
			}
		}, new IntentFilter(Constat.newSceneFragment_action));
		// 17 bytes to start, growing as needed; getZCL writes the frame from the buffer's position
		// onward.
		IoBuffer zcl = IoBuffer.allocate(17);
		zcl.setAutoExpand(true);
		// getZCL returns 0 when the frame was built; cells.get(1) is "3", so scene number 3 is
		// used.
		assertEquals(0, new ZCLAction(context).getZCL("020000", 0, 0, Integer.valueOf(cells.get(1)), zcl));
		// position() is the frame length; flipping then reading copies exactly those bytes.
		byte[] out = new byte[zcl.position()];
		zcl.flip();
		zcl.get(out);
		// The reply is expected as a local broadcast on the same action passed here.
		new DcAction(context).zclControl(out, Constat.newSceneFragment_action, false);

		// Polls for up to 5 seconds, idling the main looper between sleeps so the posted broadcast
		// is delivered.
		long end = System.currentTimeMillis() + 5000;
		while (replies.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(1, replies.size());
		assertEquals(142, replies.get(0).getIntExtra("flag", -1));
		assertEquals(0, replies.get(0).getIntExtra("event", -1));
		byte[] sent = null;
		// Keeps the last received frame marked "dc", the control frame zclControl sent.
		for (byte[] frame : gateway.getReceived()) {
			if ("dc".equals(StringUtil.bytesToString(frame, 2, 4))) {
				sent = frame;
			}
		}
		assertNotNull(sent);
		// group id (low byte first) and scene id of scene 3
		assertArrayEquals(new byte[] { 0x02, 0x01, 7 }, Arrays.copyOfRange(sent, sent.length - 3, sent.length));
	}

	private static Scene scene(int no, String name, int sceneId, int groupId) {
		Scene scene = new Scene();
		scene.setSceneNo(no);
		scene.setSceneName(name);
		scene.setSceneId(sceneId);
		scene.setGroupId(groupId);
		return scene;
	}
}
