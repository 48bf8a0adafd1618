/*
 * Drives the health screens under Robolectric: a member saved in the editor travels through
 * MinaService to the StandInGateway server and back into MemberDao. Weight and blood-pressure
 * reports pushed by that server then land in WeightDao and in the chart and history lists. A
 * reminder saved in its dialog is handed to AlarmManager and shown by CallAlarm, and the health
 * menu grid opens each screen with its extras. setUp installs a Gateway with the same id and
 * password the StandInGateway is started with. Helpers host fragments, read the selected member
 * from SharedPreferences and assemble raw report frames.
 */
package cc.miterio.smarthome.worldtech.health;

import static cc.miterio.smarthome.worldtech.TestSupport.await;
import static cc.miterio.smarthome.worldtech.TestSupport.resetLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.fragment.HealthFragment;
import cc.miterio.smarthome.worldtech.fragment.HealthLeftMenuFragment;
import cc.miterio.smarthome.worldtech.healthy.BloodPressureChartActivity;
import cc.miterio.smarthome.worldtech.healthy.CallAlarm;
import cc.miterio.smarthome.worldtech.healthy.HealthInformationActivity;
import cc.miterio.smarthome.worldtech.healthy.HealthUserList;
import cc.miterio.smarthome.worldtech.healthy.HealthWeightChartActivity;
import cc.miterio.smarthome.worldtech.healthy.HealthtixingActivity;
import cc.miterio.smarthome.worldtech.healthy.HeartRateChartActivity;
import cc.miterio.smarthome.worldtech.healthy.HistoryRecordActivity;
import cc.miterio.smarthome.worldtech.healthy.HomeMemberEditActivity;
import cc.miterio.smarthome.worldtech.healthy.bo.HealthRemind;
import cc.miterio.smarthome.worldtech.healthy.bo.Member;
import cc.miterio.smarthome.worldtech.healthy.dao.HealthremindDao;
import cc.miterio.smarthome.worldtech.healthy.dao.MemberDao;
import cc.miterio.smarthome.worldtech.healthy.dao.WeightDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import standin.gateway.StandInGateway;

import java.util.Calendar;

/** The family and health screens: members, readings, reminders and the health menu. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	/**
	 * Gateway id given to the app's Gateway in setUp and to the StandInGateway in the network
	 * test; the same value goes to both.
	 */
	private static final String ID = "0102030405060708090A0B0C";
	/**
	 * Extended address of the health device as 16 hex digits; stored as extAddr in healthDevices
	 * and copied byte by byte into every report frame, which is how a report is tied to the
	 * inserted device row.
	 */
	private static final String DEVICE = "00124B0001020399";

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Gateway gw = new Gateway();
		gw.setUdpGatewayId(ID);
		gw.setUdpPassword("123456");
		BoYunApplication.getInstance().setGateway(gw);
	}

	/**
	 * Runs the fragment inside a bare FragmentActivity; executing pending transactions makes its
	 * views exist on return, and idling the main looper runs anything its lifecycle posted, so
	 * callers can find views and click at once.
	 */
	private static <T extends Fragment> FragmentActivity host(T fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Member number the app marks as selected, or -1 when the preference has never been written.
	 */
	private int selectedMemberNo() {
		return app.getSharedPreferences("SELECTEDMEMBER", Context.MODE_PRIVATE).getInt("MEMBERNO", -1);
	}

	/** A "pr" report from the health device on cluster 0x06xx with this payload. */
	private static byte[] report(int cluster, byte[] payload) {
		// Frame of 25 header bytes plus the payload; bytes left unset stay zero. Byte 3 holds the
		// whole length in one byte, so a payload beyond 230 bytes would wrap it.
		byte[] pr = new byte[25 + payload.length];
		System.arraycopy("hd".getBytes(), 0, pr, 0, 2);
		pr[3] = (byte) pr.length;
		System.arraycopy("pr".getBytes(), 0, pr, 4, 2);
		for (int i = 0; i < 8; i++) {
			// Each pair of hex digits of DEVICE becomes one address byte at offsets 8 to 15 in the
			// order written, so the first pair goes to byte 8.
			pr[8 + i] = (byte) Integer.parseInt(DEVICE.substring(2 * i, 2 * i + 2), 16);
		}
		// Cluster low byte at 21 and 0x06 at 22, so report(0x51, ...) names cluster 0x0651.
		pr[21] = (byte) cluster;
		pr[22] = 0x06;
		pr[24] = 0x0a;
		System.arraycopy(payload, 0, pr, 25, payload.length);
		return pr;
	}

	/** The time (seconds since 1900) as 4 bytes, low byte first. */
	private static void putTime(byte[] b, int off, long time) {
		for (int i = 0; i < 4; i++) {
			// Shifting and casting keeps bits 8*i to 8*i+7, so 0x01020304 is written as 04 03 02
			// 01.
			b[off + i] = (byte) (time >> (8 * i));
		}
	}

	@Test
	public void memberSavedThroughTheGatewayIsSelectedAndGetsTheReadings() throws Exception {
		resetLink();
		StandInGateway gateway = new StandInGateway(ID, "123456");
		gateway.start();
		ServiceController<MinaService> service = null;
		try {
			// The address is stored before the service is created and UDP chosen, pointing the
			// link at the local StandInGateway.
			UserStorage.saveUdpIp(app, "127.0.0.1");
			service = Robolectric.buildService(MinaService.class).create();
			MinaService.setSocketType(SocketType.UDP, app);
			// One-element array so the anonymous receiver can count broadcasts; exactly one
			// changeMember is expected after the save.
			final int[] changes = { 0 };
			BroadcastUtil.recBroadcast(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					changes[0]++;
				}
			}, app, "changeMember");

			// a new member, as the family tab's add footer opens the editor
			Member member = new Member();
			// The -1 values are what the editor receives for a new member; after the save the
			// member comes back as number 1.
			member.setMemberNo(-1);
			member.setImgNo(1);
			member.setRole(1);
			member.setBirthYear(-1);
			member.setHeight(-1);
			HomeMemberEditActivity editor = Robolectric.buildActivity(HomeMemberEditActivity.class,
					new Intent(app, HomeMemberEditActivity.class).putExtra("member", member)).setup().get();
			((EditText) editor.findViewById(R.id.member_name_et)).setText("Ann");
			((EditText) editor.findViewById(R.id.member_height_et)).setText("165");
			// Saving goes through the gateway, so the row appears asynchronously and is polled for
			// below.
			editor.findViewById(R.id.right_tv).performClick();
			MemberDao memberDao = new MemberDao(app);
			await("member row", () -> memberDao.selMemberByMemberNo(1) != null);
			assertEquals("Ann", memberDao.selMemberByMemberNo(1).getName());
			assertEquals(165, memberDao.selMemberByMemberNo(1).getHeight());
			// One row held under 18 by the StandInGateway shows the save reached it exactly once.
			assertEquals(1, gateway.getRows(18).size());
			// The newly saved member becomes the selected one, and the change is broadcast once.
			assertEquals(1, selectedMemberNo());
			assertEquals(1, changes[0]);
			assertTrue(editor.isFinishing());

			// a scale and blood pressure meter, known by its address; it weighs 70.5 kg while the health tab shows
			ContentValues cv = new ContentValues();
			cv.put("deviceNo", 1);
			cv.put("extAddr", DEVICE);
			cv.put("deviceType", 81);
			cv.put("gatewayId", ID);
			SQLiteDatabase db = new DBHelder(app).getWritableDatabase();
			db.insert("healthDevices", null, cv);
			db.close();
			host(new HealthFragment());
			BoYunApplication.getInstance().setActivityFlag(159);
			// Seconds since 1970 plus 2208988800, the seconds from 1900 to 1970, gives the
			// gateway's seconds since 1900; the stored reading must equal this value unchanged.
			long time = System.currentTimeMillis() / 1000 + 2208988800L;
			byte[] weighed = new byte[9];
			// Weight in tenths of a kilogram, low byte first at offsets 3 and 4: 705 = 0x02C1
			// gives 0xC1 then 0x02, read back as 70.5 kg.
			weighed[3] = (byte) 705;
			weighed[4] = (byte) (705 >> 8);
			putTime(weighed, 5, time);
			gateway.push(report(0x51, weighed));
			WeightDao weightDao = new WeightDao(app);
			// The report is handled off the test thread, so the row is awaited; it is filed under
			// member 1, the selected member.
			await("weight of member 1", () -> weightDao.selWeightsByMemberNo(1).size() == 1);
			assertEquals(705, weightDao.selWeightsByMemberNo(1).get(0).getWeight());
			assertEquals(time, weightDao.selWeightsByMemberNo(1).get(0).getTime());

			HealthWeightChartActivity chart = Robolectric.buildActivity(HealthWeightChartActivity.class,
					new Intent(app, HealthWeightChartActivity.class).putExtra("memberNo", 1)).setup().get();
			ListView list = (ListView) chart.findViewById(R.id.health_chart_lv);
			// The chart's list has one row per stored weight, ending in the kilograms with one
			// decimal.
			assertEquals(1, list.getAdapter().getCount());
			assertTrue(list.getAdapter().getItem(0).toString().endsWith("70.5 kg"));

			// the blood pressure meter: 128/82, pulse 71
			byte[] measured = new byte[20];
			// Systolic at offset 7, diastolic at 11 and pulse at 15, one byte each, with the time
			// following at 16.
			measured[7] = (byte) 128;
			measured[11] = 82;
			measured[15] = 71;
			putTime(measured, 16, time);
			gateway.push(report(0x50, measured));
			// The heart-rate chart reads its rows when set up, so each poll builds a fresh
			// activity until the reading shows.
			await("heart rate of member 1", () -> Robolectric.buildActivity(HeartRateChartActivity.class,
					new Intent(app, HeartRateChartActivity.class).putExtra("memberNo", 1)).setup().get()
					.<ListView>findViewById(R.id.health_chart_lv).getAdapter().getCount() == 1);
			HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class,
					new Intent(app, HistoryRecordActivity.class).putExtra("Type", "-1")).setup().get();
			ListView rows = (ListView) history.findViewById(R.id.health_lv);
			// With Type "-1" the history holds both readings, the weight first and the blood
			// pressure second.
			assertEquals(2, rows.getAdapter().getCount());
			assertTrue(rows.getAdapter().getItem(1).toString().endsWith("128/82 mmHg  71 bpm"));
		} finally {
			// service is null when creation threw; destroying it and stopping the gateway keeps
			// the link and port from outliving this test.
			if (service != null) {
				service.destroy();
			}
			gateway.stop();
		}
	}

	@Test
	public void savedReminderIsScheduledAndShownWhenItFires() throws Exception {
		HealthtixingActivity activity = Robolectric.buildActivity(HealthtixingActivity.class).setup().get();
		// The title bar's right button opens the reminder dialog, fetched below as the latest
		// dialog.
		activity.findViewById(R.id.right_tv).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.remind_name_et)).setText("Pills");
		TimePicker time = (TimePicker) dialog.findViewById(R.id.remind_time_tp);
		time.setCurrentHour(0);
		time.setCurrentMinute(0);
		// today and the day after tomorrow; today's 00:00 has passed
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		LinearLayout days = (LinearLayout) dialog.findViewById(R.id.remind_days_ll);
		for (int i = 0; i < 7; i++) {
			((CheckBox) days.getChildAt(i)).setChecked(i == today || i == (today + 2) % 7);
		}
		// Confirming saves the reminder and schedules its alarm; idling runs posted work before
		// the checks.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		HealthRemind saved = new HealthremindDao(app).selAllHealthremind().get(0);
		assertEquals("Pills", saved.getName());
		assertEquals("00:00", saved.getAlarmTime());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Calendar expected = Calendar.getInstance();
		expected.set(Calendar.HOUR_OF_DAY, 0);
		expected.set(Calendar.MINUTE, 0);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		// Today's 00:00 has passed and tomorrow is unchecked, so the next time is midnight the day
		// after tomorrow; saved on a Monday, it fires Wednesday 00:00.
		expected.add(Calendar.DAY_OF_MONTH, 2);
		assertEquals(expected.getTimeInMillis(), alarm.triggerAtTime);

		// the alarm fires CallAlarm with the reminder (Robolectric leaves manifest receivers
		// without an intent filter out of its broadcasts, so it is handed over here)
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// The PendingIntent names CallAlarm explicitly by component.
		assertEquals(CallAlarm.class.getName(), fired.getComponent().getClassName());
		new CallAlarm().onReceive(app, fired);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the reminder's database id, with text of the time, a
		// space and the name.
		Notification shown = shadowOf(nm).getNotification(saved.getId());
		assertNotNull(shown);
		assertEquals("00:00 Pills", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void reminderOnlyForTodayWhoseTimeHasPassedComesBackInAWeek() {
		HealthRemind remind = new HealthRemind();
		remind.setId(3);
		remind.setAlarmTime("00:00");
		// Same weekday index plus 1 gives the 1-based repeat day, 1 for Monday to 7 for Sunday,
		// written into the repeat string.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		remind.setAlarmRepeat(String.valueOf(today));
		CallAlarm.setAlarm(app, remind);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		Calendar expected = Calendar.getInstance();
		expected.set(Calendar.HOUR_OF_DAY, 0);
		expected.set(Calendar.MINUTE, 0);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		// The only chosen day is today and midnight has passed, so the alarm lands exactly a week
		// ahead.
		expected.add(Calendar.DAY_OF_MONTH, 7);
		assertEquals(expected.getTimeInMillis(), alarm.triggerAtTime);
	}

	/** The screen the menu opens at this grid position. */
	private Intent open(FragmentActivity activity, int position) {
		// performItemClick with no view and the position as id mirrors a tap on that cell;
		// getNextStartedActivity returns null when the tap started nothing, which shows a cell
		// stays shut.
		GridView grid = (GridView) activity.findViewById(R.id.healthLeftMenu_gv);
		grid.performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void healthMenuOpensEachScreenWithItsExtras() {
		Member member = new Member();
		member.setMemberNo(4);
		member.setName("Bob");
		// Member 4 exists in MemberDao but is not yet selected.
		new MemberDao(app).insMember(member);
		FragmentActivity activity = host(new HealthLeftMenuFragment());
		// no member selected: the charts stay shut
		assertNull(open(activity, 0));

		// Selecting member 4 and broadcasting changeMember is how the menu learns of the choice;
		// idling delivers the broadcast.
		app.getSharedPreferences("SELECTEDMEMBER", Context.MODE_PRIVATE).edit().putInt("MEMBERNO", 4).commit();
		BroadcastUtil.sendBroadcast(app, new Intent("changeMember"));
		shadowOf(Looper.getMainLooper()).idle();
		Class<?>[] charts = { HealthWeightChartActivity.class, BloodPressureChartActivity.class, HeartRateChartActivity.class };
		for (int i = 0; i < 3; i++) {
			Intent intent = open(activity, i);
			assertEquals(charts[i].getName(), intent.getComponent().getClassName());
			assertEquals(4, intent.getIntExtra("memberNo", -1));
		}
		// Position 4 starts nothing even with a member selected.
		assertNull(open(activity, 4));
		assertEquals(HealthtixingActivity.class.getName(), open(activity, 6).getComponent().getClassName());
		Intent history = open(activity, 7);
		assertEquals(HistoryRecordActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("-1", history.getStringExtra("Type"));
		assertEquals(HealthUserList.class.getName(), open(activity, 8).getComponent().getClassName());

		// Tapping the member header opens the editor with the selected member's Member object.
		activity.findViewById(R.id.leftMenuMember_ll).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeMemberEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("Bob", ((Member) edit.getSerializableExtra("member")).getName());
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseHealthMenuOpensTheInformationScreens() {
		FragmentActivity activity = host(new HealthLeftMenuFragment());
		Intent life = open(activity, 6);
		assertEquals(HealthInformationActivity.class.getName(), life.getComponent().getClassName());
		assertEquals("1", life.getStringExtra("TYPE"));
		assertEquals("0", open(activity, 7).getStringExtra("TYPE"));
		assertEquals(HealthtixingActivity.class.getName(), open(activity, 8).getComponent().getClassName());
		assertEquals("-1", open(activity, 9).getStringExtra("Type"));
	}
}
