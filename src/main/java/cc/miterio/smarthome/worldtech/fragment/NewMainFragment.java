/*
 * Drives the home screen of the smart-home app: a three-page pager that holds, in order, a clock
 * or weather panel with per-room sensor readings, the latest alarms, and three device lists
 * (energy-save, low power, offline) plus a scene grid. Weather arrives through three HTTP
 * callbacks: the current reading is shown and rebroadcast, while the raw JSON is cached in
 * weathersharPreferences and read back for the three-day view. In Chinese locales a location
 * client reports the district, which goes through locationhandler to the main thread to pick the
 * city and refresh weather. onResume reloads scenes, device lists, alarms and sensors on
 * background tasks and registers a local receiver. That receiver routes device-control results and
 * refresh commands back into those loaders.
 */
package cc.miterio.smarthome.worldtech.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.AlarmInfoActivity;
import cc.miterio.smarthome.worldtech.activity.MainActivity;
import cc.miterio.smarthome.worldtech.adapter.CityAdapter;
import cc.miterio.smarthome.worldtech.adapter.ClockAdapter;
import cc.miterio.smarthome.worldtech.adapter.MainAlarmListAdapter;
import cc.miterio.smarthome.worldtech.adapter.MainSensorAdapter;
import cc.miterio.smarthome.worldtech.adapter.MainThreeAdapter;
import cc.miterio.smarthome.worldtech.adapter.SceneAdapter;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.AlarmList;
import cc.miterio.smarthome.worldtech.bo.Cities;
import cc.miterio.smarthome.worldtech.bo.Cityinfo;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.bo.NowWearth;
import cc.miterio.smarthome.worldtech.bo.Scene;
import cc.miterio.smarthome.worldtech.bo.Wearth;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.AlarmAction;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.AlarmDao;
import cc.miterio.smarthome.worldtech.dao.DeviceItemDao;
import cc.miterio.smarthome.worldtech.dao.EnergySaveDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.dao.SceneDao;
import cc.miterio.smarthome.worldtech.intent.BaseRequestCallBack;
import cc.miterio.smarthome.worldtech.intent.HttpRequest;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.ImageTool;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.NumericUtil;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.mina.core.buffer.IoBuffer;

public class NewMainFragment extends Fragment implements
		OnItemClickListener, OnTouchListener, OnClickListener {

	private static final String TAG = "NewMainFragment";
	private View view;
	private Context context;
	private GridView citygridview;
	private EnergySaveDao energySaveDao;
	private AlarmDao alarmDao;
	private RoomDao roomdao;
	private SceneAdapter sceneAdapter;
	private Animation animation;
	/**
	 * Four sensor type codes, filled in initobject. They are used by the room query in
	 * onCreateView and showsensor and by the per-type loop in showsensor, and getsensorvalue has
	 * one case for each entry.
	 */
	private int[] types;
	private DeviceItemDao deviceItemDao;
	private List<DeviceItem> devices;
	private ImageView weatherImageViewa, weatherImageViewb, weatherImageViewc;
	private TextView weathernamea, weathernameb, weathernamec,
			weathertemperaturea, weathertemperatureb, weathertemperaturec,
			weatherweeka, weatherweekb, weatherweekc;
	private LayoutInflater clockinflater;
	private ViewPager mainpg;
	private LinearLayout mainpgly;
	private ViewGroup clockgroup;
	/**
	 * Three page-indicator dots for the pager, one per page; the dot for the selected page shows
	 * R.drawable.clocksl and the rest show R.drawable.clock.
	 */
	private ImageView[] tips;
	private List<View> mainpgviewlist;
	private TextView timeshow, Dateshow, temperatureshow,nodatetext;
	private String[] weekArr;
	private ImageButton sosuo, positionback;
	private EditText cityedit;
	private TextView enlocation;
	private String[] brightnessArr;
	/**
	 * Shared by every getdate call, which overwrites and returns this same array: index 0 is the
	 * time, 1 the date, 2 the weekday name.
	 */
	String[] date = new String[3];
	private TextView mainalarmdetail;
	private ListView mainalarmlist;
	private MainAlarmListAdapter mainalarmlistadapter;
	private MainSensorAdapter mainsensoradapter;
	private MainThreeAdapter mainthreeadapter;
	private ExpandableListView mainthreelv;
	/**
	 * Preferences file named by fileName. Keys used here: "location" for the chosen city or
	 * district, "weatherjson" for the raw three-day forecast and "nowweatherjson" for the raw
	 * current reading.
	 */
	private SharedPreferences weathersharPreferences;

	private MyOnPageChangeListener myOnPageChangeListener;
	private ExpandableListView sensorlistview;
	private List<String> sensornames;
	private List<List<String>> sensorvlues;
	/**
	 * True for a Chinese locale per PhoneTool. It decides both whether the location client starts
	 * and whether page one shows the weather panel or the plain time panel.
	 */
	private boolean iszh;
	/**
	 * City of the most recent weather request; nowcallBack puts it into the broadcast it sends.
	 */
	private String cityname;
	private String josnstring, josnnowstring;
	private String locationstring;
	private TextView weatherlocationsettext;
	private LinearLayout linearLayouta, linearLayoutb, linearLayoutc, timely,
			weatherly;
	private ImageView weatherrefresh;
	/**
	 * Ticks the clock texts once a second while the fragment is started. It is created in
	 * onCreateView, which runs before onStart.
	 */
	private Handler DateHandler;
	/**
	 * Created in initviewpageone on the main thread, so messages posted from the location callback
	 * are handled on the main thread. Message 0 carries a district; message 2 means fall back to
	 * the saved location.
	 */
	private Handler locationhandler;
	private LocationClient mLocationClient;
	private static FragmentActivity activity = null;
	private MyBDLocationListener mBDLocationListener;
	private ImageView leftMenu;
	private TextView title_content;
	private LinearLayout nosensorly;
	private TextView threenowwendu, threenowweathername;
	private ImageView threenowweatherimage, threeweatherback;
	private TextView threenowlocation;
	private FrameLayout weatherimageviewly;
	private ImageView weatherimageview;
	private TextView alarmtiptext;
	private ImageButton getposition;
	private ZCLAction zclAction;
	private DcAction dcAction;
	private int phonewidth;
	private int phoneheight;
	private GridView scene_gv;
	private Dialog progDialog;
	private AlarmAction alarmAction;
	/**
	 * Whether any room has a sensor of the four types. It is set in onCreateView before page one
	 * is built so showwhat picks the right panel, and updated again by showsensor.
	 */
	private boolean havesensor=false;
	private LocationManager locationManager =null;
	/**
	 * Begins the one-second clock loop; each tick posts the next one, so one message here keeps it
	 * going until onStop clears the queue.
	 */
	@Override
	public void onStart() {
		super.onStart();
		DateHandler.sendEmptyMessage(1);
	}

	/**
	 * Removing every pending message ends the self-rescheduling tick, so the clock does not run
	 * while the fragment is stopped.
	 */
	@Override
	public void onStop() {
		super.onStop();
		DateHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * activity must be set before initobject, which takes its context, screen size and preferences
	 * from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		initobject();
	}

	private void startgetdefalut() {
		// 获取locationManager
		locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		// 添加location监听器
		LocationListener locationListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
				Log.e("Map", "onProviderEnabled ");
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					Log.e("Map", "Location changed : Lat: "
							+ location.getLatitude() + " Lng: "
							+ location.getLongitude());
					stopLister(this);
				}
			}
		};
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					1000, (float) 0, locationListener);
		} else {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, (float) 0,
					locationListener);
		}
		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			location.getLatitude();
			location.getLongitude();
		}
	}

	private void stopLister(LocationListener locationListener) {
		if(locationManager!=null){
			locationManager.removeUpdates(locationListener);
		}
		locationManager=null;
	}

	/**
	 * Builds the helpers and state that onCreateView and the listeners depend on. It runs in
	 * onCreate, after all field initializers, so fileName and the callbacks already exist.
	 */
	private void initobject() {
		context = activity;
		iszh = PhoneTool.isZh(context);
		alarmAction = new AlarmAction(context);
		dcAction = new DcAction(context);
		zclAction = new ZCLAction(context);
		alarmDao = new AlarmDao(context);
		types = new int[4];
		types[0] = 37;
		types[1] = 38;
		types[2] = 44;
		types[3] = 27;
		phonewidth = PhoneTool.obtainResolution(activity)[0];
		phoneheight = PhoneTool.obtainResolution(activity)[1];
		weathersharPreferences = activity.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// The single progress dialog shown during city search, light switching and scene control.
		// The receiver and callcityBack dismiss it.
		progDialog=MyDialog.getMyDialog(context);
	}

	/**
	 * Starts the location client with address info wanted, GPS off and the cache off. Results
	 * arrive at MyBDLocationListener, which forwards the district to locationhandler. It is
	 * stopped in onDestroyView.
	 */
	private void startgetlocation() {
		mLocationClient = new LocationClient(context.getApplicationContext()); // 声明LocationClient类
		mBDLocationListener = new MyBDLocationListener();
		mLocationClient.registerLocationListener(mBDLocationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setIsNeedLocationPoiList(true);// 返回的定位结果包含POI列表
		option.setProdName("定位我当前的位置"); // 设置产品线名称
		option.setOpenGps(false);// 关闭gps
		option.disableCache(true); // 禁止启用缓存定位
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2); // 定位优先级
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Builds a ZCL frame for deviceInfoNo into an auto-expanding buffer and sends it through
	 * dcAction. The buffer position after getZCL is the frame length, so flip() followed by get()
	 * copies exactly those bytes. Here the return value of getZCL is not checked, and progress 0
	 * is the only value MainturnOffLight passes.
	 */
	private void dimingCtrl(int deviceInfoNo, int progress,
			boolean isReconnect) {
		IoBuffer lightCtrZcl = IoBuffer.allocate(17);
		lightCtrZcl.setAutoExpand(true);
		zclAction.getZCL("010001", progress, 0, deviceInfoNo, lightCtrZcl);
		byte[] out = new byte[lightCtrZcl.position()];
		lightCtrZcl.flip();
		lightCtrZcl.get(out);
		dcAction.zclControl(out, Constat.light_action, false);
	}

	/**
	 * Fills the current-weather texts from cached JSON. An empty or null string returns before
	 * anything is touched, and the temperature is written to both the clock page and the three-day
	 * page.
	 */
	private void initnowwearther(String josnnowstring) {
		NowWearth wearth = null;
		Log.e("josnstring", josnnowstring);
		if (josnnowstring != null && !"".equals(josnnowstring)) {
			wearth = JSON.parseObject(josnnowstring, NowWearth.class);
		} else {
			return;
		}
		if (wearth != null) {
			Date date = new Date();
			int hour = date.getHours();
			// Hours 7 to 17 count as day and use faName; for example 18 or 6 falls to the night
			// name fbName.
			if (hour > 6 && hour < 18) {
				threenowweathername.setText(wearth.faName);
			} else {
				threenowweathername.setText(wearth.fbName);
			}
			temperatureshow.setText(wearth.temp + "℃");
			threenowwendu.setText(wearth.temp + "℃");
		}
	}

	/**
	 * Inflates the page and fixes the setup order. Sensor presence is read first, then initmainpg
	 * builds all three pages, binding the views and creating locationhandler. Only then may the
	 * location client start, because its results go to that handler. DateHandler is made last but
	 * before onStart, which first uses it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mainfragment, container,
				false);
		// A tap on empty page area only closes the keyboard.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidesoftinput();
			}
		});
		leftMenu = (ImageView) view.findViewById(R.id.leftMenu);
		title_content = (TextView) view.findViewById(R.id.title_content);
		title_content.setText(R.string.main_page);
		leftMenu.setOnClickListener(this);
		weekArr = getResources().getStringArray(R.array.week);
		brightnessArr = getResources().getStringArray(R.array.brightness);
		clockinflater = LayoutInflater.from(activity);
		mainpg = (ViewPager) view.findViewById(R.id.mainpg);
		roomdao=new RoomDao(activity);
		// This synchronous room query gives an early value for havesensor; showsensor later
		// replaces it with the result of its background load.
		List<Integer> whathavesensor=roomdao.selallRoomsensor(types);
		if(whathavesensor.size()>0){
			havesensor=true;
		}else{
			havesensor=false;
		}
		initmainpg();
		if (iszh) {
			startgetlocation();
		}
		// What 1 is the only message handled. Each tick writes the time and the date into two date
		// labels, then posts itself again one second later.
		DateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					String[] date = getdate();
					timeshow.setText(date[0]);
					Dateshow.setText(date[1]);
					nodatetext.setText(date[1]);
					sendEmptyMessageDelayed(1, 1000);
					break;
				}
			}
		};
		mainpgly=(LinearLayout)view.findViewById(R.id.mainpgly);
		// Casts the host to MainActivity, so the fragment must live in one. Adding mainpgly to the
		// sliding menu's ignored views keeps drags over the pager from being taken as menu
		// gestures.
		if(activity !=null){
			MainActivity mainactivity=(MainActivity) activity;
			mainactivity.getSlidingMenu().addIgnoredView(mainpgly);
		}
		return view;
	}

	/**
	 * Builds the dot indicators and the three pager pages. Building page 0 binds most of the
	 * fields that other methods use, so this must run before any weather, sensor or clock update.
	 */
	private void initmainpg() {
		clockgroup = (ViewGroup) view.findViewById(R.id.clockviewGroup);
		tips = new ImageView[3];
		clockgroup.removeAllViews();
		// Sizes are scaled from a 640-pixel-wide design: on a 1080-pixel screen a dot is
		// 1080*12/640 = 20 px and the gap is 1080*45/640 = 75 px, using integer division.
		int tipswidth=phonewidth*12/640;
		int lpmarin=phonewidth*45/640;
		if (tips.length > 1) {
			for (int i = 0; i < tips.length; i++) {
				ImageView imageview = new ImageView(activity);
				LinearLayout.LayoutParams tipslp = new LinearLayout.LayoutParams(
						tipswidth, tipswidth);
				// The last dot gets no right margin, so the row is not padded past its final dot.
				if (i != 2) {
					tipslp.setMargins(0, 0, lpmarin, 0);
				}
				imageview.setLayoutParams(tipslp);
				tips[i] = imageview;
				if (i == 0) {
					tips[i].setImageResource(R.drawable.clocksl);
				} else {
					tips[i].setImageResource(R.drawable.clock);
				}
				clockgroup.addView(imageview);
			}
		}
		// Page order is fixed: 0 is the weather or clock page, 1 the alarms and 2 the device
		// lists, matching the indicator indexes.
		mainpgviewlist = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			mainpgviewlist.add(getviewpagerView(i));
		}
		mainpg.setVisibility(View.VISIBLE);
		mainpg.setOnTouchListener(this);
		myOnPageChangeListener = new MyOnPageChangeListener();
		ClockAdapter clockadapter = new ClockAdapter(mainpgviewlist);
		mainpg.setAdapter(clockadapter);
		mainpg.setOnPageChangeListener(myOnPageChangeListener);
	}

	private class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * arg0 is the new page index; only the matching dot is highlighted.
		 */
		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < tips.length; i++) {
				if (i == arg0) {
					tips[i].setImageResource(R.drawable.clocksl);
				} else {
					tips[i].setImageResource(R.drawable.clock);
				}
			}

		}

	}

	/**
	 * Rebuilds the per-room sensor list. In the background, each room holding one of the four
	 * types gets a name in names and a list of "type,text" strings in vlues at the same index.
	 * Both lists are handed to the adapter on the main thread, which also switches between the
	 * sensor list and the no-sensor notice.
	 */
	private void showsensor() {
		final List<String> names = new ArrayList<String>();
		final List<List<String>> vlues = new ArrayList<List<String>>();
		deviceItemDao = new DeviceItemDao(activity);
		new AsyncTask<Void, Void, List<Integer>>() {

			@Override
			protected List<Integer> doInBackground(Void... params) {
				// roomdao is created in onCreateView, so this must not run before the view exists.
				List<Integer> roomnos = roomdao.selallRoomsensor(types);
				List<String> sensorvaluelist = new ArrayList<String>();
				for (int i = 0; i < roomnos.size(); i++) {
					String roomname;
					roomname = roomdao.selRoomByRoomNo(roomnos.get(i))
							.getName();
					names.add(roomname);
					// Types with no device in a room add no entry, so a room's list can hold fewer
					// than four strings.
					for (int j = 0; j < types.length; j++) {
						List<DeviceItem> deviceItems = deviceItemDao
								.selSensorByRoomNoandtype(types[j],
										roomnos.get(i));
						int value = 0;
						if (deviceItems != null && deviceItems.size() > 0) {
							for (int m = 0; m < deviceItems.size(); m++) {
								int status = deviceItems.get(m).getStatus();
								int saturation = deviceItems.get(m)
										.getSaturation();
								// The total is kept in an int, so thirteen readings of 2600 add up
								// to 33800 without wrapping.
								value += StringUtil.getSensorData(status,
										saturation);
							}
							// Each entry pairs the type with the averaged text, for example
							// "37,25.0 ℃"; the adapter receives these strings as they are.
							String sensorvalue = types[j]
									+ ","
									+ getsensorvalue(value, types[j],
											deviceItems.size());
							Log.e("NewMainFragment", "sensorvalue"+sensorvalue);
							sensorvaluelist.add(sensorvalue);
						}
						Log.e("NewMainFragment",  String.valueOf("deviceItems.size()"+String.valueOf(deviceItems.size())));
					}
					// The list is replaced after it is added, so each room keeps its own list
					// rather than sharing one.
					vlues.add(sensorvaluelist);
					sensorvaluelist = new ArrayList<String>();
				}
				Log.e("NewMainFragment",  String.valueOf("roomnos.size()"+String.valueOf(roomnos.size())));
				return roomnos;
			}

			// Runs on the main thread, where the field lists and adapter may be touched. The
			// adapter is made once and refreshed afterwards.
			@Override
			protected void onPostExecute(List<Integer> result) {
				super.onPostExecute(result);
				sensornames = names;
				sensorvlues = vlues;
				if (sensornames != null && sensornames.size() > 0) {
					
					if (mainsensoradapter == null) {
						mainsensoradapter = new MainSensorAdapter(activity,
								sensornames, sensorvlues);
						sensorlistview.setAdapter(mainsensoradapter);
					} else {
						mainsensoradapter.refresh(sensornames, sensorvlues);
					}
					havesensor=true;
					nosensorly.setVisibility(View.GONE);
					sensorlistview.setVisibility(View.VISIBLE);
					// Blocks the main thread for 500 ms before expanding each group, so every room
					// is shown open.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(mainsensoradapter !=null){
						for (int i = 0; i < sensornames.size(); i++) {
							sensorlistview.expandGroup(i);
						}
					}
				} else {
					havesensor=false;
					sensorlistview.setVisibility(View.GONE);
					nosensorly.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	/**
	 * Turns a summed reading into display text by averaging over size devices. Types 37 and 38:
	 * 5000 over 2 devices gives 5000/2/100 = 25.0, shown as "25.0 ℃" or "25.0 %RH". Other types
	 * use the integer average. An unknown type returns an empty string. size must be non-zero;
	 * showsensor only calls it with at least one device.
	 */
	private String getsensorvalue(int value, int type, int size) {
		String sensorvalue = "";
		switch (type) {
		// 温度传感器
		case 37:
			double thewenduvaule = NumericUtil.RoundingDouble((double) value
					/ size / 100, 2);
			sensorvalue = String.valueOf(thewenduvaule) + " " + "℃";
			break;
		// 湿度传感器
		case 38:
			double siduvaule = NumericUtil.RoundingDouble((double) value / size
					/ 100, 2);
			sensorvalue = String.valueOf(siduvaule) + " " + "%RH";
			break;
		case 44:
			// Integer average below 180 gives the normal text, otherwise the high text.
			if (value / size < 180) {
				sensorvalue = getResources().getString(R.string.sensor_normal);
			} else {
				sensorvalue = getResources().getString(R.string.sensor_high);
			}
			break;
		// 光敏传感器
		case 27:
			// The average picks a brightness level: below 20 is index 0, 20 to 299 is index 1, and
			// 300 or more is index 2; for example 150 gives brightnessArr[1].
			int guanqiang = value / size;
			if (guanqiang < 20) {
				sensorvalue = brightnessArr[0];
			} else if (guanqiang < 300 && guanqiang >= 20) {
				sensorvalue = brightnessArr[1];
			} else {
				sensorvalue = brightnessArr[2];
			}
			break;
		}
		return sensorvalue;
	}

	/**
	 * Loads scenes from SceneDao off the main thread, then creates the scene grid adapter once and
	 * refreshes it later.
	 */
	private void refreshscene() {
		new AsyncTask<Void, Void, List<Scene>>() {

			@Override
			protected List<Scene> doInBackground(Void... params) {
				SceneDao sceneDao = new SceneDao(context);
				List<Scene> scene = sceneDao
						.selAllSceneByUserOrderBySceneNoReversed();
				return scene;
			}

			@Override
			protected void onPostExecute(List<Scene> result) {
				// Moves focus to the pager before the grid is filled.
				mainpg.setFocusable(true);
				mainpg.setFocusableInTouchMode(true);
				mainpg.requestFocus();
				if (sceneAdapter == null) {
					sceneAdapter = new SceneAdapter(activity, result);
					scene_gv.setAdapter(sceneAdapter);
				} else {
					sceneAdapter.refresh(result);
				}
			}
		}.execute();
	}

	/**
	 * Fills the three-day panel from cached forecast JSON. Exactly one, two or three entries fill
	 * that many columns; a longer list matches none of the branches and changes nothing. Any entry
	 * whose fd or fc is not an integer stops the method there, leaving the columns already written
	 * as they are.
	 */
	private void setthreeview(String josnstring2) {
		if (josnstring2 != null && !"".equals(josnstring2)) {
			Wearth wearth = JSON.parseObject(josnstring2, Wearth.class);
			// An empty forecast list shows the no-data toast and leaves the columns unchanged.
			if (wearth.f1 == null || wearth.f1.size() == 0) {
				ToastUtil.show(activity, R.string.data_is_null,
						0);
			} else {
				Calendar c = Calendar.getInstance();
				c.setTimeZone(TimeZone.getDefault());
				// Same day window as elsewhere: 7 to 17 show faName and the day icon from fa,
				// other hours show fbName and an icon from fb.
				int hour = c.get(Calendar.HOUR_OF_DAY);
				if (wearth.f1.size() == 1) {
					int intfd; int intfc; 
					try {
						intfd=Integer.parseInt(wearth.f1.get(0).fd);
						intfc=Integer.parseInt(wearth.f1.get(0).fc);
					} catch (Exception e) {
						return;
					}
					// The lower value is written first: fd "3" and fc "12" give "3~12℃", while fd
					// "12" and fc "3" give "3~12℃" as well.
					if(intfd<intfc){
						weathertemperaturea
									.setText(wearth.f1.get(0).fd
											+ "~" + wearth.f1.get(0).fc
											+ "℃");
					}else{
						weathertemperaturea
										.setText(wearth.f1.get(0).fc
												+ "~"
												+ wearth.f1.get(0).fd
												+ "℃");
					}
					weatherweeka.setText(wearth.f1.get(0).week);
					if (hour > 6 && hour < 18) {
						weathernamea.setText(wearth.f1.get(0).faName);
						int rid = ImageTool.getdaywearthsrc(wearth.f1.get(0).fa);
						if (rid != 0) {
							weatherImageViewa.setImageResource(rid);
						}
					} else {
						weathernamea.setText(wearth.f1.get(0).fbName);
						int rid = ImageTool
								.getnightwearthsrc(wearth.f1.get(0).fb);
						if (rid != 0) {
							weatherImageViewa.setImageResource(rid);
						}
					}
				}
				// With two entries, column a is written again, just as in the one-entry case, and
				// then column b.
				if (wearth.f1.size() == 2) {
					int intfd1; int intfc1;
					try {
						intfd1=Integer.parseInt(wearth.f1.get(0).fd);
						intfc1=Integer.parseInt(wearth.f1.get(0).fc);
					} catch (Exception e) {
						return;
					}
					if(intfd1<intfc1){
						weathertemperaturea
									.setText(wearth.f1.get(0).fd
											+ "~" + wearth.f1.get(0).fc
											+ "℃");
					}else{
						weathertemperaturea
										.setText(wearth.f1.get(0).fc
												+ "~"
												+ wearth.f1.get(0).fd
												+ "℃");
					}
					int intfd2; int intfc2;
					try {
						intfd2=Integer.parseInt(wearth.f1.get(1).fd);
						intfc2=Integer.parseInt(wearth.f1.get(1).fc);
					} catch (Exception e) {
						return;
					}
					if(intfd2 < intfc2){
						weathertemperatureb
									.setText(wearth.f1.get(1).fd
											+ "~" + wearth.f1.get(1).fc
											+ "℃");
					}else{
						weathertemperatureb
										.setText(wearth.f1.get(1).fc
												+ "~"
												+ wearth.f1.get(1).fd
												+ "℃");
					}
					weatherweeka.setText(wearth.f1.get(0).week);
					weatherweekb.setText(wearth.f1.get(1).week);
					if (hour > 6 && hour < 18) {
						weathernamea.setText(wearth.f1.get(0).faName);
						weathernameb.setText(wearth.f1.get(1).faName);
						int rid = ImageTool.getdaywearthsrc(wearth.f1.get(0).fa);
						if (rid != 0) {
							weatherImageViewa.setImageResource(rid);
						}
						rid = ImageTool.getdaywearthsrc(wearth.f1.get(1).fa);
						if (rid != 0) {
							weatherImageViewb.setImageResource(rid);
						}
					} else {
						weathernamea.setText(wearth.f1.get(0).fbName);
						weathernameb.setText(wearth.f1.get(1).fbName);
						int rid = ImageTool
								.getnightwearthsrc(wearth.f1.get(0).fb);
						if (rid != 0) {
							weatherImageViewa.setImageResource(rid);
						}
						rid = ImageTool.getdaywearthsrc(wearth.f1.get(1).fb);
						if (rid != 0) {
							weatherImageViewb.setImageResource(rid);
						}
					}
				}
				// With three entries all three columns are filled.
				if (wearth.f1.size() == 3) {
					int intfd1; int intfc1;
					try {
						intfd1=Integer.parseInt(wearth.f1.get(0).fd);
						intfc1=Integer.parseInt(wearth.f1.get(0).fc);
					} catch (Exception e) {
						return;
					}
					if(intfd1<intfc1){
						weathertemperaturea
								.setText(wearth.f1.get(0).fd + "~"
										+ wearth.f1.get(0).fc + "℃");
					}else{
						weathertemperaturea
										.setText(wearth.f1.get(0).fc
												+ "~"
												+ wearth.f1.get(0).fd
												+ "℃");
					}
					int intfd2; int intfc2;
					try {
						intfd2=Integer.parseInt(wearth.f1.get(1).fd);
						intfc2=Integer.parseInt(wearth.f1.get(1).fc);
					} catch (Exception e) {
						return;
					}
					if(intfd2<intfc2){
						weathertemperatureb.setText(wearth.f1
										.get(1).fd
										+ "~"
										+ wearth.f1.get(1).fc
										+ "℃");
					}else{
						weathertemperatureb.setText(wearth.f1
										.get(1).fc
										+ "~"
										+ wearth.f1.get(1).fd
										+ "℃");
					}
					int intfd3; int intfc3;
					try {
						intfd3=Integer.parseInt(wearth.f1.get(2).fd);
						intfc3=Integer.parseInt(wearth.f1.get(2).fc);
					} catch (Exception e) {
						return;
					}
					if(intfd3<intfc3){
						weathertemperaturec
									.setText(wearth.f1.get(2).fd
											+ "~" + wearth.f1.get(2).fc
											+ "℃");
					}else{
						weathertemperaturec
									.setText(wearth.f1.get(2).fc
											+ "~" + wearth.f1.get(2).fd
											+ "℃");
					}
					weatherweeka.setText(wearth.f1.get(0).week);
					weatherweekb.setText(wearth.f1.get(1).week);
					weatherweekc.setText(wearth.f1.get(2).week);
					if (hour > 6 && hour < 18) {
						weathernamea.setText(wearth.f1.get(0).faName);
						weathernameb.setText(wearth.f1.get(1).faName);
						weathernamec.setText(wearth.f1.get(2).faName);

						int rid = ImageTool.getdaywearthsrc(wearth.f1.get(0).fa);
						if (rid != 0) {
							weatherImageViewa.setImageResource(rid);
						}
						rid = ImageTool.getdaywearthsrc(wearth.f1.get(1).fa);
						if (rid != 0) {
							weatherImageViewb.setImageResource(rid);
						}
						rid = ImageTool.getdaywearthsrc(wearth.f1.get(2).fa);
						if (rid != 0) {
							weatherImageViewc.setImageResource(rid);
						}
					} else {
						weathernamea.setText(wearth.f1.get(0).fbName);
						weathernameb.setText(wearth.f1.get(1).fbName);
						weathernamec.setText(wearth.f1.get(2).fbName);
						int rid = ImageTool
								.getnightwearthsrc(wearth.f1.get(0).fb);
						if (rid != 0) {
							weatherImageViewa.setImageResource(rid);
						}
						rid = ImageTool.getdaywearthsrc(wearth.f1.get(1).fb);
						if (rid != 0) {
							weatherImageViewb.setImageResource(rid);
						}
						rid = ImageTool.getdaywearthsrc(wearth.f1.get(2).fb);
						if (rid != 0) {
							weatherImageViewc.setImageResource(rid);
						}
					}

				}
			}
		}
	}

	/**
	 * Looks up cities matching the typed name, showing the progress dialog first; callcityBack
	 * fills the city grid and dismisses the dialog. A null name sends nothing.
	 */
	private void refeshcities(String string) {
		if (string != null) {
			MyDialog.show(context, progDialog);
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("cityName", string);
			HttpRequest.getInstance().sendPostRequest(callcityBack, "http://weather.example:8888/mweather/getWeatherCity", params);
		}
	}

	/**
	 * Formats the current local time into the shared date array. For example 9:05 on day 7 of
	 * month 3 gives "09 : 05" and "07/03/" followed by the four-digit year. Calendar numbers
	 * Sunday as 1, so Sunday maps to weekArr[6] and Monday (2) to weekArr[0]; the week array is
	 * therefore read as starting on Monday.
	 */
	private String[] getdate() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getDefault());
		int year = c.get(Calendar.YEAR);
		int day = c.get(Calendar.DATE);
		int mouth = c.get(Calendar.MONTH) + 1;
		String mouthstring;
		// Calendar months start at 0, hence the +1 above; single digits get a leading zero.
		if (mouth < 10) {
			mouthstring = "0" + String.valueOf(mouth);
		} else {
			mouthstring = String.valueOf(mouth);
		}
		String daystring;
		if (day < 10) {
			daystring = "0" + String.valueOf(day);
		} else {
			daystring = String.valueOf(day);
		}
		date[1] = daystring + "/" + mouthstring + "/" + year;
		String string = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(string)) {
			date[2] = weekArr[6];
		} else if ("2".equals(string)) {
			date[2] = weekArr[0];
		} else if ("3".equals(string)) {
			date[2] = weekArr[1];
		} else if ("4".equals(string)) {
			date[2] = weekArr[2];
		} else if ("5".equals(string)) {
			date[2] = weekArr[3];
		} else if ("6".equals(string)) {
			date[2] = weekArr[4];
		} else if ("7".equals(string)) {
			date[2] = weekArr[5];
		}

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		String hourstring;
		if (hour < 10) {
			hourstring = "0" + String.valueOf(hour);
		} else {
			hourstring = String.valueOf(hour);
		}
		String minutestring;
		if (minute < 10) {
			minutestring = "0" + String.valueOf(minute);
		} else {
			minutestring = String.valueOf(minute);
		}
		date[0] = hourstring + " : " + minutestring;
		return date;
	}

	/**
	 * Requests the multi-day forecast for city through callBack; cityname records the last
	 * requested city for the broadcast in nowcallBack.
	 */
	private void getthreeweather(String city) {
		cityname = city;
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("cityName", city);
		HttpRequest.getInstance().sendPostRequest(callBack, "http://weather.example:8888/mweather/getWeatherData", params);
	}

	/**
	 * Requests the current reading for city through nowcallBack.
	 */
	private void getnowweather(String city) {
		cityname = city;
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("cityName", city);
		HttpRequest.getInstance().sendPostRequest(nowcallBack, "http://weather.example:8888/mweather/getWeatherObserve",
				params);
	}

	/**
	 * Handles the city search reply. A non-empty result.c becomes the grid's new adapter; an empty
	 * list or a failed request shows a toast instead. The dialog is dismissed in each of these
	 * paths.
	 */
	BaseRequestCallBack<Cities> callcityBack = new BaseRequestCallBack<Cities>(
			Cities.class) {

		@Override
		public void successCallBack(Cities result) {
			if (result.c != null && result.c.size() > 0) {
				CityAdapter cityAdapter = new CityAdapter(activity, result.c);
				citygridview.setAdapter(cityAdapter);
				MyDialog.dismiss(progDialog);
			} else {
				MyDialog.dismiss(progDialog);
				ToastUtil
						.show(activity, R.string.get_city_name_fail,
								0);
				return;
			}

		}

		@Override
		public void failureCallBack(String result) {
			MyDialog.dismiss(progDialog);
			ToastUtil.show(activity, R.string.get_city_name_fail,
					0);
		}

		@Override
		public void saveJson(String json) {
			
		}

	};

	/**
	 * Action of the weather broadcasts sent by nowcallBack and callBack; the "result" extra tells
	 * "weather" from "threeweather".
	 */
	private String NOTIFICATIONBR = "notificationbr";
	private final String fileName = Constat.SaveWeather;
	/**
	 * Handles the current-weather reply. A result updates the icons, texts and refresh animation,
	 * then sends two broadcasts. A null result waits one second, then shows a failure toast and
	 * restores the current weather and location from the cached preferences.
	 */
	BaseRequestCallBack<NowWearth> nowcallBack = new BaseRequestCallBack<NowWearth>(
			NowWearth.class) {

		@Override
		public void successCallBack(NowWearth result) {
			if (result != null) {
				String weathername, temperature;
				Calendar c = Calendar.getInstance();
				// The day/night decision here uses the hour in GMT+8, not the device's zone that
				// setthreeview uses.
				c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
				int hour = c.get(Calendar.HOUR_OF_DAY);
				Log.e("log", String.valueOf(hour));
				if (hour > 6 && hour < 18) {
					weathername = result.faName;
					temperature = result.temp;
					int rid = ImageTool.getdaywearthsrc(result.fa);
					if (rid != 0) {
						weatherimageview.setImageResource(rid);
						threenowweatherimage.setImageResource(rid);
					}
					Log.e("log", "白天");
				} else {
					Log.e("log", "晚上");
					weathername = result.fbName;
					temperature = result.temp;
					int rid = ImageTool.getnightwearthsrc(result.fb);
					if (rid != 0) {
						weatherimageview.setImageResource(rid);
						threenowweatherimage.setImageResource(rid);
					}
				}
				// Stops the refresh spin started by refeshweather.
				weatherrefresh.clearAnimation();
				threenowweathername.setText(weathername);
				temperatureshow.setText(String.valueOf(temperature) + "℃");
				threenowwendu.setText(String.valueOf(temperature) + "℃");
				// Sends the weather for cityname with the chosen name, temperature and fa code as
				// extras.
				Intent intent = new Intent();
				intent.setAction(NOTIFICATIONBR);
				intent.putExtra("result", "weather");
				intent.putExtra("weathername", weathername);
				intent.putExtra("temperature", temperature);
				intent.putExtra("city", cityname);
				intent.putExtra("fa", result.fa);
				context.sendBroadcast(intent);
				// A second, extra-less broadcast with action "widget_sensor_value" follows each
				// successful reading.
				Intent intentsensor = new Intent();
				intentsensor.setAction("widget_sensor_value");
				context.sendBroadcast(intentsensor);
			} else {
				// The one-second delay lets the refresh spin run briefly before the failure toast.
				weatherrefresh.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						weatherrefresh.clearAnimation();
						ToastUtil.show(activity,
								R.string.update_weather_fail,
								0);
						// Falls back to the last saved raw reading so the screen still shows a
						// value.
						josnnowstring = weathersharPreferences
								.getString("nowweatherjson", "");
						if (josnnowstring != null
								&& !"".equals(josnnowstring)) {
							initnowwearther(josnnowstring);
						}
						locationstring = weathersharPreferences.getString(
								"location", "");
						if (locationstring != null
								&& !"".equals(locationstring)) {
							weatherlocationsettext
									.setText(locationstring);
							threenowlocation.setText(locationstring);
							SharedPreferences.Editor editor = weathersharPreferences
									.edit();
							editor.putString("location", locationstring);
							editor.commit();
						}
					}
				}, 1000);
				
			}
		}

		// Any request failure stops the spin one second later and shows the failure toast; the
		// cached values are not read back here.
		@Override
		public void failureCallBack(String result) {
			weatherrefresh.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					weatherrefresh.clearAnimation();
					ToastUtil
							.show(activity, R.string.update_weather_fail,
									0);
				}
			}, 1000);
		}

		// Stores the raw reply text, which initnowwearther parses later.
		@Override
		public void saveJson(String json) {
			SharedPreferences.Editor editor = weathersharPreferences
					.edit();
			editor.putString("nowweatherjson", json);
			editor.commit();
		}

	};
	/**
	 * Handles the forecast reply. Only the first entry is used: it sends a "threeweather"
	 * broadcast whose "fxiao" extra is the lower of fd and fc and "fda" the higher. An empty list,
	 * a blank value or a non-integer value sends nothing. The full JSON is kept through saveJson
	 * for setthreeview.
	 */
	BaseRequestCallBack<Wearth> callBack = new BaseRequestCallBack<Wearth>(
			Wearth.class) {

		@Override
		public void successCallBack(Wearth result) {
			if (result.f1 == null || result.f1.size() == 0) {
				return;
			} else {
				String fd = result.f1.get(0).fd;
				String fc = result.f1.get(0).fc;
				if (fd == null || fd.equals("")) {
					return;
				}
				if (fc == null || fc.equals("")) {
					return;
				}
				Intent intent = new Intent();
				intent.setAction(NOTIFICATIONBR);
				intent.putExtra("result", "threeweather");
				int fdint;
				int fcint;
				try {
					fdint = Integer.parseInt(fd);
					fcint = Integer.parseInt(fc);
				} catch (NumberFormatException e) {
					return;
				}
				// For fd "15" and fc "8", fxiao is "8" and fda is "15".
				if (fdint < fcint) {
					intent.putExtra("fxiao", fd);
					intent.putExtra("fda", fc);
				} else {
					intent.putExtra("fxiao", fc);
					intent.putExtra("fda", fd);
				}
				context.sendBroadcast(intent);
			}
		}

		// Same delayed stop-and-toast as nowcallBack's failure path.
		@Override
		public void failureCallBack(String result) {
			weatherrefresh.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					weatherrefresh.clearAnimation();
					ToastUtil
							.show(activity, R.string.update_weather_fail,
									0);
				}
			}, 1000);
		}

		// Saved under "weatherjson"; tapping the weather image reads this key into setthreeview.
		@Override
		public void saveJson(String json) {
			SharedPreferences.Editor editor = weathersharPreferences
					.edit();
			editor.putString("weatherjson", json);
			editor.commit();
		}

	};

	/**
	 * Spins the refresh icon and fires both weather requests for city. The spin stops in
	 * nowcallBack's success handler or, one second later, in either failure handler. animation is
	 * loaded in initviewpageone, so page one must already be built.
	 */
	private void refeshweather(String city) {
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		if (animation != null) {
			weatherrefresh.startAnimation(animation);
		}
		// A null city, such as a grid cell without a content description, falls back to the saved
		// location.
		if (city == null) {
			city = weathersharPreferences.getString("location", "");
			if(city == null){
				return;
			}
		}
		getthreeweather(city);
		getnowweather(city);
	}

	/**
	 * Inflates and binds one pager page; an index other than 0, 1 or 2 returns null.
	 */
	private View getviewpagerView(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = clockinflater.inflate(R.layout.layouta, null);
			initviewpageone(view);
			break;
		case 1:
			view = clockinflater.inflate(R.layout.layoutb, null);
			initviewpagetwo(view);
			break;
		case 2:
			view = clockinflater.inflate(R.layout.layoutc, null);
			initviewpagethree(view);
			break;
		}
		return view;
	}

	/**
	 * Binds the alarm page. Tapping the detail text opens AlarmInfoActivity, and the list is
	 * filled by showalarms.
	 */
	private void initviewpagetwo(View view) {
		mainalarmdetail = (TextView) view.findViewById(R.id.mainalarmdetail);
		mainalarmdetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AlarmInfoActivity.class);
				startActivity(intent);
			}
		});
		mainalarmlist = (ListView) view.findViewById(R.id.mainalarmlist);
		alarmtiptext=(TextView) view.findViewById(R.id.alarmtiptext);
		// The tip icon is scaled from a 1136-pixel-tall design: a 1920-pixel screen gives
		// 1920*61/1136 = 103 px square.
		int aa=phoneheight*61/1136;
		Drawable alarmtipdrawable=getResources().getDrawable(R.drawable.alarmtip);
		alarmtipdrawable.setBounds(0, 0, aa, aa);
		alarmtiptext.setCompoundDrawables(alarmtipdrawable, null, null, null);
	}

	/**
	 * Loads the last ten alarms off the main thread and shows them with a new adapter each time. A
	 * query exception leaves alarms null, so the earlier list stays on screen.
	 */
	private void showalarms() {
		new AsyncTask<Void, Void, List<AlarmList>>() {
            List<AlarmList> alarms;
			@Override
			protected List<AlarmList> doInBackground(Void... params) {
				try {
					alarms = alarmDao.selLastTenAlarms();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return alarms;
			}

			@Override
			protected void onPostExecute(List<AlarmList> result) {
				super.onPostExecute(result);
				// With no alarms, the old adapter is not replaced, so an emptied alarm table still
				// shows the previous rows.
				if (alarms == null || alarms.size() == 0) {
					Log.e("alarms.size()", String.valueOf("alarms.size()  is  null"));
					return;
				}
				mainalarmlistadapter = new MainAlarmListAdapter(activity,
						alarms);
				mainalarmlist.setAdapter(mainalarmlistadapter);
			}
		
		}.execute();
	}

	/**
	 * Creates the DAOs that refreshviewpagethree and showsensor read from and binds the
	 * device-list view. This must run before those loaders, which onResume starts after the view
	 * exists.
	 */
	private void initviewpagethree(View view) {
		energySaveDao = new EnergySaveDao(activity);
		deviceItemDao = new DeviceItemDao(activity);
		mainthreelv = (ExpandableListView) view
				.findViewById(R.id.mainthreelv);
	}

	
	/**
	 * Loads three device lists in a fixed order: energy-save devices that are on, low-power
	 * devices and offline devices. The order matches the three group titles in
	 * energy_remind_group. Each task builds a new childitems, so a reload does not append to the
	 * previous data.
	 */
	public void refreshviewpagethree() {
		Log.e("NewMainFragment", "更新节能灯");
		new AsyncTask<Void, Void, List<List<DeviceItem>>>() {
			List<DeviceItem> energySaveDevices, powerLowDevices,
					offlineDevices;
			String[] three = context.getResources().getStringArray(
					R.array.energy_remind_group);
			List<List<DeviceItem>> childitems = new ArrayList<List<DeviceItem>>();

			@Override
			protected List<List<DeviceItem>> doInBackground(Void... params) {
				energySaveDevices = energySaveDao.selAllOndeviceitems(-1);
				powerLowDevices = deviceItemDao.selAllPowerLowDeviceItems();
				offlineDevices = deviceItemDao.selAllOfflineDeviceItems();
				// The list order must match the group titles, because the adapter pairs them by
				// index.
				childitems.add(energySaveDevices);
				childitems.add(powerLowDevices);
				childitems.add(offlineDevices);
				return childitems;
			}

			@Override
			protected void onPostExecute(List<List<DeviceItem>> result) {
				super.onPostExecute(result);
				// The first load creates the adapter with MainturnOffLight as its click handler;
				// later loads only refresh the data.
				if (mainthreeadapter == null) {
					mainthreeadapter = new MainThreeAdapter(activity, three,
							childitems, new MainturnOffLight());
					mainthreelv.setAdapter(mainthreeadapter);
				} else {
					mainthreeadapter.refresh(three, childitems);
				}
			}
		}.execute();
	}

	/**
	 * Shows the main weather panel and, inside it, either the sensor list or the no-sensor notice,
	 * chosen by havesensor. It does not hide the city picker or the three-day panel; callers hide
	 * those themselves.
	 */
	private void showwhat() {
		linearLayoutb.setVisibility(View.VISIBLE);
		//如果有传感器派器件就显示传感器列表
		if (havesensor) {
			nosensorly.setVisibility(View.GONE);
			sensorlistview.setVisibility(View.VISIBLE);
		}else if(!havesensor) {
		//否则就显示“没有传感器”提示
			sensorlistview.setVisibility(View.GONE);
			nosensorly.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds page one, chooses its panels and wires its controls. There are three panels:
	 * linearLayoutb is the main view, linearLayouta the city picker grid and linearLayoutc the
	 * three-day forecast. Every handler here sets which one is visible. It also creates
	 * locationhandler, which the location client needs.
	 */
	private void initviewpageone(View view) {
		linearLayoutb = (LinearLayout) view.findViewById(R.id.linearlayoutb);
		linearLayouta = (LinearLayout) view.findViewById(R.id.linearlayouta);
		linearLayoutc = (LinearLayout) view.findViewById(R.id.linearLayoutc);
		timely = (LinearLayout) view.findViewById(R.id.timely);
		weatherly = (LinearLayout) view.findViewById(R.id.weatherly);
		// Chinese locales get the weather block, others the time block; the clock texts are
		// written in both cases.
		if (iszh) {
			timely.setVisibility(View.GONE);
			weatherly.setVisibility(View.VISIBLE);
		} else {
			weatherly.setVisibility(View.GONE);
			timely.setVisibility(View.VISIBLE);
		}
		//隐藏用于显示热门地区列表的gridview
		linearLayouta.setVisibility(View.GONE);
		linearLayoutc.setVisibility(View.GONE);
		sensorlistview=(ExpandableListView)view.findViewById(R.id.sensorlistview);
		// Returning true consumes group taps, so rooms cannot be collapsed by tapping them.
		sensorlistview.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		nosensorly = (LinearLayout) view.findViewById(R.id.nosensorly);
		showwhat();
		animation = AnimationUtils.loadAnimation(activity,
				R.anim.tip);
		weatherImageViewa = (ImageView) view.findViewById(R.id.weatherimagea);
		weathernamea = (TextView) view.findViewById(R.id.weathernamea);
		weathertemperaturea = (TextView) view
				.findViewById(R.id.weathertemperaturea);
		weatherweeka = (TextView) view.findViewById(R.id.weatherweeka);
		weatherImageViewb = (ImageView) view.findViewById(R.id.weatherimageb);
		weathernameb = (TextView) view.findViewById(R.id.weathernameb);
		weathertemperatureb = (TextView) view
				.findViewById(R.id.weathertemperatureb);
		weatherweekb = (TextView) view.findViewById(R.id.weatherweekb);
		weatherImageViewc = (ImageView) view.findViewById(R.id.weatherimagec);
		weathernamec = (TextView) view.findViewById(R.id.weathernamec);
		weathertemperaturec = (TextView) view
				.findViewById(R.id.weathertemperaturec);
		weatherweekc = (TextView) view.findViewById(R.id.weatherweekc);
		cityedit = (EditText) view.findViewById(R.id.cityedit);
		timeshow = (TextView) view.findViewById(R.id.timeshow);
		enlocation = (TextView) view.findViewById(R.id.enlocation);
		Dateshow = (TextView) view.findViewById(R.id.datetext);
		nodatetext=(TextView)view.findViewById(R.id.nodatetext);
		threenowweatherimage = (ImageView) view
				.findViewById(R.id.threenowweatherimage);
		threenowlocation = (TextView) view.findViewById(R.id.threenowlocation);
		threenowwendu = (TextView) view.findViewById(R.id.threenowwendu);
		threenowweathername = (TextView) view
				.findViewById(R.id.threenowweathername);
		weatherrefresh = (ImageView) view.findViewById(R.id.weatherrefresh);
		citygridview = (GridView) view.findViewById(R.id.citygridview);
		weatherimageview = (ImageView) view.findViewById(R.id.weatherimageview);
		// Choosing a city closes the picker, saves the city as "location" and refreshes the
		// weather for it.
		citygridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hidesoftinput();
				linearLayouta.setVisibility(View.GONE);
				showwhat();
				// Each grid cell carries its city name as its content description.
				String city = (String) view.getContentDescription();
				if (city != null) {
					weatherlocationsettext.setText(city);
					threenowlocation.setText(city);
					SharedPreferences.Editor editor = weathersharPreferences
							.edit();
					editor.putString("location", city);
					editor.commit();
				}
				refeshweather(city);
			}
		});

		getposition = (ImageButton) view.findViewById(R.id.getposition);
		// The grid gap scales from a 640-pixel design: 1080*53/640 = 89 px on a 1080-pixel screen.
		int citygridviewverticalSpacing=phonewidth*53/640;
		citygridview.setHorizontalSpacing(citygridviewverticalSpacing);
		weatherlocationsettext = (TextView) view
				.findViewById(R.id.weatherlocationsettext);
		
		threeweatherback = (ImageView) view.findViewById(R.id.threeweatherback);
		// Back from the three-day panel returns to the main panel.
		threeweatherback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linearLayoutc.setVisibility(View.GONE);
				hidesoftinput();
				showwhat();
			}
		});
		temperatureshow = (TextView) view.findViewById(R.id.temperatureshow);
		weatherimageviewly = (FrameLayout) view
				.findViewById(R.id.weatherimageviewly);
		positionback = (ImageButton) view.findViewById(R.id.positionback);
		// Closing the picker clears the search text and resets the grid to the hot-city list, so
		// the next opening starts from that list.
		positionback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hidesoftinput();
				cityedit.setText("");
				List<Cityinfo> cities = new ArrayList<Cityinfo>();
				for (int i = 0; i < hotcities.length; i++) {
					Cityinfo city = new Cityinfo();
					city.cityName = hotcities[i];
					cities.add(city);
				}
				CityAdapter cityadapter = new CityAdapter(activity, cities);
				citygridview.setAdapter(cityadapter);
				linearLayouta.setVisibility(View.GONE);
				showwhat();
			}
		});
		// Tapping the weather image swaps the main panel for the three-day panel, filled from the
		// cached forecast JSON.
		weatherimageviewly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linearLayoutb.setVisibility(View.GONE);
				linearLayoutc.setVisibility(View.VISIBLE);
				josnstring = weathersharPreferences.getString("weatherjson", "");
				setthreeview(josnstring);
			}
		});
		// Asks the running location client for a new fix from a worker thread. Nothing happens
		// when the client is absent (non-Chinese locale) or not started. The result arrives at
		// MyBDLocationListener.
		getposition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidesoftinput();
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (mLocationClient != null
								&& mLocationClient.isStarted()) {
							mLocationClient.requestLocation();
						}

					}
				}).start();
			}
		});
		// Tapping the location text opens the picker with the hot-city list in place of the main
		// panel.
		weatherlocationsettext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Cityinfo> cities = new ArrayList<Cityinfo>();
				for (int i = 0; i < hotcities.length; i++) {
					Cityinfo city = new Cityinfo();
					city.cityName = hotcities[i];
					cities.add(city);
				}
				CityAdapter cityadapter = new CityAdapter(activity, cities);
				citygridview.setAdapter(cityadapter);
				linearLayoutb.setVisibility(View.GONE);
				linearLayouta.setVisibility(View.VISIBLE);
			}
		});
		// Refreshes weather for the city shown in the location text; an empty text does nothing.
		weatherrefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String string = weatherlocationsettext.getText().toString();
				if (string != null&&!string.equals("")) {
					refeshweather(string);
				}
			}
		});
		sosuo = (ImageButton) view.findViewById(R.id.sosuo);
		// Searches for the typed city name, or shows a prompt if the field is empty.
		sosuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hidesoftinput();
				String string = cityedit.getText().toString();
				if (string != null && !"".equals(string)) {
					refeshcities(string);
				}else {
					ToastUtil.show(activity, R.string.please_input_city_name,
							0);
				}
			}
		});
		locationhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String position;
				switch (msg.what) {
				// A district from the location client closes the picker, returns to the main panel
				// unless the three-day panel is open, saves the district and refreshes weather for
				// it.
				case 0:
					position = (String) msg.obj;
					if (position != null) {
						linearLayouta.setVisibility(View.GONE);
						if (linearLayoutc.getVisibility() == View.GONE) {
							showwhat();
						}
						if (position != null) {
							weatherlocationsettext.setText(position);
							threenowlocation.setText(position);
							SharedPreferences.Editor editor = weathersharPreferences
									.edit();
							editor.putString("location", position);
							editor.commit();
						}
						refeshweather(position);
					}
					break;
				// With no district, the saved location, if any, is reloaded and refreshed in the
				// same way.
				case 2:
					locationstring = weathersharPreferences.getString(
							"location", "");
					if (locationstring != null
							&& !locationstring.equals("")) {
						linearLayouta.setVisibility(View.GONE);
						if (linearLayoutc.getVisibility() == View.GONE) {
							showwhat();
						}
						if (locationstring != null) {
							weatherlocationsettext.setText(locationstring);
							threenowlocation.setText(locationstring);
							SharedPreferences.Editor editor = weathersharPreferences
									.edit();
							editor.putString("location", locationstring);
							editor.commit();
						}
						refeshweather(locationstring);
					}
				}
			}
		};

	}

	/**
	 * Closes the soft keyboard for cityedit, then blocks the calling thread for 200 ms. Every
	 * caller shown here is a click handler, so that wait happens on the main thread.
	 */
	private void hidesoftinput() {
		InputMethodManager imm = (InputMethodManager) cityedit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(cityedit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Default city list shown whenever the picker opens or is reset.
	 */
	private final String[] hotcities = { "北京", "天津", "哈尔滨", "西安", "郑州", "重庆", "武汉",
			"长沙", "贵阳", "南京", "合肥", "上海", "杭州", "南昌", "福州", "广州", "南宁", "海口",
			"台北", "香港", "澳门", "厦门", "青岛", "大连", "乌鲁木齐", "西宁", "兰州", "银川", "石家庄",
			"太原", "沈阳", "长春", "济南", "拉萨", "成都", "昆明", "无锡", "桂林", "南通", "呼和浩特" };
	/**
	 * Runs on every resume. It sets up the scene grid, swaps in a fresh registration of the local
	 * receiver, and reloads scenes, device lists, alarms and sensors, so the page reflects changes
	 * made elsewhere.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onresume");
		// The scene grid is looked up here rather than in onCreateView; refreshscene depends on
		// this lookup having run.
		scene_gv = (GridView) view.findViewById(R.id.sencegridview);
		// On a 1080-pixel-wide screen the grid spacing is 1080*10/1080 = 10 px; it scales with
		// width.
		int spacing=phonewidth*10/1080;
		scene_gv.setHorizontalSpacing(spacing);
		scene_gv.setVerticalSpacing(spacing);
		scene_gv.setOnItemClickListener(this);
		scene_gv.setOnTouchListener(this);
		// Marks this screen as the active one in the application only while the fragment is
		// visible.
		if (!isHidden()) {
			BoYunApplication.getInstance().setActivityFlag(Constat.NEWSCENEFRAGMENT);
		}
		// Clears any previous registration before registering again, because onResume runs more
		// than once.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			Log.e(TAG, "newMainFragment---->onDestroy"+"unregisterBroadcast");
		}
		// The receiver listens only for newSceneFragment_action, the action passed to dcAction and
		// alarmAction when this fragment sends commands.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(activity);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(Constat.newSceneFragment_action);
		broadcastManager.registerReceiver(receiver, intentfilter);
		refreshscene();
		refreshviewpagethree();
		showalarms();
		showsensor();
	}

	/**
	 * Handles replies to commands sent from this fragment and refresh requests. The progress
	 * dialog is dismissed for every broadcast received. Flags 149 and 142 report command results
	 * as toasts. Event 257 or -3 routes the "cmdtype" extra to the matching loader. Otherwise,
	 * flag -3 closes the host activity.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			LogUtil.i(TAG, "onReceive()-安防收到广播flag[" + flag + "],event[" + event
					+ "]");
			MyDialog.dismiss(progDialog);
			// For flag 149, event 0 is silent, event 0x100 shows the timeout toast and any other
			// event shows the failure toast.
			if (flag == 149) {

				switch (event) {

				case 0:
					break;
				case 0x100:
					ToastUtil.show(context, R.string.timeOut_error, 0);
					break;
				default:
					ToastUtil.show(context, R.string.fail, 0);
					break;
				}
			} else if (flag == 142) {
				// For flag 142, events 0, 0x0e and 0x100 are silent; any other event shows the
				// failure toast.
				switch (event) {
				case 0:
				case 0x0e:
				case 0x100:
					break;
				default:
					ToastUtil.show(context, R.string.fail, 0);
					break;
				}
			} else if (event == 257 || event == -3) {

				// "cd" reloads alarms, "do" reloads the device lists and sensors,
				// "refreshsensorvalue" only the sensors and "refreshsave" only the device lists.
				// Any other value does nothing.
				String cmdtype = intent.getStringExtra("cmdtype");
				if (cmdtype != null && cmdtype.equals("cd")) {
					showalarms();
				} else if (cmdtype != null && cmdtype.equals("do")) {
					refreshviewpagethree();
					showsensor();
				}else if(cmdtype !=null && cmdtype.equals("refreshsensorvalue")){
					Log.e(TAG, "refreshsensorvalue");
						showsensor();
				}else if(cmdtype !=null && cmdtype.equals("refreshsave")){
						refreshviewpagethree();
				}
			} else if (flag == -3) {
				// Reached only when event is neither 257 nor -3, because that test is checked
				// first.
				BroadcastUtil.unregisterBroadcast(receiver, context);
				activity.finish();
			}
		}
	};

	/**
	 * Click handler for the turn-off buttons in the device lists. Each button's content
	 * description is "deviceInfoNo,lightType", for example "12,0" for device 12 of light type 0.
	 * Types 0 and 2 send a frame built from "010012" and show the dialog, which the receiver
	 * dismisses. Type 1 goes through dimingCtrl with level 0. Any other type does nothing.
	 */
	public class MainturnOffLight implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (NetUtil.checkNet(context) == -1) {
				ToastUtil.show(context, R.string.network_error,
						1);
				return;
			}
			// The description must hold two integers separated by a comma.
			String str = (String) v.getContentDescription();
			String[] valueArray = str.split(",");
			int deviceInfoNo = Integer.valueOf(valueArray[0]);
			int lightType = Integer.valueOf(valueArray[1]);
			if (lightType == 0 || lightType == 2) {
				IoBuffer lightCtrZcl = IoBuffer.allocate(17);
				lightCtrZcl.setAutoExpand(true);
				int ret = zclAction.getZCL("010012", 0, 0, deviceInfoNo,
						lightCtrZcl);
				if (ret == 0) {
					VibratorUtil.setVirbrator(context);
					MyDialog.show(context, progDialog);
					// The buffer position after getZCL is the frame length; flip() and get() copy
					// exactly those bytes.
					byte[] out = new byte[lightCtrZcl.position()];
					lightCtrZcl.flip();
					lightCtrZcl.get(out);
					dcAction.zclControl(out, Constat.newSceneFragment_action, true);
				} else {
					ToastUtil.show(context, R.string.system_error,
							1);
				}
			} else if (lightType == 1) {
				// Unlike the branch above, this path shows no dialog and gives no vibration.
				dimingCtrl(deviceInfoNo, 0, false);
			}
		}
	}

	/**
	 * Sends the security command action only if at least one device of types 40 or 41 exists in
	 * any room (room -1). Otherwise it shows the no-sensor toast and dismisses the dialog. The
	 * query runs off the main thread and also stores its result in devices.
	 */
	private void controlAllSensor(final int action) {
		final DeviceItemDao dao = new DeviceItemDao(activity);
		new AsyncTask<Void, Void, List<DeviceItem>>() {

			@Override
			protected List<DeviceItem> doInBackground(Void... params) {
				// This local array hides the types field, so the sensor codes are not used here.
				int[] types = { 40, 41 };
				devices = dao.selSensorByRoomNo(types, -1);
				return devices;
			}

			@Override
			protected void onPostExecute(List<DeviceItem> result) {
				if (result == null || result.size() == 0) {
					ToastUtil.showToast(activity, R.string.no_sensor);
					MyDialog.dismiss(progDialog);
					return;
				}
				alarmAction.securityControl(action, Constat.newSceneFragment_action,
						false);
			}

		}.execute();
	}

	/**
	 * Handles taps in the scene grid, but only when the network check passes. The cell's content
	 * description picks the action: "che" sends security action 1, "she" sends action 0, and any
	 * other value must be an integer scene number, which is sent as a scene frame.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		hidesoftinput();
		if (NetUtil.checkNet(context) == -1) {
			ToastUtil.show(context, R.string.network_error,
					1);
			return;
		}
		String contentDescription = (String) view.getContentDescription();
		if (contentDescription.equals("che")) {
			VibratorUtil.setVirbrator(context);
			controlAllSensor(1);
		} else if(contentDescription.equals("she")){
			VibratorUtil.setVirbrator(context);
			controlAllSensor(0);
		} else {
			IoBuffer sceneCtrZcl = IoBuffer.allocate(17);
			sceneCtrZcl.setAutoExpand(true);
			// A non-numeric description other than "che" or "she" makes Integer.valueOf throw.
			int ret = zclAction.getZCL("020000", 0, 0, Integer.valueOf((String)view.getContentDescription()),
					sceneCtrZcl);
			if (ret == 0) {
				VibratorUtil.setVirbrator(context);
				byte[] out = new byte[sceneCtrZcl.position()];
				sceneCtrZcl.flip();
				sceneCtrZcl.get(out);
				dcAction.zclControl(out,
						Constat.newSceneFragment_action, false);
			} else {
				ToastUtil.show(context, R.string.system_error, 1);
			}
		}
	}

	/**
	 * Returning false leaves every touch to the view's normal handling, so the pager and grid keep
	 * scrolling and clicking.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getId();
		return false;
	}

	/**
	 * Stops the location client with the view, because its results update views that are going
	 * away.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mBDLocationListener);
			mLocationClient.stop();
		}
	}

	/**
	 * Unregisters the local receiver when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			Log.e(TAG, "newMainFragment---->onDestroy"+"unregisterBroadcast");
		}
	}

	/**
	 * Only the menu icon is handled: it closes the keyboard and opens menu 1 of the host
	 * MainActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftMenu:
			hidesoftinput();
			if (activity != null) {
				((MainActivity) getActivity()).showLeftOrRightMenu(1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Receives location results from the client started in startgetlocation. Only the district is
	 * acted on: a non-empty one is saved as "location" and sent as message 0 with the district.
	 * Otherwise message 2 tells the handler to use the saved location. The other fields are only
	 * logged.
	 */
	final class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e(TAG, "---------onReceiveLocation()---------");
			if (location == null) {
				Log.e(TAG, "---------onReceiveLocation------location is NULL----");
				return;
			} else {
				String address, province, city, district, coorType;
				int type; // 当前定位类型
				double latitude, longitude;
				float accuracy; // 精度
				type = location.getLocType(); // 返回定位类型
				Log.e(TAG, "当前定位采用的类型是：" + "type = " + type);

				coorType = location.getCoorType(); // 坐标系类型
				Log.e(TAG, "坐标系类型:" + "coorType = " + coorType);
				if (location.hasRadius()) { // 含有半径信息
					accuracy = location.getRadius();
					Log.e(TAG, "accuracy = " + accuracy); // 半径
				}
				if (location.hasAddr()) {
					address = location.getAddrStr();
					Log.e(TAG, "address = " + address); // 地址
				}
				province = location.getProvince();
				city = location.getCity();
				district = location.getDistrict();
				
				Message msg = new Message();
				// A null or empty district leaves the saved location unchanged.
				if (district == null ||district.equals("")) {
					msg.what = 2;
				}else{
					Log.e("log", "地址不为空");
					SharedPreferences.Editor editor = weathersharPreferences
							.edit();
					editor.putString("location", district);
					editor.commit();
					msg.what = 0;
					msg.obj = district;
				}
				// Handing off through locationhandler moves the view updates onto the main thread,
				// where the handler was created.
				locationhandler.sendMessage(msg);
				Log.e(TAG, "province = " + province);
				Log.e(TAG, "city = " + city);
				Log.e(TAG, "district = " + district);
				latitude = location.getLatitude(); // 纬度
				longitude = location.getLongitude(); // 经度
				Log.e(TAG, "latitude = " + latitude);
				Log.e(TAG, "longitude = " + longitude);
			}

		}
	}
}
