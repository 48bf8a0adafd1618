/*
 * Main screen that hosts seven tab fragments in one content frame, with a sliding side menu around
 * them. onCreate finds the current gateway (from the application, else the last login in the
 * database) and loads or creates its software settings. It mirrors both as JSON into shared
 * preferences, schedules the health reminder alarms and sends two startup broadcasts. It then
 * restores fragment references, builds the menu, opens the start tab, starts the app and gateway
 * update checks, and restarts the link service when it is not running. Tabs switch through
 * onTabSelcted, which hides every created fragment, then shows or adds one in a single
 * transaction.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.GatewayVersion;
import cc.miterio.smarthome.worldtech.bo.SoftwareSettings;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.GatewayVersionCheck;
import cc.miterio.smarthome.worldtech.core.ReLoginAction;
import cc.miterio.smarthome.worldtech.dao.CameraDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceItemDao;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.dao.SecurityDao;
import cc.miterio.smarthome.worldtech.dao.SoftwareSettingDao;
import cc.miterio.smarthome.worldtech.fragment.FamilyManagementFragment;
import cc.miterio.smarthome.worldtech.fragment.HealthFragment;
import cc.miterio.smarthome.worldtech.fragment.HealthLeftMenuFragment;
import cc.miterio.smarthome.worldtech.fragment.NewIntelligentizeControlFragment;
import cc.miterio.smarthome.worldtech.fragment.NewMainFragment;
import cc.miterio.smarthome.worldtech.fragment.RightMenuFragment;
import cc.miterio.smarthome.worldtech.fragment.SecurityFragment;
import cc.miterio.smarthome.worldtech.fragment.SetFragment;
import cc.miterio.smarthome.worldtech.fragment.ShareByunFragment;
import cc.miterio.smarthome.worldtech.healthy.CallAlarm;
import cc.miterio.smarthome.worldtech.healthy.Contants;
import cc.miterio.smarthome.worldtech.healthy.bo.HealthRemind;
import cc.miterio.smarthome.worldtech.healthy.dao.HealthremindDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.tutk.bo.MyCamera;
import cc.miterio.smarthome.worldtech.update.UpdateApkManager;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.ScreenInfo;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

import com.alibaba.fastjson.JSON;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/*
主界面
 */
public class MainActivity extends SlidingFragmentActivity {
	/**
	 * Action of the global broadcast sent near the end of onCreate, with the extra "from" set to
	 * "main".
	 */
	private final String FROMMAIN = "frommain";
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private DeviceItemDao deviceItemDao;
	private SharedPreferences mysharedpreference;
	private SecurityDao securityDao;
	private ScreenInfo screenInfo;
	private static final String TAG = "MainActivity";
	public static int fragmentIndex = 0;
	private NewMainFragment newSceneFragment;
	private NewIntelligentizeControlFragment intelligentizeControlFragment;
	private HealthFragment healthFragment;
	private SecurityFragment securityFragment;
	private SetFragment setFragment;
	private FamilyManagementFragment familyManagementFragment;
	private ShareByunFragment sharebyunfragement;
	private FragmentTransaction fragmentTransaction;
	private Fragment[] mFragments;
	private int whatf;
	private Gateway gateway;
	private BoYunApplication application;
	private Context context;
	/**
	 * Public static flag set to true each time the security tab (index 3) is added or shown;
	 * nothing in this class sets it back to false.
	 */
	public static boolean ismultiviewfragment = false;
	private Handler copyshandler;
	protected SlidingMenu mSlidingMenu;
	private SkinSettingManager mSettingManager;
	private LinearLayout[] layout;
	/**
	 * View ids that onResume hands to a SkinSettingManager one by one; at present only the root
	 * layout.
	 */
	private int[] layouts = {R.id.main};
	private long exitTime = 0;  //退出时间
	/**
	 * Value of getUdpGatewayId for the current gateway, used as the prefix of the preference key
	 * that holds the chosen start tab; stays "" when no gateway is found.
	 */
	private String updateid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with both the AppManager and the application; onDestroy removes it from the
		// AppManager through finishActivity.
		AppManager.getAppManager().addActivity(this);
		application = BoYunApplication.getInstance();
		context = MainActivity.this;
		screenInfo = new ScreenInfo(MainActivity.this);
		Log.e(TAG, "onCreate called.");
		// This preference file holds the gateway JSON under "gatway", the settings JSON under
		// "softwaresetjson" and the per-gateway start tab read in initContentFragment.
		mysharedpreference = getSharedPreferences("saveweather", 0);
		application.addActivity(MainActivity.this);
		//初始化tutk
		MyCamera.init();
		Log.e(TAG, "MyCamera.init();");
		if (BoYunApplication.getInstance() != null && BoYunApplication.getInstance().getGateway() != null)    //保存网关
		{
			String gatewayjson = JSON.toJSONString(BoYunApplication.getInstance().getGateway());
			Log.e("gatewayjson", gatewayjson);
			mysharedpreference.edit().putString("gatway", gatewayjson).commit();
		}
		// The gateway on the application, else the last login in the database; with neither, the
		// start tab choice is read under an empty id.
		if (BoYunApplication.getInstance().getGateway()==null) {    //获取网关
			gateway = new GatewayDao(context).selLastLoginUser();
			updateid = gateway == null ? "" : gateway.getUdpGatewayId();
			BoYunApplication.getInstance().setGateway(gateway);
		}else {
			gateway = BoYunApplication.getInstance().getGateway();
			updateid = gateway.getUdpGatewayId();
		}
		// 获取软件设置
		SoftwareSettings softwareSettings = null;
		// Settings exist only for a gateway with an id. A gateway without a stored row gets one
		// with all six flags set to 0; if the insert throws, the error is only printed and the
		// in-memory defaults are still used.
		if (gateway != null&& null != gateway.getUdpGatewayId()) {
			softwareSettings = new SoftwareSettingDao(
					context)
					.selSoftwareSettingByGatewayId(gateway.getUdpGatewayId());
			if (softwareSettings == null) {
				softwareSettings = new SoftwareSettings();
				softwareSettings.setGatewayId(gateway.getUdpGatewayId());
				softwareSettings.setIsAlarmVoice(0);
				softwareSettings.setIsnotification(0);
				softwareSettings.setIsRunningExit(0);
				softwareSettings.setIsspread(0);
				softwareSettings.setIsStartRoot(0);
				softwareSettings.setIsVibrate(0);
				try {
					new SoftwareSettingDao(
							context)
							.insSoftwareSetting(softwareSettings);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Unlike the first write above, this one also covers a gateway that was just loaded from
		// the last login and set on the application.
		if (BoYunApplication.getInstance() != null && BoYunApplication.getInstance().getGateway() != null)    //再次保存网关
		{
			String gatewayjson = JSON.toJSONString(BoYunApplication.getInstance().getGateway());
			Log.e("gatewayjson", gatewayjson);
			mysharedpreference.edit().putString("gatway", gatewayjson).commit();
		}
		if (BoYunApplication.getInstance().getGateway()==null) {//获取网关
			gateway = new GatewayDao(context).selLastLoginUser();
			BoYunApplication.getInstance().setGateway(gateway);
		}else {
			gateway = BoYunApplication.getInstance().getGateway();
		}
		// With no gateway id, neither the application nor the preferences get settings, so any
		// earlier values stay in place.
		if (softwareSettings != null) {  //保存设置
			BoYunApplication.getInstance().setSoftwareSettings(softwareSettings);
			String softwaresetjson = JSON.toJSONString(softwareSettings);
			Log.e("softwaresetjson", softwaresetjson);
			mysharedpreference.edit().putString("softwaresetjson", softwaresetjson).commit();
		}
		deviceItemDao = new DeviceItemDao(context);
		securityDao = new SecurityDao(context);
		setContentView(R.layout.main);
		String whatfstring = getIntent().getStringExtra("whatf");
		if (whatfstring != null && !whatfstring.equals("")) {
			Integer.parseInt(whatfstring);
			Log.e("log", whatfstring);
		}
		setalarm();//开启闹钟
		deviceItemDao = new DeviceItemDao(context);
		// Local broadcast to the long connection receivers, carrying flag 2 and a null receData
		// array.
		Intent hbIntent = new Intent(Constat.long_connect_action);
		byte[] receData = null;
		hbIntent.putExtra("receData", receData);
		hbIntent.putExtra("flag", 2);
		LocalBroadcastManager.getInstance(this).sendBroadcast(hbIntent);
		Intent intentsensor = new Intent();
		intentsensor.setAction(FROMMAIN);
		intentsensor.putExtra("from", "main");
		context.sendBroadcast(intentsensor);
		// The manager must be set before RestoreFragment. Restoring must run before
		// initSlidingMenu, whose path opens the start tab through onTabSelcted. That method adds a
		// new fragment for any null field, so unrestored references would put second copies beside
		// the ones the FragmentManager recreated.
		fragmentManager = getSupportFragmentManager();
		RestoreFragment(savedInstanceState);
		initSlidingMenu();
		// Both update checks run in AsyncTasks; onCreate returns without waiting for their
		// results.
		checkSoftWareUpdate();
		checkGatewauUpdate();
		// A link lost with the app's process is built again: the service, then a login with its popup.
		if (!isServicework(context, MinaService.class.getName())) {
			startService(new Intent(context, MinaService.class));
			new ReLoginAction(context).reLogin(TAG, 1);
		}
	}

	/**
	 * Runs checkVersion off the main thread and, only when it reports an update, calls
	 * checkVersionUpdae back on the main thread.
	 */
	public void checkSoftWareUpdate() {
		final UpdateApkManager apkManager = new UpdateApkManager(MainActivity.this);
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Maps the boolean to 0 for an update and 1 for none, so that onPostExecute can
				// test a single value.
				boolean isUpdate = apkManager.checkVersion();
				if (isUpdate) {
					return 0;
				} else {
					return 1;
				}
			}

			protected void onPostExecute(Integer result) {
				if (result != null && result == 0) {
					apkManager.checkVersionUpdae();
				}
			}
		}.execute();
	}

	/**
	 * Skipped when no gateway is known. The check uses the gateway's software version, CC2530
	 * version and model.
	 */
	public void checkGatewauUpdate() {
		if (gateway != null) {
			final GatewayVersionCheck gatewayVersionCheck = new GatewayVersionCheck(gateway.getSoftwareVersion(), gateway.getCc2530Version(), gateway.getModel());
			new AsyncTask<Void, Void, Integer>() {
				protected Integer doInBackground(Void... params) {
					return gatewayVersionCheck.checkVersion();
				}

				protected void onPostExecute(Integer result) {
					if (result != null && result == 0) {
						// The listener list is a static field on GatewayVersion and is shared by
						// whoever registered. A result of 0 calls onGatewayUpdate(1) on each
						// listener; a null or empty list does nothing.
						List<GatewayVersion.gatewayUpdateListener> gatewayUpdateListeners = GatewayVersion.gatewayUpdateListeners;
						if (gatewayUpdateListeners != null && gatewayUpdateListeners.size() > 0) {
							for (GatewayVersion.gatewayUpdateListener gatewayUpdateListener : gatewayUpdateListeners) {
								gatewayUpdateListener.onGatewayUpdate(1);
							}
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * Prints the given type to standard output and does nothing else.
	 */
	public void onGatewayUpdate(int type) {
		System.out.println(type);
	}

	/**
	 * Compares the class name of each running service with the given full class name, for example
	 * MinaService.class.getName(), and stops at the first match.
	 */
	private boolean isServicework(Context mContext, String servicename) {
		boolean iswork = false;
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myManager
				.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String name = myList.get(i).service.getClassName().toString();
			if (name.equals(servicename)) {
				iswork = true;
				break;
			}
		}
		return iswork;
	}

	/**
	 * Sets up the menu effects and width, then opens the start tab. That tab must be opened here,
	 * after getSlidingMenu, because onTabSelcted calls setMenumode and showContent on
	 * mSlidingMenu.
	 */
	private void initSlidingMenu() {
		mSlidingMenu = getSlidingMenu();// 需要继承SlidingFragmentActivity
		mSlidingMenu.setFadeDegree(0.25f);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setBehindScrollScale(0.5f);
		mSlidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The menu behind grows from 75% to full size as it opens, pivoting on the middle
				// of the left edge; at half open, 0.5 * 0.25 + 0.75 gives 0.875.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, 0,
						canvas.getHeight() / 2);
			}
		});

		mSlidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The content shrinks from full size to 85% about its centre; at half open, 1 -
				// 0.5 * 0.15 gives 0.925.
				float scale = (float) (1 - percentOpen * 0.15);
				canvas.scale(scale, scale, canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		});

		// Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
		// 230 / 320 = 776 px.
		mSlidingMenu.setBehindWidth(screenInfo.getWidth() * 230 / 320);// 设置SlidingMenu菜单的宽度
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				mSlidingMenu.getMode();
			}
		});
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				mSlidingMenu.getMode();
			}
		});
		initContentFragment();
	}

	/**
	 * Picks the start tab from the stored choice or, when none is stored, from whether any devices
	 * or cameras exist.
	 */
	private void initContentFragment() {
		int index = 0;
		// The key is the gateway id followed by "choosehome", so each gateway keeps its own
		// choice. The stored value is the tab index plus one, and 0 means no choice.
		int choosefrome = mysharedpreference.getInt(updateid + "choosehome", 0);
		DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
		CameraDao cameraDao = new CameraDao(context);
		List<Integer> deviceinfos = deviceInfoDao.selAllDeviceInfoNos();
		List<Integer> cameras = cameraDao.selAllCameraNos();
		// With no stored choice, a home with no device info numbers and no cameras opens the
		// health tab (2); otherwise it opens tab 0.
		if (choosefrome == 0) {
			if ((deviceinfos == null || deviceinfos.size() <= 0)
					&& (cameras == null || cameras.size() <= 0)) {
				index = 2;
			} else {
				index = 0;
			}
		} else {
			// Undoes the plus-one offset: a stored 4 opens tab 3, the security tab.
			index = choosefrome - 1;
		}
		onTabSelcted(index, true);
	}

	/**
	 * Case 0 is the value of SlidingMenu.LEFT and case 2 the value of LEFT_RIGHT, the two modes
	 * onTabSelcted passes. Any other mode only changes the menu's mode and leaves its contents as
	 * they were.
	 */
	public void setMenumode(int mode) {
		mSlidingMenu.setMode(mode);
		switch (mode) {
			case 0:
				setBehindContentView(R.layout.menu_left_layout);
				Fragment mRightFragm = new RightMenuFragment();
				fragmentManager.beginTransaction().replace(R.id.menu_left_fragment, mRightFragm).commit();
				break;
			// Both menus are filled: RightMenuFragment in the left container,
			// HealthLeftMenuFragment in the right one, and menu_right_layout becomes the secondary
			// menu.
			case 2:
				setBehindContentView(R.layout.menu_left_layout);
				Fragment mFrag = new HealthLeftMenuFragment();
				fragmentManager.beginTransaction()
						.replace(R.id.menu_right_fragment, mFrag).commit();
				mSlidingMenu.setSecondaryMenu(R.layout.menu_right_layout);
				Fragment mRightFrag = new RightMenuFragment();
				fragmentManager.beginTransaction()
						.replace(R.id.menu_left_fragment, mRightFrag)
						.commit();
				break;
			default:
				break;
		}
	}

	/**
	 * Type 1 opens the primary menu; any other value opens the secondary one.
	 */
	public void showLeftOrRightMenu(int type) {
		if (type == 1) {
			mSlidingMenu.showMenu(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}

	}

	/**
	 * Tabs: 0 scene, 1 home control, 2 health, 3 security, 4 settings, 5 family, 6 share. Only
	 * health uses both menus. flag is true when the start tab opens from onCreate, and false when
	 * the caller picks a tab.
	 */
	public void onTabSelcted(final int index, boolean flag) {
		// At start the menu mode is set before the transaction; otherwise it is set 100 ms after
		// showContent, further down.
		if (flag) {
			if (index == 2) {
				setMenumode(SlidingMenu.LEFT_RIGHT);
			} else {
				setMenumode(SlidingMenu.LEFT);
			}
		}
		// All hides plus one add or show go into this single commit, so only the chosen tab is
		// visible afterwards. An index outside 0 to 6 hides every tab and shows none.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
			case 0: //点击场景
				if (newSceneFragment == null) {
					newSceneFragment = new NewMainFragment();
					transaction.add(R.id.content_frame, newSceneFragment);
				} else {
					transaction.show(newSceneFragment);
				}
				// Tabs 0, 1 and 2 set the activity flag to 156, 164 and 159. Tabs 3 to 6 leave it
				// as it was.
				BoYunApplication.getInstance().setActivityFlag
						(156);
				Intent intent = new Intent(
						Constat.newSceneFragment_action);
				// The scene tab is not sent onResume; it gets this local broadcast with event 257
				// and cmdtype "refreshsave" instead.
				intent.putExtra("event", 257);
				intent.putExtra("cmdtype", "refreshsave");
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						intent);
				break;
			case 1:
				// HomeControl
				if (intelligentizeControlFragment == null) {
					intelligentizeControlFragment = new NewIntelligentizeControlFragment();
					transaction.add(R.id.content_frame, intelligentizeControlFragment);
				} else {
					transaction.show(intelligentizeControlFragment);
					// Showing a hidden fragment does not run its lifecycle onResume, so tabs 1 to
					// 6 call it directly to refresh their content.
					intelligentizeControlFragment.onResume();
				}
				BoYunApplication.getInstance().setActivityFlag
						(164);
				break;
			case 2:// health
				if (healthFragment == null) {
					healthFragment = new HealthFragment();
					transaction.add(R.id.content_frame, healthFragment);
				} else {
					transaction.show(healthFragment);
					healthFragment.onResume();
				}
				BoYunApplication.getInstance().setActivityFlag
						(159);
				break;
			case 3:// safe
				if (securityFragment == null) {
					securityFragment = new SecurityFragment();
					ismultiviewfragment = true;
					transaction.add(R.id.content_frame, securityFragment);
				} else {
					transaction.show(securityFragment);
					ismultiviewfragment = true;
					securityFragment.onResume();
				}
				break;
			case 4:// set
				if (setFragment == null) {
					setFragment = new SetFragment();
					transaction.add(R.id.content_frame, setFragment);
				} else {
					transaction.show(setFragment);
					setFragment.onResume();
				}
				break;
			case 5:
				if (familyManagementFragment == null) {
					familyManagementFragment = new FamilyManagementFragment();
					transaction.add(R.id.content_frame, familyManagementFragment);
				} else {
					transaction.show(familyManagementFragment);
					familyManagementFragment.onResume();
				}
				break;
			case 6:
				if (sharebyunfragement == null) {
					sharebyunfragement = new ShareByunFragment();
					transaction.add(R.id.content_frame,
							sharebyunfragement);
				} else {
					transaction.show(sharebyunfragement);
					sharebyunfragement.onResume();
				}
				break;
			default:
				break;
		}
		transaction.commit();
		// Closes the menu if a menu row chose the tab; at start it stays closed.
		mSlidingMenu.showContent();
		// The mode switch is posted to a new Handler on the main thread; index is final so that
		// the Runnable can read it.
		if (!flag) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (index == 2) {
						setMenumode(SlidingMenu.LEFT_RIGHT);
					} else {
						setMenumode(SlidingMenu.LEFT);
					}
				}
			}, 100);
		}
	}

	/**
	 * Fragments never created are null and are skipped, so the first call hides nothing.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (newSceneFragment != null) {
			transaction.hide(newSceneFragment);
		}
		if (intelligentizeControlFragment != null) {
			transaction.hide(intelligentizeControlFragment);
		}
		if (healthFragment != null) {
			transaction.hide(healthFragment);
		}
		if (securityFragment != null) {
			transaction.hide(securityFragment);
		}
		if (setFragment != null) {
			transaction.hide(setFragment);
		}
		if (familyManagementFragment != null) {
			transaction.hide(familyManagementFragment);
		}
		if (sharebyunfragement != null) {
			transaction.hide(sharebyunfragement);
		}
	}

	// 恢复fragment
	private void RestoreFragment(Bundle savedInstanceState) {
		// The keys must match those used in onSaveInstanceState. A fragment that was never saved
		// comes back as null and is created again on first use.
		if (savedInstanceState != null) {
			newSceneFragment = (NewMainFragment) fragmentManager.getFragment(savedInstanceState, "newSceneFragment");
			intelligentizeControlFragment = (NewIntelligentizeControlFragment) fragmentManager.getFragment(savedInstanceState, "intelligentizeControlFragment");
			healthFragment = (HealthFragment) fragmentManager.getFragment(savedInstanceState, "healthFragment");
			securityFragment = (SecurityFragment) fragmentManager.getFragment(savedInstanceState, "securityFragment");
			setFragment = (SetFragment) fragmentManager.getFragment(savedInstanceState, "setFragment");
			familyManagementFragment = (FamilyManagementFragment) fragmentManager.getFragment(savedInstanceState, "familyManagementFragment");
			sharebyunfragement = (ShareByunFragment) fragmentManager.getFragment(savedInstanceState, "sharebyunfragement");
		}
	}

	/**
	 * Saves the application's gateway as a Serializable under "gatway", plus each fragment already
	 * created, under its own field name.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("gatway", BoYunApplication.getInstance().getGateway());
		if (newSceneFragment != null)
			fragmentManager.putFragment(outState, "newSceneFragment", newSceneFragment);
		if (intelligentizeControlFragment != null)
			fragmentManager.putFragment(outState, "intelligentizeControlFragment", intelligentizeControlFragment);
		if (healthFragment != null)
			fragmentManager.putFragment(outState, "healthFragment", healthFragment);
		if (securityFragment != null)
			fragmentManager.putFragment(outState, "securityFragment", securityFragment);
		if (setFragment != null)
			fragmentManager.putFragment(outState, "setFragment", setFragment);
		if (familyManagementFragment != null)
			fragmentManager.putFragment(outState, "familyManagementFragment", familyManagementFragment);
		if (sharebyunfragement != null)
			fragmentManager.putFragment(outState, "sharebyunfragement", sharebyunfragement);
	}

	/**
	 * Runs after onCreate, so the gateway lookup there has already fallen back to the database;
	 * this puts the saved gateway back on the application and reads the fragment references again.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		BoYunApplication.getInstance().setGateway((Gateway) savedInstanceState.getSerializable("gatway"));
		RestoreFragment(savedInstanceState);
	}

	/**
	 * Returns true without calling super, so callers are told that the task moved, and it stays in
	 * front.
	 */
	@Override
	public boolean moveTaskToBack(boolean nonRoot) {
		return true;
	}

	/**
	 * Schedules one one-shot alarm per stored health reminder, each delivering that reminder to
	 * CallAlarm as a broadcast. An empty or null list schedules nothing.
	 */
	private void setalarm() {
		HealthremindDao healthremindDao = new HealthremindDao(this);
		List<HealthRemind> reminds = healthremindDao.selAllHealthremind();
		if (reminds == null || reminds.size() == 0)
			return;
		for (int i = 0; i < reminds.size(); i++) {
			Calendar c = Calendar.getInstance();
			String time = reminds.get(i).getAlarmTime();
			Log.e("time", time);
			// The alarm time must be two numbers joined by a colon: "07:30" sets hour 7 and minute
			// 30, with seconds and milliseconds set to 0 on today's date.
			int hourOfDay = Integer.valueOf(time.split(":")[0]);
			int minute = Integer.valueOf(time.split(":")[1]);
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.HOUR_OF_DAY, hourOfDay);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// The reminder id is the request code, so each reminder has its own PendingIntent.
			// FLAG_UPDATE_CURRENT replaces the extras of one already scheduled, and setting it
			// again replaces the earlier alarm.
			int senderrequestCode = reminds.get(i).getId();
			int nowDay = Contants.getNowWeek();
			Intent againIntent = new Intent(this, CallAlarm.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("remind", reminds.get(i));
			againIntent.putExtras(bundle);
			PendingIntent sender = PendingIntent.getBroadcast(this,
					senderrequestCode, againIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			String alarmRepeat = reminds.get(i).getAlarmRepeat();
			// The repeat string is a comma-separated list that Contants turns into day numbers.
			// From these, and today's weekday, it gets the next chosen day and its distance in
			// days.
			String[] setStr = alarmRepeat.split(",");
			int[] dayOfNum = Contants.getDayOfNum(setStr);
			int setDay = Contants.getResultDifferDay(dayOfNum, nowDay);
			int differDay = Contants.compareDayNowToNext(nowDay, setDay);
			// A distance of 0 means today is the next chosen day. If differSetTimeAndNowTime
			// accepts today's time the alarm fires today; otherwise it is pushed seven days ahead.
			if (differDay == 0) {
				boolean differSetTimeAndNowTime = Contants.differSetTimeAndNowTime(c.getTimeInMillis());
				if (differSetTimeAndNowTime) {
					am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
							sender);
					Log.e("log", alarmRepeat + differDay + "..." + String.valueOf(c.getTimeInMillis()));
				} else {
					am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + Contants.getDifferMillis(7),
							sender);
					Log.e("log", alarmRepeat + 7 + "..." + String.valueOf(c.getTimeInMillis() + Contants.getDifferMillis(7)));
				}
			} else {
				// Otherwise the alarm fires at the set time, that many days from today, using the
				// offset from getDifferMillis.
				am.set(AlarmManager.RTC_WAKEUP,
						c.getTimeInMillis() + Contants.getDifferMillis(differDay),
						sender);
				Log.e("log", alarmRepeat + differDay + "..." + String.valueOf(c.getTimeInMillis() + Contants.getDifferMillis(differDay)));
			}
		}

	}

	/**
	 * The home activity is resolved on every key press, though only the back key uses it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PackageManager pm = getPackageManager();
		ResolveInfo homeInfo =
				pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
		// A first back press starts the home screen's launcher activity in a new task and consumes
		// the key, so this activity is not finished. Repeats and other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ActivityInfo ai = homeInfo.activityInfo;
			Intent startIntent = new Intent(Intent.ACTION_MAIN);
			startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startIntent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any configuration change that reaches this method, not only a language change, relaunches
	 * the app's launch intent with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {//切换语言
		super.onConfigurationChanged(newConfig);
		LogUtil.d(TAG, "onConfigurationChanged() - 语言改变");
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Skins are applied on every resume, so a skin changed on another screen shows here on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
		Log.e(TAG, "onResume called....");
		// A manager without a layout is used only to read the current skin resource, which becomes
		// the sliding menu's background.
		mSettingManager = new SkinSettingManager(this);
		int index = mSettingManager.getCurrentSkinRes();
		mSlidingMenu.setBackgroundImage(index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// The camera status map is shared through the application; it is cleared only when it
		// exists.
		Map<String, Integer> cameraStatusMap = BoYunApplication.getInstance().getStatemap();
		if (cameraStatusMap != null) {
			cameraStatusMap.clear();
		}
		securityDao.selAllCamera(-1);
		Log.e(TAG, "onDestroy called.");
	}
}
