/*
 * Lists the health reminders stored through HealthremindDao and lets the user add, edit and delete
 * them. refresh reloads the whole list from the DAO and rebuilds the adapter, so the reminds field
 * matches the rows on screen and click positions index it directly. showEditDialog serves both new
 * and stored reminders, telling them apart by id -1, and after a save it schedules the alarm
 * through CallAlarm. The long-press handler removes the row and cancels its alarm. Day numbers 1
 * to 7 in a reminder's repeat string index weekDays after subtracting one.
 */
package cc.miterio.smarthome.worldtech.healthy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.healthy.bo.HealthRemind;
import cc.miterio.smarthome.worldtech.healthy.dao.HealthremindDao;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The health reminders: the title button adds one, a tap edits one, a long press deletes one.
 * Each saved reminder's alarm is set again (CallAlarm), a deleted one's is dropped.
 */
public class HealthtixingActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private Context context;
	private HealthremindDao healthremindDao;
	private List<HealthRemind> reminds;
	private ListView listView;
	/**
	 * Day labels from R.array.health_week_days; index i stands for day number i + 1, both in the
	 * list text and in the dialog's check boxes.
	 */
	private String[] weekDays;
	private LinearLayout[] layout;
	/**
	 * Views that take the current skin background in onResume.
	 */
	private int[] layouts = { R.id.background_ll };
	private SkinSettingManager mSettingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.health_list);
		context = this;
		healthremindDao = new HealthremindDao(context);
		weekDays = getResources().getStringArray(R.array.health_week_days);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.health_remind_title);
		findViewById(R.id.right_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new reminder starts as id -1, which showEditDialog reads as "not stored yet",
				// with a default time of 08:00 on every day.
				HealthRemind remind = new HealthRemind();
				remind.setId(-1);
				remind.setName("");
				remind.setAlarmTime("08:00");
				remind.setAlarmRepeat("1,2,3,4,5,6,7");
				showEditDialog(remind);
			}
		});
		listView = (ListView) findViewById(R.id.health_lv);
		listView.setEmptyView(findViewById(R.id.health_empty_tv));
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		refresh();
	}

	private void refresh() {
		// Reloaded on every refresh so that the positions handed to onItemClick and
		// onItemLongClick line up with the rows just built.
		reminds = healthremindDao.selAllHealthremind();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (HealthRemind remind : reminds) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("time", remind.getAlarmTime() + "  " + remind.getName());
			StringBuilder days = new StringBuilder();
			// Example: a repeat string "1,3" yields weekDays[0] and weekDays[2] joined by a space,
			// and the trailing space is trimmed below.
			for (String day : remind.getAlarmRepeat().split(",")) {
				days.append(weekDays[Integer.parseInt(day) - 1]).append(' ');
			}
			row.put("days", days.toString().trim());
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
				new String[] { "time", "days" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showEditDialog(reminds.get(position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Final so the OK listener can still reach it after this method has returned.
		final HealthRemind remind = reminds.get(position);
		new AlertDialog.Builder(context).setMessage(R.string.health_remind_delete)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						healthremindDao.delHealthremind(remind.getId());
						// The row and its alarm are both keyed by the reminder's id.
						CallAlarm.cancelAlarm(context, remind.getId());
						refresh();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/** The reminder's name, time and days; OK saves it (id -1: a new one) and sets its alarm. */
	private void showEditDialog(final HealthRemind remind) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// the dialog's own theme, so its views read well on it
		View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.health_remind_edit, null);
		final EditText name_et = (EditText) view.findViewById(R.id.remind_name_et);
		final TimePicker time_tp = (TimePicker) view.findViewById(R.id.remind_time_tp);
		LinearLayout days_ll = (LinearLayout) view.findViewById(R.id.remind_days_ll);
		name_et.setText(remind.getName());
		time_tp.setIs24HourView(true);
		// alarmTime must be in the "HH:mm" form; its two parts feed the picker's hour and minute.
		String[] time = remind.getAlarmTime().split(":");
		time_tp.setCurrentHour(Integer.valueOf(time[0]));
		time_tp.setCurrentMinute(Integer.valueOf(time[1]));
		final CheckBox[] boxes = new CheckBox[weekDays.length];
		// Commas on both ends let each day be matched as a whole item: with "1,3" the text ",1,3,"
		// contains ",3," but not ",2,".
		String repeat = "," + remind.getAlarmRepeat() + ",";
		for (int i = 0; i < boxes.length; i++) {
			boxes[i] = new CheckBox(builder.getContext());
			boxes[i].setText(weekDays[i]);
			boxes[i].setChecked(repeat.contains("," + (i + 1) + ","));
			days_ll.addView(boxes[i]);
		}
		builder.setTitle(R.string.health_remind_title).setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuilder days = new StringBuilder();
						for (int i = 0; i < boxes.length; i++) {
							if (boxes[i].isChecked()) {
								// Days are joined in ascending order with commas, e.g. boxes 1 and
								// 3 checked give "1,3", the same shape that refresh splits.
								days.append(days.length() > 0 ? "," : "").append(i + 1);
							}
						}
						// With no day checked the method returns before the reminder is touched,
						// so nothing is saved or scheduled.
						if (days.length() == 0) {
							ToastUtil.showToast(context, R.string.health_remind_no_day);
							return;
						}
						remind.setName(name_et.getText().toString().trim());
						// Zero-padded so the stored text keeps the "HH:mm" form this dialog parses
						// on the next edit, e.g. hour 8 and minute 5 become "08:05".
						remind.setAlarmTime(String.format("%02d:%02d", time_tp.getCurrentHour(), time_tp.getCurrentMinute()));
						remind.setAlarmRepeat(days.toString());
						if (remind.getId() == -1) {
							// The id returned by the insert replaces -1 and is the one the alarm
							// is set under.
							remind.setId(healthremindDao.insHealthremind(remind));
						} else {
							healthremindDao.updHealthremind(remind);
						}
						// A new reminder whose insert still yields -1 gets no alarm.
						if (remind.getId() != -1) {
							CallAlarm.setAlarm(context, remind);
						}
						refresh();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on each resume, so a skin changed on another screen shows on return;
		// mSettingManager keeps only the last layout's manager.
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager list it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
