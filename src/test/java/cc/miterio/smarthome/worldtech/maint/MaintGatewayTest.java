/*
 * Tests GatewaySetActivity's rename and time-zone setting, and a lock's temporary-user screens,
 * against a StandInGateway over UDP. setUp stores a Gateway row named "Home gateway" with model
 * WTTT01 in GatewayDao and on the application, then starts the gateway and the service. Tests
 * check the frames sent through received(cmd) and the gateway's table rows through getRows.
 */
package cc.miterio.smarthome.worldtech.maint;

import static cc.miterio.smarthome.worldtech.TestSupport.await;
import static cc.miterio.smarthome.worldtech.TestSupport.resetLink;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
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
import cc.miterio.smarthome.worldtech.activity.GatewaySetActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.secondLock.activity.AddProvisionalUserActivity;
import cc.miterio.smarthome.worldtech.secondLock.activity.ProvisionalUserActivity;
import cc.miterio.smarthome.worldtech.secondLock.activity.provisionalResetPwdActivity;
import cc.miterio.smarthome.worldtech.secondLock.bo.LockUserMemberBindBo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import standin.gateway.StandInGateway;

/** The gateway settings and a lock's temporary users against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class MaintGatewayTest {

	static final String ID = "0102030405060708090A0B0C";
	/**
	 * The lock frame is expected to carry this address as 16 hex digits in bytes 9–16.
	 */
	static final String LOCK_ADDR = "00124B0009080706";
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
		gw.setMyName("Home gateway");
		gw.setModel("WTTT01");
		// The row must exist, because the tests read the gateway's name and time zone back through
		// selGatewayByGatewayId.
		new GatewayDao(app).insGateway(gw);
		BoYunApplication.getInstance().setGateway(gw);
		service = Robolectric.buildService(MinaService.class).create();
		MinaService.setSocketType(SocketType.UDP, app);
	}

	@After
	public void tearDown() {
		service.destroy();
		gateway.stop();
	}

	/** The frames of one command the stand-in received. */
	private List<byte[]> received(String cmd) {
		// Keeps the frames whose bytes 4–5, read as ISO-8859-1, equal cmd, such as "ms" or "dc".
		List<byte[]> all = gateway.getReceived();
		all.removeIf(b -> !cmd.equals(new String(b, 4, 2, StandardCharsets.ISO_8859_1)));
		return all;
	}

	@Test
	public void gatewaySetSendsTheNewNameAndKeepsIt() throws Exception {
		GatewaySetActivity set = Robolectric.buildActivity(GatewaySetActivity.class).setup().get();
		EditText name = set.findViewById(R.id.gatewayname_et);
		// The first name has 17 characters, one more than the 16-byte field, and the single ms
		// frame asserted below shows it was never sent.
		name.setText("0123456789abcdefg");
		set.findViewById(R.id.gatewayname_btn).performClick();
		name.setText("Living room");
		set.findViewById(R.id.gatewayname_btn).performClick();
		await("new name kept", () -> "Living room".equals(new GatewayDao(app).selGatewayByGatewayId(ID).getMyName()));
		// only the 16-byte name went out, with its rename selector
		assertEquals(1, received("ms").size());
		byte[] ms = received("ms").get(0);
		// Byte 8 carries selector 1, and the name fills bytes 9–24 with padding that trim removes.
		assertEquals(1, ms[8]);
		assertEquals("Living room", new String(ms, 9, 16, StandardCharsets.ISO_8859_1).trim());
		assertEquals("Living room", BoYunApplication.getInstance().getGateway().getMyName());
	}

	@Test
	public void gatewaySetShowsTheTimeZoneStoredForTheGateway() throws Exception {
		GatewaySetActivity set = Robolectric.buildActivity(GatewaySetActivity.class).setup().get();
		((Spinner) set.findViewById(R.id.timezone_sp)).setSelection(7);
		set.findViewById(R.id.timezone_btn).performClick();
		await("time zone kept", () -> new GatewayDao(app).selGatewayByGatewayId(ID).getTimeZoneSet() == 7);
		// reopened: the gateway's zone, not the phone's
		GatewaySetActivity again = Robolectric.buildActivity(GatewaySetActivity.class).setup().get();
		assertEquals("UTC-05:00", ((Spinner) again.findViewById(R.id.timezone_sp)).getSelectedItem());
	}

	@Test
	public void temporaryUsersAreListedFromTheLockTablesAndGetANewPassword() throws Exception {
		// the gateway holds the lock's users (table 28): user 3 temporary, user 1 a regular one
		for (int[] user : new int[][] { { 1, 3, 2 }, { 2, 1, 1 } }) {
			byte[] tm = new byte[48];
			System.arraycopy("hd".getBytes(), 0, tm, 0, 2);
			tm[3] = 48;
			System.arraycopy("tm".getBytes(), 0, tm, 4, 2);
			tm[8] = 28;
			tm[11] = 35;
			tm[13] = (byte) user[0];
			tm[15] = 20;
			tm[17] = (byte) user[1];
			tm[23] = (byte) user[2];
			MinaService.send(tm);
		}
		LockUserMemberBindBo bind = new LockUserMemberBindBo();
		bind.setBindNo(1);
		bind.setLockerIndex(3);
		bind.setDeviceNo(20);
		bind.setName("Guest");
		// The binding row in table 26 gives locker index 3 the name Guest.
		new TableManageAction(app).tableManage(bind, 26, 0, "MaintGatewayTest");
		// The raw sends are not answered one by one, so the test waits until the gateway holds
		// both user rows and the binding.
		await("lock tables", () -> gateway.getRows(28).size() == 2 && gateway.getRows(26).size() == 1);

		DeviceItem lock = new DeviceItem();
		lock.setDeviceNo(20);
		lock.setExtAddr(LOCK_ADDR);
		lock.setEndPoint(1);
		Intent intent = new Intent(app, ProvisionalUserActivity.class).putExtra("lock", lock);
		ProvisionalUserActivity users = Robolectric.buildActivity(ProvisionalUserActivity.class, intent).setup().get();
		GridView grid = users.findViewById(R.id.user_gv);
		// Only user 3 is listed, so the count must reach exactly 1.
		await("temporary user listed", () -> grid.getAdapter().getCount() == 1);
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);
		TextView cell = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.user_name_tv);
		assertEquals("Guest", cell.getText().toString());

		// tap: edit or new password
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The popup is read from the activity's private popupWindow field through reflection.
		Field popup = ProvisionalUserActivity.class.getDeclaredField("popupWindow");
		popup.setAccessible(true);
		((PopupWindow) popup.get(users)).getContentView().findViewById(R.id.provisional_pwd_reset_btn).performClick();
		Intent reset = shadowOf(users).getNextStartedActivity();
		assertEquals(provisionalResetPwdActivity.class.getName(), reset.getComponent().getClassName());
		// The reset screen must be opened for locker index 3, the Guest user.
		assertEquals(3, reset.getIntExtra("lockerIndex", -1));
		provisionalResetPwdActivity pwd = Robolectric.buildActivity(provisionalResetPwdActivity.class, reset).setup().get();
		((EditText) pwd.findViewById(R.id.provisional_user_new_pwd_tv)).setText("480917");
		pwd.findViewById(R.id.save_provisional_user_new_pwd_btn).performClick();
		await("lock frame", () -> received("dc").size() == 1);
		byte[] dc = received("dc").get(0);
		// to the lock, cluster 0x0120: reset (5) user 3's password, one digit a byte
		assertEquals(LOCK_ADDR, String.format("%016X", new java.math.BigInteger(1, Arrays.copyOfRange(dc, 9, 17))));
		// The cluster is written low byte first, so 0x0120 appears as 0x20, 0x01. The new password
		// 480917 becomes the bytes 4, 8, 0, 9, 1, 7 after the 5 and the user 3.
		assertArrayEquals(new byte[] { 0x20, 0x01 }, Arrays.copyOfRange(dc, 22, 24));
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 5, 3, 4, 8, 0, 9, 1, 7 }, Arrays.copyOfRange(dc, dc.length - 12, dc.length));
		// the lock confirms the new password
		await("password confirmed", pwd::isFinishing);
		assertEquals(pwd.getString(R.string.oper_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newTemporaryUserIsNamedUnderTheIdTheLockGaveIt() throws Exception {
		DeviceItem lock = new DeviceItem();
		lock.setDeviceNo(20);
		lock.setExtAddr(LOCK_ADDR);
		lock.setEndPoint(1);
		Intent intent = new Intent(app, AddProvisionalUserActivity.class).putExtra("lock", lock);
		AddProvisionalUserActivity add = Robolectric.buildActivity(AddProvisionalUserActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.provisional_name_et)).setText("Guest");
		((EditText) add.findViewById(R.id.provisional_pwd_et)).setText("480917");
		((EditText) add.findViewById(R.id.provisional_usetime_et)).setText("3");
		// Saving adds the user on the lock, and the name is then stored under the id the lock
		// returns.
		add.findViewById(R.id.provisional_save_btn).performClick();
		await("user added and named", add::isFinishing);
		assertEquals(add.getString(R.string.oper_success), ShadowToast.getTextOfLatestToast());
		// lock_user_member_bind row: bindNo 1, member 0, lockerIndex 1 (the lock's new user), deviceNo 20, name
		byte[] bind = gateway.getRows(26).get(1);
		assertEquals(1, bind[6]);
		assertEquals(20, bind[7]);
		assertEquals("Guest", new String(bind, 9, 16, StandardCharsets.ISO_8859_1).trim());
	}
}
