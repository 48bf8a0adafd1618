/*
 * Fills the rows of the device-action picker list. Each DeviceInfo becomes one of five row
 * layouts, chosen by getItemViewType from its device type. getView then paints that row from the
 * BindObject stored under the device number in bindObject_map. A device missing from the map shows
 * as unselected; a device in the map shows its stored order code as a switch picture, flip box,
 * dimming level, sensor choice or infrared key name, plus a check mark. The device list and the
 * bound map are the caller's own objects, swapped in through the setters, and the dimming listener
 * passed in is attached to every seek bar.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.SelectDeviceActionActivity;
import cc.miterio.smarthome.worldtech.bo.BindObject;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.IrTool;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 选择【设备动作】
 */
public class SelecetDeviceActionAdapter extends BaseAdapter {

	private final String TAG = "SelecetDeviceActionAdapter";
	/**
	 * Attached to every dimming row's seek bar when that row is inflated, so drag events go to the
	 * caller rather than to this adapter.
	 */
	private SelectDeviceActionActivity.DimingListener dimingListener = null; // 调光滑动条拖动监听器
	private Context context;
	private List<DeviceInfo> deviceInfos;
	/**
	 * Keyed by DeviceInfo.getDeviceInfoNo(). Whether a key is present decides if a row is drawn as
	 * selected, and the stored order code decides how it is drawn.
	 */
	private Map<Integer, BindObject> bindObject_map; // 已绑定的设备
	private LayoutInflater inflater;
	/**
	 * Opened in private mode under the Constat.SaveWeather name when the adapter is built.
	 */
	public SharedPreferences lgSettingPreference;

	/**
	 * Built lazily by initAirOrder on the first lookup in getIrOrderName; maps air-conditioner key
	 * codes to display names.
	 */
	private Map<String, String> airOrder_map;// 红外按键指令集合
	/**
	 * Filled by initTvOrder with codes counting up from 310100.
	 */
	private Map<String, String> tvOrder_map; // 红外电视按键指令集合
	/**
	 * Shown in place of a device name that is null, empty or only whitespace.
	 */
	private final String nullName = "--";
	private static final int COLOR_P = 0xff00e4ff;// 设备动作文字颜色：蓝色
	private static final int COLOR_N = 0xffa7a7a7;// 设备动作文字颜色：灰色
	/**
	 * Given by the caller; a value of 1 moves device type 32 from the dimming row to the
	 * infrared-style row in getItemViewType.
	 */
	private int functionType;

	/**
	 * Replaced in the constructor by the default locale's language. Every resource choice compares
	 * it with vi, so any other language gets the second drawable set.
	 */
	private String language="vi";
	/**
	 * Keeps the list and map references as given, so changes the caller makes to them show up on
	 * the next getView. The context must be an Activity, because getView casts it to size the
	 * rows.
	 */
	public SelecetDeviceActionAdapter(Context context, SelectDeviceActionActivity.DimingListener dimingListener,
			List<DeviceInfo> deviceInfos, Map<Integer, BindObject> bindObject_map, int functionType) {
		this.context = context;
		this.dimingListener = dimingListener;
		this.deviceInfos = deviceInfos;
		this.bindObject_map = bindObject_map;
		this.functionType = functionType;
		inflater = LayoutInflater.from(context);
		lgSettingPreference = context.getSharedPreferences(Constat.SaveWeather, Context.MODE_PRIVATE);
		language=Locale.getDefault().getLanguage();	
	}

	/**
	 * Replaces both data sources. Like the two setters below, it does not redraw, so the caller
	 * must call notifyDataSetChanged afterwards.
	 */
	public void setData(List<DeviceInfo> deviceInfos, Map<Integer, BindObject> bindObject_map) {
		this.deviceInfos = deviceInfos;
		this.bindObject_map = bindObject_map;
	}

	public void setDeviceInfos(List<DeviceInfo> deviceInfos) {
		this.deviceInfos = deviceInfos;
	}

	public void setBindObjectMap(Map<Integer, BindObject> bindObject_map) {
		this.bindObject_map = bindObject_map;
	}

	/**
	 * Maps a device type to one of the layouts 0 to 4. Any type not listed falls to the default
	 * and keeps 0, the switch-and-flip row. Example: type 32 gives 2 normally, but 3 when
	 * functionType is 1.
	 */
	@Override
	public int getItemViewType(int position) {
		DeviceInfo deviceInfo = deviceInfos.get(position);
		int type = 0;
		int deviceType = deviceInfo.getDeviceType();
		switch (deviceType) {
		case 1:
		case 3:
		case 4:
		case 100:
			type = 0; // 开关和翻转
			break;
		case 8:
		case 34:
		case 36:
		case 70:
			type = 1; // 开关
			break;
		case 0:
		case 2:
		case 32:
			type = 2; // 调光
			// With functionType 1, type 32 uses the infrared row, so its action is shown as text
			// built by DeviceTool.getOrderAndName.
			if (functionType == 1 && deviceType == 32)
				type = 3;
			break;
		case 5:
		case 6:
		case 31:
		case 272:
		case 273:
			type = 3; // 红外
			break;
		case 40:
		case 41:
			type = 4; // 传感器
			break;

		default:
			break;
		}
		return type;
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns (0 through 4), or the
	 * list's per-type view recycling breaks.
	 */
	@Override
	public int getViewTypeCount() {
		// Count of different layouts
		return 5;
	}

	@Override
	public int getCount() {
		return deviceInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceInfos.get(position);
	}

	/**
	 * The row position doubles as the id, so ids change whenever the list contents shift.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds one row in three stages: inflate the layout for the row type and wire its holder,
	 * fill it from the device and its binding, then stamp the tag and set the height. A new layout
	 * is inflated on every call, so in the second stage only the holder that matches type is
	 * non-null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwitchAndTurnHolder switchAndTurnHolder = null;
		SwitchHolder switchHolder = null;
		IrHolder irHolder = null;
		DimingHolder dimingHolder = null;
		SensorHolder sensorHolder = null;

		DeviceInfo deviceInfo = deviceInfos.get(position);
		int type = getItemViewType(position);
		String deviceName = deviceInfo.getDeviceName();
		Log.e("deviceInfo.getDeviceName()+type", String.valueOf(deviceInfo.getDeviceName()) + String.valueOf(type));
		int deviceType = deviceInfo.getDeviceType();
		// 按类型加载布局并定义ViewHolder
		if (type == 0) {
			// Switch-and-flip row: device picture, switch image, on/off texts and a flip check
			// box.
			switchAndTurnHolder = new SwitchAndTurnHolder();
			convertView = inflater.inflate(R.layout.item_switch_turn, null);
			switchAndTurnHolder.devicePic_iv = (ImageView) convertView.findViewById(R.id.devicePic_iv); 
			switchAndTurnHolder.switchturn_imageview = (ImageView) convertView.findViewById(R.id.switchturn_imageview); 
			switchAndTurnHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv); 
			switchAndTurnHolder.switch_ll = (LinearLayout) convertView.findViewById(R.id.switch_ll); 
			switchAndTurnHolder.switch_on_tv = (TextView) convertView.findViewById(R.id.switch_on_tv);
			switchAndTurnHolder.switch_off_tv = (TextView) convertView.findViewById(R.id.switch_off_tv);
			switchAndTurnHolder.turn_cb = (CheckBox) convertView.findViewById(R.id.turn_cb); 
			switchAndTurnHolder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv); 
			convertView.setTag(switchAndTurnHolder); // 绑定ViewHolder对象
		} else if (type == 1) {
			switchHolder = new SwitchHolder();
			convertView = inflater.inflate(R.layout.item_switch, null);
			switchHolder.switch_imageview = (ImageView) convertView.findViewById(R.id.switch_imageview); 
			switchHolder.devicePic_iv = (ImageView) convertView.findViewById(R.id.devicePic_iv); 
			switchHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv); 
			switchHolder.switch_ll = (LinearLayout) convertView.findViewById(R.id.switch_ll); 
			switchHolder.switch_on_tv = (TextView) convertView.findViewById(R.id.switch_on_tv);
			switchHolder.switch_off_tv = (TextView) convertView.findViewById(R.id.switch_off_tv);
			switchHolder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv); 
			convertView.setTag(switchHolder); // 绑定ViewHolder对象
		} else if (type == 2) {
			dimingHolder = new DimingHolder();
			convertView = inflater.inflate(R.layout.item_diming, null);
			dimingHolder.itemdiming_imageview = (ImageView) convertView.findViewById(R.id.itemdiming_imageview); 
			dimingHolder.devicePic_iv = (ImageView) convertView.findViewById(R.id.devicePic_iv);
			dimingHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv); 
			dimingHolder.switch_ll = (LinearLayout) convertView.findViewById(R.id.switch_ll); 
			dimingHolder.switch_on_tv = (TextView) convertView.findViewById(R.id.switch_on_tv); 
			dimingHolder.switch_off_tv = (TextView) convertView.findViewById(R.id.switch_off_tv); 
			dimingHolder.turn_cb = (CheckBox) convertView.findViewById(R.id.turn_cb); 
			dimingHolder.dimming_seekbar = (SeekBar) convertView.findViewById(R.id.dimming_seekbar);// 调光滑动条
			// The listener is attached once per inflated seek bar. The setProgress calls below can
			// also reach it, since SeekBar reports programmatic changes with fromUser set to
			// false.
			dimingHolder.dimming_seekbar.setOnSeekBarChangeListener(dimingListener);
			// A range of 0 to 255 matches the stored dimming value, which the percent label
			// divides by 255.
			dimingHolder.dimming_seekbar.setMax(255);
			dimingHolder.percent_tv = (TextView) convertView.findViewById(R.id.perscent_tv); 
			dimingHolder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv); 
			convertView.setTag(dimingHolder); // 绑定ViewHolder对象
		} else if (type == 3) {
			irHolder = new IrHolder();
			convertView = inflater.inflate(R.layout.item_ir, null);
			irHolder.devicePic_iv = (ImageView) convertView.findViewById(R.id.devicePic_iv); 
			irHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			irHolder.action_tv = (TextView) convertView.findViewById(R.id.action_tv); 
			irHolder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv); 
			convertView.setTag(irHolder); // 绑定ViewHolder对象
		} else if (type == 4) {
			sensorHolder = new SensorHolder();
			convertView = inflater.inflate(R.layout.itemsensor_switch_turn, null);
			sensorHolder.devicePic_iv = (ImageView) convertView.findViewById(R.id.devicePic_iv); 
			sensorHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv); 
			sensorHolder.shefang_cb = (CheckBox) convertView.findViewById(R.id.shefang_cb); 
			sensorHolder.chefang_cb = (CheckBox) convertView.findViewById(R.id.chefang_cb); 
			sensorHolder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv); 
			convertView.setTag(sensorHolder); // 绑定ViewHolder对象
		} else {
			LogUtil.e(TAG, "getView()-其它类型1");
		}

		// 当前设备（动作）的具体信息
		if (deviceName == null || deviceName.length() == 0 || deviceName.trim().equals("")) {
			deviceName = nullName;
		}

		int deviceInfoNo = deviceInfo.getDeviceInfoNo();
		// Row tag in the form deviceInfoNo|position#deviceType; device 12 at row 3 with type 2
		// gives 12|3#2. It is set on the row's interactive views and on the row itself, so each
		// can be traced back to its device.
		String tag = deviceInfoNo + "|" + position + "#" + deviceType;
		if (type == 0) { // 开关和翻转
			switchAndTurnHolder.devicePic_iv.setImageResource(DeviceTool.getDevicePicId(deviceType));
			// vi selects the dimming_turn_selector background; every other language gets the
			// edimming one.
			if(language.equals("vi")){
				switchAndTurnHolder.turn_cb.setBackgroundResource(R.drawable.dimming_turn_selector); 
			}else{
				switchAndTurnHolder.turn_cb.setBackgroundResource(R.drawable.edimming_turn_selector);
			}
		 
			switchAndTurnHolder.name_tv.setText(deviceName);  
			switchAndTurnHolder.switch_ll.setTag(tag);
			switchAndTurnHolder.turn_cb.setTag(tag);
			// Unbound device: flip box cleared and greyed, neutral switch picture, no check mark.
			if (!bindObject_map.containsKey(deviceInfoNo)) { // 不包含此设备时
				switchAndTurnHolder.turn_cb.setChecked(false);
				switchAndTurnHolder.turn_cb.setTextColor(COLOR_N); 
				if(language.equals("vi")){
					switchAndTurnHolder.switchturn_imageview.setImageResource(R.drawable.switch_off_zh); 
				}else{
					switchAndTurnHolder.switchturn_imageview.setImageResource(R.drawable.switch_un); 
				}
				switchAndTurnHolder.check_iv.setVisibility(View.INVISIBLE); 
			} else { // 包含此设备时
				// The stored order must be non-null here, because equals is called on it directly.
				String selectedOrder = bindObject_map.get(deviceInfoNo).getOrder();
				if (selectedOrder.equals("010007")) {// 开电器指令
					if(language.equals("vi")){
						switchAndTurnHolder.switchturn_imageview.setImageResource(R.drawable.switch_on_zh); 
					}else{
						switchAndTurnHolder.switchturn_imageview.setImageResource(R.drawable.switch_on); 
					}
					switchAndTurnHolder.turn_cb.setTextColor(COLOR_N);
					switchAndTurnHolder.turn_cb.setChecked(false);
				} else if (selectedOrder.equals("010008")) {// 关电器指令
					if(language.equals("vi")){
						switchAndTurnHolder.switchturn_imageview.setImageResource(R.drawable.switch_off_zh); 
					}else{
						switchAndTurnHolder.switchturn_imageview.setImageResource(R.drawable.switch_off); 
					}
					switchAndTurnHolder.turn_cb.setTextColor(COLOR_N); 
					switchAndTurnHolder.turn_cb.setChecked(false); 
				} else if (selectedOrder.equals("010012")) {// 翻转指令
					switchAndTurnHolder.turn_cb.setChecked(true);
					switchAndTurnHolder.turn_cb.setTextColor(COLOR_P); 
					if(language.equals("vi")){
						switchAndTurnHolder.switchturn_imageview.setImageResource(R.drawable.switch_off_zh); 
					}else{
						switchAndTurnHolder.switchturn_imageview.setImageResource(R.drawable.switch_un); 
					}
				} else {
					// Any other order is only logged, leaving the flip box and picture as
					// inflated.
					Log.e(TAG, "getView()-????&翻转类型-order=" + selectedOrder);
				}
				// Every bound order except 020000 shows the check mark, including orders that
				// matched none of the branches above.
				if (!selectedOrder.equals("020000")) {
					switchAndTurnHolder.check_iv.setVisibility(View.VISIBLE); 
				} else {
					switchAndTurnHolder.check_iv.setVisibility(View.INVISIBLE); 
				}
			}
		} else if (type == 1) {
			switchHolder.devicePic_iv.setImageResource(DeviceTool.getDevicePicId(deviceType)); 
			switchHolder.name_tv.setText(deviceName); 
			switchHolder.switch_ll.setTag(tag);
			// An unbound plain switch shows switch_un in every language, while the other row types
			// use switch_off_zh under vi.
			if (!bindObject_map.containsKey(deviceInfoNo)) { // 不包含此设备时
				switchHolder.switch_imageview.setImageResource(R.drawable.switch_un);
				switchHolder.check_iv.setVisibility(View.INVISIBLE); 
			} else { // 包含此设备时
				String selectedOrder = bindObject_map.get(deviceInfoNo).getOrder(); // 已关联动作的指令
				// Here three codes count as on and three as off, while the switch-and-flip and
				// dimming rows accept only 010007 and 010008.
				if (selectedOrder.equals("010007") || selectedOrder.equals("010017") || selectedOrder.equals("010021") ) {// 开电器指令
					if(language.equals("vi")){
						switchHolder.switch_imageview.setImageResource(R.drawable.switch_on_zh);
					}else{
						switchHolder.switch_imageview.setImageResource(R.drawable.switch_on);
					} 
				} else if (selectedOrder.equals("010008") ||selectedOrder.equals("010018") ||selectedOrder.equals("010022")) {// 关电器指令
				 
					if(language.equals("vi")){
						switchHolder.switch_imageview.setImageResource(R.drawable.switch_off_zh);
					}else{
						switchHolder.switch_imageview.setImageResource(R.drawable.switch_off);
					} 
				} else {
					Log.e(TAG, "getView()-只有??????order=" + selectedOrder);
				}
				if (!selectedOrder.equals("020000")) {
					switchHolder.check_iv.setVisibility(View.VISIBLE); 
				} else {
					switchHolder.check_iv.setVisibility(View.INVISIBLE); 
				}
			}
		} else if (type == 2) {
			dimingHolder.devicePic_iv.setImageResource(DeviceTool.getDevicePicId(deviceType));
			dimingHolder.name_tv.setText(deviceName);
 
			dimingHolder.switch_ll.setTag(tag);
			dimingHolder.turn_cb.setTag(tag);
			// The seek bar carries the percent label as its tag and the row tag as its content
			// description. A handler holding only the seek bar can therefore update the label and
			// identify the device.
			dimingHolder.dimming_seekbar.setTag(dimingHolder.percent_tv); 
			dimingHolder.dimming_seekbar.setContentDescription(tag); 
			dimingHolder.percent_tv.setTag(tag); 

			if(language.equals("vi")){
				dimingHolder.turn_cb.setBackgroundResource(R.drawable.dimming_turn_selector); 
			}else{
				dimingHolder.turn_cb.setBackgroundResource(R.drawable.edimming_turn_selector); 
			}
			
			if (deviceType == 32) {
				dimingHolder.dimming_seekbar.setMax(255);
			} else {
				dimingHolder.dimming_seekbar.setMax(255);
			}

			// Unbound dimming row: everything greyed, seek bar at 0, percent text empty.
			if (!bindObject_map.containsKey(deviceInfoNo)) { // 如果不包含此设备
				dimingHolder.turn_cb.setChecked(false);	
				dimingHolder.turn_cb.setTextColor(COLOR_N); 
				dimingHolder.percent_tv.setTextColor(COLOR_N);
				if(language.equals("vi")){
					dimingHolder.itemdiming_imageview.setImageResource(R.drawable.switch_off_zh);
				}else{
					dimingHolder.itemdiming_imageview.setImageResource(R.drawable.switch_un);
				} 
				dimingHolder.dimming_seekbar.setProgress(0);
				dimingHolder.percent_tv.setText("");
				dimingHolder.check_iv.setVisibility(View.INVISIBLE); 
			} else {
				String selectedOrder = bindObject_map.get(deviceInfoNo).getOrder(); // 已绑定动作的指令
				if (selectedOrder.equals("010007")) {// 开电器指令
					if(language.equals("vi")){
						dimingHolder.itemdiming_imageview.setImageResource(R.drawable.switch_on_zh); 
					}else{
						dimingHolder.itemdiming_imageview.setImageResource(R.drawable.switch_on); 
					} 
					dimingHolder.percent_tv.setTextColor(COLOR_N);
					dimingHolder.turn_cb.setChecked(false);
					dimingHolder.turn_cb.setTextColor(COLOR_N); 
					dimingHolder.dimming_seekbar.setProgress(0);
					dimingHolder.percent_tv.setText("");
				} else if (selectedOrder.equals("010008")) {// 关电器指令
					dimingHolder.percent_tv.setTextColor(COLOR_N);
					dimingHolder.percent_tv.setTextColor(COLOR_N);
					dimingHolder.turn_cb.setChecked(false);
					dimingHolder.turn_cb.setTextColor(COLOR_N); 
					if(language.equals("vi")){
						dimingHolder.itemdiming_imageview.setImageResource(R.drawable.switch_off_zh);
					}else{
						dimingHolder.itemdiming_imageview.setImageResource(R.drawable.switch_un);
					} 
					dimingHolder.dimming_seekbar.setProgress(0); 
					dimingHolder.percent_tv.setText("");
				} else if (selectedOrder.equals("010012")) {// 翻转指令
					dimingHolder.percent_tv.setTextColor(COLOR_N);
					dimingHolder.dimming_seekbar.setProgress(0); 
					dimingHolder.percent_tv.setText("");
					if(language.equals("vi")){
						dimingHolder.itemdiming_imageview.setImageResource(R.drawable.switch_off_zh);
					}else{
						dimingHolder.itemdiming_imageview.setImageResource(R.drawable.switch_un);
					} 
					dimingHolder.turn_cb.setChecked(true);
					dimingHolder.turn_cb.setTextColor(COLOR_P); 

				} else if (selectedOrder.equals("010001")) {// 调光指令
					// Only the dimming order colours the percent label blue and moves the seek bar
					// to the stored value.
					LogUtil.d(TAG, "getView()-order=" + selectedOrder);
					dimingHolder.percent_tv.setTextColor(COLOR_P);
					dimingHolder.turn_cb.setChecked(false);
					dimingHolder.turn_cb.setTextColor(COLOR_N); 

					if(language.equals("vi")){
						dimingHolder.itemdiming_imageview.setImageResource(R.drawable.switch_off_zh); 
					}else{
						dimingHolder.itemdiming_imageview.setImageResource(R.drawable.switch_un); 
					} 
					// The stored value is taken as 0 to 255 and shown as a whole percent: 128
					// gives 12800 / 255 = 50%, and 255 gives 100%.
					int dimming_value = bindObject_map.get(deviceInfoNo).getValue();
					dimingHolder.dimming_seekbar.setProgress(dimming_value);
					dimingHolder.percent_tv.setText(dimming_value * 100 / 255 + "%");
				} else {
					Log.e(TAG, "getView()-调光类型-order=" + selectedOrder);
				}
				if (!selectedOrder.equals("020000")) {
					dimingHolder.check_iv.setVisibility(View.VISIBLE); 
				} else {
					dimingHolder.check_iv.setVisibility(View.INVISIBLE); 
				}
			}
		} else if (type == 3) {
			irHolder.devicePic_iv.setImageResource(DeviceTool.getDevicePicId(deviceType)); 
			irHolder.name_tv.setText(deviceName); 
			// Unbound infrared row: action text cleared and check mark hidden.
			if (!bindObject_map.containsKey(deviceInfoNo)) {
				irHolder.action_tv.setText("");
				irHolder.check_iv.setVisibility(View.INVISIBLE); 
			} else {
				String order = bindObject_map.get(deviceInfoNo).getOrder();
				int value = bindObject_map.get(deviceInfoNo).getValue();
				// The action text comes from a different helper per device type. Type 32 (only
				// here when functionType is 1) uses getOrderAndName with the white-lamp flag; 5
				// and 6 use getOrderName; 31 uses the local infrared lookup; 272 uses the music
				// helper. Type 273 has no branch and keeps the layout's text.
				if (deviceType == 32) {
					// For type 32, only these four lamp orders produce text; any other code blanks
					// it.
					if (order.equals("010007") || order.equals("010008") || order.equals("010012")
							|| order.equals("010001")) {
						int isWhiteLamp = bindObject_map.get(deviceInfoNo).getIsWhiteLamp();
						String rgbAction = DeviceTool.getOrderAndName(context, order, deviceType, value, isWhiteLamp);
						// Concatenating with an empty string turns a null result into the text
						// null instead of passing null to setText.
						irHolder.action_tv.setText(rgbAction + "");
					} else {
						irHolder.action_tv.setText("");
					}
				} else if (deviceType == 6) {
					irHolder.action_tv.setText(DeviceTool.getOrderName(context, order, deviceType, value));
				} else if (deviceType == 31) {
					irHolder.action_tv.setText(getIrOrderName(deviceType, order));
				} else if (deviceType == 5) {
					irHolder.action_tv.setText(DeviceTool.getOrderName(context, order, deviceType, value));
				} else if (deviceType == 272) {
					irHolder.action_tv.setText(DeviceTool.getBackgroudMusicOrderAndName(context, order));
				}

				// Reads the order from the map again and applies the same 020000 rule as the other
				// row types.
				if (!"020000".equals(bindObject_map.get(deviceInfoNo).getOrder())) {
					irHolder.check_iv.setVisibility(View.VISIBLE);
				} else {
					irHolder.check_iv.setVisibility(View.INVISIBLE); 
				}
			}
		} else if (type == 4) { // 传感器
			sensorHolder.devicePic_iv.setImageResource(DeviceTool.getDevicePicId(deviceType)); 
			sensorHolder.name_tv.setText(deviceName);
			if(language.equals("vi")){
				sensorHolder.shefang_cb.setBackgroundResource(R.drawable.shefang_turn_selector);
				sensorHolder.chefang_cb.setBackgroundResource(R.drawable.chefang_turn_selector);
			}else{
				sensorHolder.shefang_cb.setBackgroundResource(R.drawable.eshefang_turn_selector);
				sensorHolder.chefang_cb.setBackgroundResource(R.drawable.echefang_turn_selector);
			}
	
			// Both sensor boxes carry the row tag, so either one can identify its device.
			sensorHolder.shefang_cb.setTag(tag); 
			sensorHolder.chefang_cb.setTag(tag); 
			if (!bindObject_map.containsKey(deviceInfoNo)) { // 如果不包含此设备
				sensorHolder.check_iv.setVisibility(View.INVISIBLE);			
				sensorHolder.shefang_cb.setChecked(false);
				sensorHolder.chefang_cb.setChecked(false);
			} else {
				// 0布防
				// 1撤防
				int value = bindObject_map.get(deviceInfoNo).getValue();
				// Any value other than 0 or 1 leaves both boxes as the freshly inflated layout has
				// them.
				if (value == 0) {
					sensorHolder.shefang_cb.setChecked(true);
					sensorHolder.chefang_cb.setChecked(false);
				} else if (value == 1) {
					sensorHolder.chefang_cb.setChecked(true);
					sensorHolder.shefang_cb.setChecked(false);
				}

				// Hidden first, then shown for any order other than 020000.
				sensorHolder.check_iv.setVisibility(View.INVISIBLE);
				if (!"020000".equals(bindObject_map.get(deviceInfoNo).getOrder())) {
					sensorHolder.check_iv.setVisibility(View.VISIBLE);
				}
			}
		} else {
			LogUtil.e(TAG, "getView()-其它类型2");
		}

		// The row's content description gets the same tag as its interactive views.
		convertView.setContentDescription(tag); 
		// Row height is the second element of Constat.getScreenPixels scaled by 80/800, a tenth:
		// 1920 gives 192 px. The cast requires the context to be an Activity.
		int h = Constat.getScreenPixels((Activity) context)[1] * 80 / 800;
		// AbsListView.LayoutParams is used because the row is placed inside a list view.
		AbsListView.LayoutParams convertviewlp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
		convertView.setLayoutParams(convertviewlp);
		return convertView;
	}

	/**
	 * 获取红外按键名称
	 * 
	 * @param type
	 * @param order
	 * @return
	 */
	private String getIrOrderName(int type, String order) {
		// Returns the key name for an infrared order. Type 5 looks it up in airOrder_map, building
		// the map on first use; type 31 asks IrTool; any other type gives an empty string. A
		// type-5 code not in the map gives null.
		String orderName = "";
		if (type == 5) {
			// A missing or empty map triggers a build. A built map always holds entries, so the
			// build runs only once.
			if (airOrder_map == null || airOrder_map.size() == 0)
				initAirOrder();
			orderName = airOrder_map.get(order);
		} else if (type == 31) {
			orderName = IrTool.getSTBOrderName(context, order);
		}
		return orderName;
	}

	/**
	 * The air_keyNames array must hold at least 11 names, which are used in order for codes 311000
	 * to 311010.
	 */
	private void initAirOrder() {
		airOrder_map = new HashMap<String, String>();
		String[] airOrders = context.getResources().getStringArray(R.array.air_keyNames);
		airOrder_map.put("311000", airOrders[0]);
		airOrder_map.put("311001", airOrders[1]);
		airOrder_map.put("311002", airOrders[2]);
		airOrder_map.put("311003", airOrders[3]);
		airOrder_map.put("311004", airOrders[4]);
		airOrder_map.put("311005", airOrders[5]);
		airOrder_map.put("311006", airOrders[6]);
		airOrder_map.put("311007", airOrders[7]);
		airOrder_map.put("311008", airOrders[8]);
		airOrder_map.put("311009", airOrders[9]);
		airOrder_map.put("311010", airOrders[10]);
		// Adds temperatures 16 to 28 under each prefix: 3110 + 16 gives 311016 mapped to 16℃, and
		// 3111 + 28 gives 311128 mapped to 28℃. That is 26 entries, none clashing with 311000 to
		// 311010.
		String temp = "3110";
		for (int i = 16; i < 29; i++)
			airOrder_map.put((temp + i), i + "℃");
		temp = "3111";
		for (int i = 16; i < 29; i++)
			airOrder_map.put((temp + i), i + "℃");
	}

	/**
	 * Assigns the tv_keyNames entries to consecutive codes starting at 310100.
	 */
	private void initTvOrder() {
		tvOrder_map = new HashMap<String, String>();
		String[] tvOrders = context.getResources().getStringArray(R.array.tv_keyNames);
		int len = tvOrders.length;
		int baseOrder = 310100;
		for (int i = 0; i < len; i++) {
			// baseOrder + i is added as ints before the string join, so i = 2 gives the key
			// 310102.
			tvOrder_map.put(baseOrder + i + "", tvOrders[i]);
		}
	}

	/** 调光布局 */
	private class DimingHolder {
		/**
		 * Views of the dimming row, found once when the row is inflated and kept as the row view's
		 * tag.
		 */
		private ImageView devicePic_iv;
		private TextView name_tv;
		private LinearLayout switch_ll;
		private TextView switch_on_tv;
		private TextView switch_off_tv;
		private CheckBox turn_cb;
		private SeekBar dimming_seekbar;
		private TextView percent_tv;
		private ImageView check_iv;
		private ImageView itemdiming_imageview; 
	}

	/** 开关布局 */
	private class SwitchHolder {
		/**
		 * Views of the plain switch row, which has no flip box.
		 */
		private ImageView devicePic_iv;
		private TextView name_tv;
		private LinearLayout switch_ll;
		private TextView switch_on_tv;
		private TextView switch_off_tv;
		private ImageView check_iv;
		private ImageView switch_imageview; 
	}

	/** 翻转布局 */
	private class SwitchAndTurnHolder {
		private ImageView devicePic_iv;
		private TextView name_tv;
		private LinearLayout switch_ll;
		private TextView switch_on_tv;
		private TextView switch_off_tv;
		private CheckBox turn_cb;
		private ImageView check_iv;
		private ImageView switchturn_imageview;
	}

	/** 红外布局 */
	private class IrHolder {
		/**
		 * The infrared row shows the bound action as text instead of controls.
		 */
		private TextView action_tv;
		private ImageView devicePic_iv;
		private TextView name_tv;
		private ImageView check_iv; 
	}

	/** 传感器布局 */
	private class SensorHolder {
		private ImageView devicePic_iv;
		private TextView name_tv;
		/**
		 * Two choice boxes; getView checks at most one of them, based on the stored value 0 or 1.
		 */
		private CheckBox shefang_cb;
		private CheckBox chefang_cb;
		private ImageView check_iv; 
	}

}
