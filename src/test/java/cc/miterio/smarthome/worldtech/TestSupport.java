package cc.miterio.smarthome.worldtech;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.smarthome.worldtech.core.TableUpdateAction;
import cc.miterio.smarthome.worldtech.mina.MinaClientHandler;
import cc.miterio.smarthome.worldtech.mina.MinaService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.http.UpdateServer;

/** What the tests share: the gateway link's process-wide statics, and waiting on the main looper. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Clears the statics that outlive a test's application: the frame handler singleton, the
	 * broadcast manager (with the receivers of earlier tests' screens), a table read left running
	 * with the tables it still had to read, and MinaService's link, which a frame an earlier
	 * test's thread still sends may have opened with the handler of that test's application.
	 */
	public static void resetLink() throws Exception {
		set(MinaClientHandler.class, "minaClientHandler", null);
		set(LocalBroadcastManager.class, "mInstance", null);
		set(TableUpdateAction.class, "reading", false);
		((List<?>) get(TableUpdateAction.class, "pending")).clear();
		Robolectric.buildService(MinaService.class).create().destroy();
	}

	private static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until done holds; fails with "no " + what after 15 s. */
	public static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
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

	/**
	 * Lists MinaService among the running services, as it is once the login screen started it:
	 * Robolectric's ActivityManager lists none by itself.
	 */
	public static void minaServiceRunning() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, MinaService.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
	}

	/** Lists a task with this screen of the app on top: MinaClientHandler acts only while one is. */
	public static void inFront(Class<?> activity) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, activity);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
	}

	/** Starts an update stand-in that holds no version yet and points the app's update checks at it. */
	public static UpdateServer updateServer() throws IOException {
		UpdateServer updates = new UpdateServer(0);
		updates.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("server_settings", Context.MODE_PRIVATE).edit()
				.putString("update_base", updates.getBaseAddress()).commit();
		return updates;
	}
}
