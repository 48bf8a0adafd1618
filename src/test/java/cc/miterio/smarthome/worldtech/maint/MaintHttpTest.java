/*
 * Runs the app's update checks and its crash handling against a local update server and a local
 * error-log server, both started before each test and stopped after it. setUp writes the error-log
 * server's base address into the "server_settings" preferences, where the crash report screen
 * reads it. The about-screen test stores first an equal and then a newer app version. The firmware
 * test checks versions by gateway model. The crash test calls the default uncaught-exception
 * handler directly and follows the report screen until the server holds exactly one report.
 */
package cc.miterio.smarthome.worldtech.maint;

import static cc.miterio.smarthome.worldtech.TestSupport.await;
import static cc.miterio.smarthome.worldtech.TestSupport.updateServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.AboutActivity;
import cc.miterio.smarthome.worldtech.activity.ErrorReportActivity;
import cc.miterio.smarthome.worldtech.bo.GatewayVersion;
import cc.miterio.smarthome.worldtech.core.GatewayVersionCheck;
import cc.miterio.smarthome.worldtech.util.ClickUtil;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;

import standin.http.ErrorLogServer;
import standin.http.UpdateServer;

/** The update checks and the crash report against the update and error-log stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MaintHttpTest {

	private UpdateServer updates;
	private ErrorLogServer errorLog;

	@Before
	public void setUp() throws Exception {
		updates = updateServer();
		errorLog = new ErrorLogServer(0);
		errorLog.start();
		// commit() writes synchronously, so the address is stored before any test body runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("server_settings", Context.MODE_PRIVATE).edit()
				.putString("errorlog_base", errorLog.getBaseAddress()).commit();
	}

	@After
	public void tearDown() {
		updates.stop();
		errorLog.stop();
	}

	@Test
	public void aboutFindsANewerAppVersionAndNotAnEqualOne() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// the manifest's versionCode is 1
		updates.put("app", 1, "1.0", "http://127.0.0.1/app-1.apk");
		// A null View is passed, as a click handler would receive it; the answer arrives
		// asynchronously, hence the await.
		about.checkUpdate(null);
		await("no-update toast", () -> ShadowToast.getLatestToast() != null);
		// Server versionCode 1 against the manifest's 1 is not newer, so only the no-update toast
		// appears and no dialog is built.
		assertEquals(about.getString(R.string.notNeedUpdate), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// versionCode 2 exceeds 1, so the check builds a prompt whose message carries the version
		// name "2.0".
		updates.put("app", 2, "2.0", "http://127.0.0.1/app-2.apk");
		about.checkUpdate(null);
		await("update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().contains("2.0"));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's queued work so the started intent, whose data is the APK address, can
		// be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1/app-2.apk",
				shadowOf(about).getNextStartedActivity().getData().toString());
	}

	@Test
	public void gatewayFirmwareCheckIsPerModel() {
		updates.put("gateway/WTTT01", 12, "1.2", "u");
		updates.put("cc2530/WTTT01", 5, "5", "u");
		// With 12 and 5 stored for WTTT01, a device at (11, 5) sets gatewayNeedUpdate and leaves
		// cc2530NeedUpdate false, returning 0; (12, 5) returns 1. GatewayVersion's flags are
		// static and are set again by each check.
		assertEquals(0, (int) new GatewayVersionCheck(11, 5, "WTTT01").checkVersion());
		assertTrue(GatewayVersion.gatewayNeedUpdate);
		assertFalse(GatewayVersion.cc2530NeedUpdate);
		assertEquals(1, (int) new GatewayVersionCheck(12, 5, "WTTT01").checkVersion());
		// A model with no stored entry also returns 1 and clears gatewayNeedUpdate.
		assertEquals(1, (int) new GatewayVersionCheck(1, 1, "OTHER").checkVersion());
		assertFalse(GatewayVersion.gatewayNeedUpdate);
	}

	@Test
	public void crashOpensTheErrorReportAndATickedReportReachesTheServer() throws Exception {
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(ErrorReportActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("errorMessage").contains("IllegalStateException: boom"));
		assertEquals("1.0", started.getStringExtra("version"));
		// ShadowProcess records the kill rather than ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		ErrorReportActivity report = Robolectric.buildActivity(ErrorReportActivity.class, started).setup().get();
		assertTrue(((CheckBox) report.findViewById(R.id.err_report_ck)).isChecked());
		// lastClickTime is cleared and the clock moved on a second, so ClickUtil's time check lets
		// the button click through.
		Field last = ClickUtil.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		report.findViewById(R.id.restart_bt).performClick();
		await("error report", () -> errorLog.getReports().size() == 1);
		// The body is form-encoded, so it is decoded before being searched for the type, the
		// version in remark and the exception text.
		String body = URLDecoder.decode(errorLog.getReports().get(0), "UTF-8");
		assertTrue(body, body.contains("type=04") && body.contains("remark=1.0") && body.contains("boom"));
	}
}
