/*
 * Checks the factory-reset screen against a local gateway reached over UDP. setUp clears the link,
 * starts the gateway, stores the loopback address, inserts the gateway row, makes it the app's
 * current gateway, creates MinaService and selects the UDP socket. The single test opens the
 * password popup with a short press and then with a ten-second hold, tries a wrong password and
 * then the right one. It then expects one reset frame, the gateway login screen, the gateway's row
 * deleted and the reset screen finishing.
 */
package cc.miterio.smarthome.worldtech.maint;

import static cc.miterio.smarthome.worldtech.TestSupport.await;
import static cc.miterio.smarthome.worldtech.TestSupport.resetLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import cc.miterio.smarthome.worldtech.activity.GatewayLoginActivity;
import cc.miterio.smarthome.worldtech.activity.ResetActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import standin.gateway.StandInGateway;

/** The factory reset against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class MaintResetTest {

	/**
	 * Shares its gateway id with MaintGatewayTest.
	 */
	private static final String ID = MaintGatewayTest.ID;
	private Context app;
	private StandInGateway gateway;
	private ServiceController<MinaService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resetLink();
		gateway = new StandInGateway(ID, "123456");
		gateway.start();
		UserStorage.saveUdpIp(app, "127.0.0.1");
		Gateway gw = new Gateway();
		gw.setUdpGatewayId(ID);
		new GatewayDao(app).insGateway(gw);
		BoYunApplication.getInstance().setGateway(gw);
		service = Robolectric.buildService(MinaService.class).create();
		MinaService.setSocketType(SocketType.UDP, app);
	}

	@After
	public void tearDown() {
		// The service is destroyed before the gateway stops, while its socket's peer is still up.
		service.destroy();
		gateway.stop();
	}

	/**
	 * Keeps only frames whose bytes 4 and 5 read "rs"; ISO-8859-1 maps each byte to one char, so
	 * any byte value decodes.
	 */
	private List<byte[]> resets() {
		List<byte[]> all = gateway.getReceived();
		all.removeIf(b -> !"rs".equals(new String(b, 4, 2, StandardCharsets.ISO_8859_1)));
		return all;
	}

	/**
	 * Builds one event at (1, 1) with down and event time both now, and hands it straight to the
	 * view's touch handler.
	 */
	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	@Test
	public void resetNeedsTheMaintenancePasswordAndHoldingMakesItDeep() throws Exception {
		ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
		// The popup is a private field, read by reflection to check that it shows and what text it
		// holds.
		Field popupField = ResetActivity.class.getDeclaredField("popupWindow");
		popupField.setAccessible(true);
		PopupWindow popup = (PopupWindow) popupField.get(reset);
		View okButton = reset.findViewById(R.id.ok_btn);
		okButton.performClick();
		assertTrue(popup.isShowing());
		TextView about = popup.getContentView().findViewById(R.id.about_tv);
		assertEquals(reset.getString(R.string.reset_simple), about.getText().toString());
		EditText pwd = popup.getContentView().findViewById(R.id.pwd_et);
		pwd.setText("123456");
		// The gateway's login password is refused here with projectPwd_error, so no frame is sent.
		reset.confirmPwd(null);
		assertEquals(reset.getString(R.string.projectPwd_error), ShadowToast.getTextOfLatestToast());
		reset.canclePwd(null);

		// held ten seconds: deep reset
		touch(okButton, MotionEvent.ACTION_DOWN);
		// Advances the clock eleven seconds while the press is down, past the ten-second hold.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		touch(okButton, MotionEvent.ACTION_UP);
		assertTrue(popup.isShowing());
		assertEquals(reset.getString(R.string.reset_depth), about.getText().toString());
		pwd.setText("888888");
		reset.confirmPwd(null);
		// The reset is sent and answered asynchronously; the started login screen marks its end.
		await("gateway login", () -> shadowOf(reset).peekNextStartedActivity() != null);
		assertEquals(1, resets().size());
		// The test expects byte 8 of the reset frame to be 1 after the held press.
		assertEquals(1, resets().get(0)[8]);
		Intent next = shadowOf(reset).getNextStartedActivity();
		assertEquals(GatewayLoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(new GatewayDao(app).selGatewayByGatewayId(ID));
		assertTrue(reset.isFinishing());
	}
}
