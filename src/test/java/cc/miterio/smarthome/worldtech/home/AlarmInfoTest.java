/*
 * Seeds one room, two devices and three alarms, then checks the alarm screens built from them. The
 * times are seconds since 1900 and differ slightly, which fixes the order: the door's alarm 2 is
 * newest, then smoke alarm 3, then the door's alarm 1. AlarmInfoActivity groups alarms per device,
 * newest first, and swaps to a detail list on tap; AlarmLogAcitvity orders devices by their newest
 * alarm. The shared text helper reads a TextView's string from a row.
 */
package cc.miterio.smarthome.worldtech.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.AlarmInfoActivity;
import cc.miterio.smarthome.worldtech.activity.AlarmLogAcitvity;
import cc.miterio.smarthome.worldtech.adapter.AlarmInfoAdapter;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Alarm;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.dao.AlarmDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.util.DateUtil;

/**
 * AlarmInfoActivity lists the alarms AlarmDao holds, by device, and shows one's details;
 * AlarmLogAcitvity lists the devices that alarmed.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmInfoTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Gateway gateway = new Gateway();
		gateway.setUdpGatewayId("GW1");
		BoYunApplication.getInstance().setGateway(gateway);
		Room room = new Room();
		room.setRoomNo(1);
		room.setName("Kitchen");
		new RoomDao(context).insRoom(room);
		// Both devices sit in room 1, which is where the group rows' Kitchen text comes from.
		addDevice(5, "00AA", 40, "Door");
		addDevice(7, "00BB", 18, "Smoke");
		AlarmDao dao = new AlarmDao(context);
		// zone status bits: 0 alarm, 1 tamper, 3 low battery
		dao.insAlarm(alarm(1, 5, 0x01, 3900000000L));
		// Alarm 2: door, low battery, the newest of all at 100 seconds later.
		dao.insAlarm(alarm(2, 5, 0x08, 3900000100L));
		// Alarm 3: smoke, alarm and tamper bits, between the two door alarms in time.
		dao.insAlarm(alarm(3, 7, 0x03, 3900000050L));
	}

	@Test
	public void alarmsListedByDeviceAndOneShownInDetail() {
		AlarmInfoActivity activity = Robolectric.buildActivity(AlarmInfoActivity.class).setup().get();
		ExpandableListView records = (ExpandableListView) activity.findViewById(R.id.alarminfo_elv);
		ExpandableListAdapter adapter = records.getExpandableListAdapter();
		// One group per device that has alarms; group 0 is the door, whose newest alarm is the
		// latest overall.
		assertEquals(2, adapter.getGroupCount());
		View door = adapter.getGroupView(0, true, null, records);
		assertEquals("Door", text(door, R.id.alarmGroupName));
		assertEquals("Kitchen", text(door, R.id.alarmGroupRoomName));
		assertEquals("2", text(door, R.id.alarmCount));
		// newest first; tamper outranks the alarm bit
		assertEquals(context.getString(R.string.aim_battery_alarm),
				text(adapter.getChildView(0, 0, false, null, records), R.id.alarmChlidName));
		assertEquals(context.getString(R.string.aim_doorsorwindows_open_alarm),
				text(adapter.getChildView(0, 1, true, null, records), R.id.alarmChlidName));
		assertEquals(context.getString(R.string.aim_prevent_dismantle_alarm),
				text(adapter.getChildView(1, 0, true, null, records), R.id.alarmChlidName));
		// the door's older alarm, asked for after the smoke alarm's row was bound
		assertEquals(1, ((AlarmInfoAdapter) adapter).getAlarmNo(0, 1));

		// tapping the door's older alarm shows the door's alarms, that one ticked
		records.expandGroup(0);
		// With group 0 expanded the flat positions are 0 the door row, 1 alarm 2 and 2 alarm 1, so
		// position 2 is the older door alarm.
		records.performItemClick(null, 2, 0);
		ListView details = (ListView) activity.findViewById(R.id.alarmdetail_lv);
		// The detail list replaces the grouped list within the same screen rather than starting an
		// activity.
		assertEquals(View.VISIBLE, details.getVisibility());
		assertEquals(View.GONE, records.getVisibility());
		assertEquals(2, details.getAdapter().getCount());
		View newer = details.getAdapter().getView(0, null, details);
		View older = details.getAdapter().getView(1, null, details);
		assertFalse(((CheckBox) newer.findViewById(R.id.check_cb)).isChecked());
		assertTrue(((CheckBox) older.findViewById(R.id.check_cb)).isChecked());
		// The power text follows bit 3: alarm 2 (0x08) shows low, alarm 1 (0x01) normal.
		assertEquals(context.getString(R.string.power_low), text(newer, R.id.alarm2_tv));
		assertEquals(context.getString(R.string.power_normal), text(older, R.id.alarm2_tv));
		// the second row shows its own time (gateway seconds since 1900)
		assertEquals(DateUtil.millisecondToDateStr((3900000000L - 2208988800L) * 1000L), text(older, R.id.time_tv));

		// Back leaves the detail view and returns to the grouped list without finishing the
		// activity.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, records.getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void alarmLogListsTheDevicesThatAlarmedNewestFirst() {
		AlarmLogAcitvity activity = Robolectric.buildActivity(AlarmLogAcitvity.class).setup().get();
		ListView log = (ListView) activity.findViewById(R.id.alarmlog_lv);
		// Door comes first because its newest alarm (3900000100) is later than the smoke's
		// (3900000050).
		assertEquals(2, log.getAdapter().getCount());
		assertEquals("Door", text(log.getAdapter().getView(0, null, log), R.id.alarmlog_tv));
		assertEquals("Smoke", text(log.getAdapter().getView(1, null, log), R.id.alarmlog_tv));
	}

	private void addDevice(int no, String extAddr, int type, String name) {
		DeviceInfo device = new DeviceInfo();
		device.setDeviceInfoNo(no);
		device.setExtAddr(extAddr);
		device.setEndPoint(1);
		device.setDeviceType(type);
		device.setDeviceName(name);
		device.setRoomNo(1);
		new DeviceInfoDao(context).insDeviceInfo(device);
	}

	private static Alarm alarm(int no, int deviceInfoNo, int zoneStatus, long time) {
		Alarm alarm = new Alarm();
		alarm.setAlarmNo(no);
		alarm.setDeviceInfoNo(deviceInfoNo);
		alarm.setZoneStaues(zoneStatus);
		alarm.setTime(time);
		return alarm;
	}

	/**
	 * Package-visible so HomeTabRulesTest reads row texts the same way; throws if the id is absent
	 * or not a TextView.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
