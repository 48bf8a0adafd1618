/*
 * Builds each home-tab adapter directly on a bare Activity and asks it for group and child views.
 * MainSensorAdapter gets "type,value" strings, MainThreeAdapter gets lights of three types with a
 * listener that records each button's content description, and MainAlarmListAdapter gets alarms of
 * several device types and zone statuses. Each test then reads back the texts and clicks the
 * produced views give.
 */
package cc.miterio.smarthome.worldtech.home;

import static cc.miterio.smarthome.worldtech.home.AlarmInfoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.MainAlarmListAdapter;
import cc.miterio.smarthome.worldtech.adapter.MainSensorAdapter;
import cc.miterio.smarthome.worldtech.adapter.MainThreeAdapter;
import cc.miterio.smarthome.worldtech.bo.AlarmList;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the home tab's pages rest on: sensor rows, the lights' off buttons, alarm texts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabRulesTest {

	private Activity activity;

	@Before
	public void setUp() {
		// A set-up Activity supplies the context and theme the adapters inflate their rows with.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void roomSensorRowsShowTheirTypeAndValue() {
		List<List<String>> values = new ArrayList<List<String>>();
		// Each value is "sensorType,text": the part before the comma picks the name shown (37
		// Temperature, 27 Light) and the rest is shown as is.
		values.add(Arrays.asList("37,25.15 ℃", "27,Bright"));
		MainSensorAdapter adapter = new MainSensorAdapter(activity, Arrays.asList("Kitchen"), values);
		ExpandableListView list = new ExpandableListView(activity);
		assertEquals("Kitchen", text(adapter.getGroupView(0, true, null, list), R.id.roomname));
		View temperature = adapter.getChildView(0, 0, false, null, list);
		assertEquals("Temperature", text(temperature, R.id.mainsensorname));
		assertEquals("25.15 ℃", text(temperature, R.id.mainsensorvalue));
		assertEquals("Light", text(adapter.getChildView(0, 1, true, null, list), R.id.mainsensorname));
	}

	@Test
	public void lightsLeftOnCarryWhetherToDimOrSwitchOff() {
		List<List<DeviceItem>> children = new ArrayList<List<DeviceItem>>();
		// Group 0 holds lights of types 2, 32 and 4; group 1 is empty and group 2 has one, so
		// empty groups must be handled.
		children.add(Arrays.asList(light(12, 2), light(13, 32), light(14, 4)));
		children.add(new ArrayList<DeviceItem>());
		children.add(Arrays.asList(light(15, 40)));
		final List<String> clicked = new ArrayList<String>();
		MainThreeAdapter adapter = new MainThreeAdapter(activity,
				activity.getResources().getStringArray(R.array.energy_remind_group), children,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The clicked button's content description carries the device number and
						// light type.
						clicked.add((String) v.getContentDescription());
					}
				});
		ExpandableListView list = new ExpandableListView(activity);
		// The group row counts its children: three in group 0.
		assertEquals("3", text(adapter.getGroupView(0, true, null, list), R.id.mtgroupCount));
		// "deviceNo,lightType": a dimmer (1) is dimmed to 0, others (0, 2) get an off frame
		String[] expected = { "12,1", "13,2", "14,0" };
		for (int i = 0; i < expected.length; i++) {
			adapter.getChildView(0, i, false, null, list).findViewById(R.id.tmchildturn).performClick();
		}
		// Light types map 2 to 1, 32 to 2 and 4 to 0, so only device 12 is dimmed.
		assertEquals(Arrays.asList(expected), clicked);
		assertEquals("Light15", text(adapter.getChildView(2, 0, true, null, list), R.id.mainoffdeviceName));
	}

	@Test
	public void alarmTextFollowsTheZoneStatusAndDeviceType() {
		// Seven cases by (deviceType, zoneStatus): four pick a text by status bit and type, then a
		// zero status, then type 103 with status 26 and with 31.
		List<AlarmList> alarms = Arrays.asList(alarm(40, 0x01), alarm(18, 0x03), alarm(41, 0x08),
				alarm(99, 0x01), alarm(40, 0x00), alarm(103, 26), alarm(103, 31));
		int[] texts = { R.string.m_doorsorwindows_open_alarm, R.string.m_prevent_dismantle_alarm,
				R.string.m_battery_alarm, R.string.m_family_alarm };
		MainAlarmListAdapter adapter = new MainAlarmListAdapter(activity, alarms);
		ListView list = new ListView(activity);
		for (int i = 0; i < texts.length; i++) {
			// Removing "%s" leaves the fixed part of each format, so endsWith holds whatever fills
			// the placeholder, as long as the placeholder comes first.
			assertTrue(text(adapter.getView(i, null, list), R.id.alarmmainName)
					.endsWith(activity.getString(texts[i]).replace("%s", "")));
		}
		// A zero status shows "--" instead of an alarm text.
		assertEquals("--", text(adapter.getView(4, null, list), R.id.alarmmainName));
		assertTrue(text(adapter.getView(5, null, list), R.id.alarmmainName)
				.endsWith(activity.getString(R.string.m_lock_removed_alarm).replace("%s", "")));
		// Type 103 with status 31 maps to no text at all, unlike status 26.
		assertEquals("", text(adapter.getView(6, null, list), R.id.alarmmainName));
	}

	private static DeviceItem light(int deviceNo, int type) {
		DeviceItem item = new DeviceItem();
		item.setDeviceNo(deviceNo);
		item.setDeviceType(type);
		item.setDeviceName("Light" + deviceNo);
		item.setRoomName("Hall");
		return item;
	}

	private static AlarmList alarm(int type, int zoneStatus) {
		AlarmList alarm = new AlarmList();
		alarm.setDeviceType(type);
		alarm.setZoneStaues(zoneStatus);
		// Every row gets the same time; no assertion reads it.
		alarm.setTime(3900000000L);
		return alarm;
	}
}
