/*
 * onCreateView builds the views and the DAO. onResume, run by the system and again by
 * MainActivity, loads the stored switches and start tab into the views. It detaches the listeners
 * while doing so and attaches them afterwards, so only user changes are saved. A switch change
 * updates the SoftwareSettings object, writes it to the table and puts it back on the application.
 * A spinner change commits its position under a key for the current gateway. Clicks open the menu,
 * the device list or the reset screen.
 */
package cc.miterio.smarthome.worldtech.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.DeviceInfoListActivity;
import cc.miterio.smarthome.worldtech.activity.MainActivity;
import cc.miterio.smarthome.worldtech.activity.ResetActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.SoftwareSettings;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.dao.SoftwareSettingDao;
import cc.miterio.smarthome.worldtech.util.LogUtil;

/**
 * The settings tab: the alarm switches (sound, vibration, notification: the gateway's
 * SoftwareSettings row, kept by SoftwareSettingDao and on the application, which AlarmUtil
 * follows), the tab MainActivity opens at start (the "saveweather" value
 * <udpGatewayId>choosehome: 0 chooses by itself, otherwise the tab index plus one), and the device
 * list and the gateway reset screens.
 */
public class SetFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {

	private static final String TAG = "SetFragment";
	private Context context;
	private SoftwareSettingDao softwareSettingDao;
	private SoftwareSettings softwareSettings;
	private SharedPreferences mysharedpreference;
	private CheckBox alarmVoice_cb, vibrate_cb, notification_cb;
	private Spinner startTab_sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		softwareSettingDao = new SoftwareSettingDao(context);
		// Mode 0 is Context.MODE_PRIVATE.
		mysharedpreference = context.getSharedPreferences(Constat.SaveWeather, 0);
		View view = inflater.inflate(R.layout.set_fragment, container, false);
		alarmVoice_cb = (CheckBox) view.findViewById(R.id.set_alarm_voice_cb);
		vibrate_cb = (CheckBox) view.findViewById(R.id.set_vibrate_cb);
		notification_cb = (CheckBox) view.findViewById(R.id.set_notification_cb);
		startTab_sp = (Spinner) view.findViewById(R.id.set_start_tab_sp);
		view.findViewById(R.id.set_menu_iv).setOnClickListener(this);
		view.findViewById(R.id.set_device_list_tv).setOnClickListener(this);
		view.findViewById(R.id.set_reset_tv).setOnClickListener(this);
		return view;
	}

	/** Also called by MainActivity each time the tab is shown again. */
	@Override
	public void onResume() {
		super.onResume();
		Gateway gateway = BoYunApplication.getInstance().getGateway();
		// The application's copy is used first. The table is read only when the application has
		// none and a gateway is known; otherwise softwareSettings stays null, the boxes keep their
		// state and changes are not saved.
		softwareSettings = BoYunApplication.getInstance().getSoftwareSettings();
		if (softwareSettings == null && gateway != null) {
			softwareSettings = softwareSettingDao.selSoftwareSettingByGatewayId(gateway.getUdpGatewayId());
		}
		// setChecked fires onCheckedChanged, so without detaching, loading the values would write
		// them straight back to the table.
		CheckBox[] boxes = { alarmVoice_cb, vibrate_cb, notification_cb };
		for (CheckBox box : boxes) {
			box.setOnCheckedChangeListener(null);
		}
		if (softwareSettings != null) {
			alarmVoice_cb.setChecked(softwareSettings.getIsAlarmVoice() == 1);
			vibrate_cb.setChecked(softwareSettings.getIsVibrate() == 1);
			notification_cb.setChecked(softwareSettings.getIsnotification() == 1);
		}
		for (CheckBox box : boxes) {
			box.setOnCheckedChangeListener(this);
		}
		// Detached around setSelection, so restoring the stored position is not handled as a new
		// choice.
		startTab_sp.setOnItemSelectedListener(null);
		startTab_sp.setSelection(mysharedpreference.getInt(getGatewayId() + "choosehome", 0));
		startTab_sp.setOnItemSelectedListener(this);
	}

	/**
	 * Gives the prefix of the per-gateway start tab key, so each gateway keeps its own choice.
	 */
	private String getGatewayId() {
		Gateway gateway = BoYunApplication.getInstance().getGateway();
		return gateway == null ? "" : gateway.getUdpGatewayId();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Nothing was loaded, so the change stays only in the checkbox.
		if (softwareSettings == null) {
			return;
		}
		// Stored as 1 or 0, the same form onResume compares with 1.
		int value = isChecked ? 1 : 0;
		switch (buttonView.getId()) {
		case R.id.set_alarm_voice_cb:
			softwareSettings.setIsAlarmVoice(value);
			break;
		case R.id.set_vibrate_cb:
			softwareSettings.setIsVibrate(value);
			break;
		case R.id.set_notification_cb:
			softwareSettings.setIsnotification(value);
			break;
		default:
			break;
		}
		// The update only changes an existing row. When it fails, the application's copy is still
		// updated below, so the change holds for the running app.
		if (softwareSettingDao.updSoftwareSetting(softwareSettings) != 0) {
			LogUtil.e(TAG, "onCheckedChanged()-保存设置失败");
		}
		BoYunApplication.getInstance().setSoftwareSettings(softwareSettings);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner position is stored as it is; commit writes it before returning.
		mysharedpreference.edit().putInt(getGatewayId() + "choosehome", position).commit();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_menu_iv:
			((MainActivity) getActivity()).showLeftOrRightMenu(1);
			break;
		case R.id.set_device_list_tv:
			startActivity(new Intent(context, DeviceInfoListActivity.class));
			break;
		case R.id.set_reset_tv:
			startActivity(new Intent(context, ResetActivity.class));
			break;
		default:
			break;
		}
	}
}
