/*
 * Shows the about screen: a fixed host label, the app version name after a localized prefix, a
 * link out to a web page and a manual update check. The activity registers with AppManager in
 * onCreate and removes itself in onDestroy, so those two calls stay paired. Both checkUpdate
 * overloads run the same flow. Each one shows the progress dialog, asks UpdateApkManager on a
 * background thread whether to update, then dismisses the dialog on the UI thread and either
 * starts the update or toasts that none is needed. Skin backgrounds are reapplied in onResume, so
 * a skin change made on another screen shows on return.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.update.UpdateApkManager;
import cc.miterio.smarthome.worldtech.util.AppTool;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

public class AboutActivity extends Activity{
	private ImageView turnweb;
	private LinearLayout[] layout;
	private SkinSettingManager mSettingManager;
	/**
	 * Resource ids of the containers that get the skin background; onResume builds one
	 * SkinSettingManager per entry.
	 */
	private int[] layouts = { R.id.background_ll};
	private Dialog progDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.about);
		// Created once here and shared by both checkUpdate overloads, which show it before the
		// background work and dismiss it in onPostExecute.
		progDialog= MyDialog.getMyDialog(this);
		initTitle();
		String sowfVersion=getResources().getString(R.string.sowfVersion);
        BoYunApplication app = BoYunApplication.getInstance();
        Gateway gateway = app.getGateway();
        if (gateway != null){
        	String gatewayID = gateway.getUdpGatewayId();
        	if (gatewayID != null && !"".equals(gatewayID)) {
        		GatewayDao gateawayDao = new GatewayDao(this);
        		Gateway nowGateway = gateawayDao.selGatewayByGatewayId(gatewayID);
        		if (nowGateway != null && nowGateway.getModel() != null){
        			//zigbee的协议-主机版本
        			String zigbeeVersion = getResources().getString(R.string.zigbeeVersion);
        			//主机软件版本
        			String softwareVersion;
        			if(gateway.getSoftwareVersion()<10){
        				softwareVersion = "0"+nowGateway.getSoftwareVersion();
        			}else{
        				softwareVersion = nowGateway.getSoftwareVersion()+"";
        			}
        			String zigbeeVer = zigbeeVersion+nowGateway.getModel()+"-"+softwareVersion;
        		}
        	}
        }
		((TextView) findViewById(R.id.hostver_tv)).setText("WTTT-01");
		TextView sowfver_tv = ((TextView) findViewById(R.id.sowfver_tv));
		// The label is the localized prefix followed directly by the app's version name, with no
		// separator added.
		sowfver_tv.setText(sowfVersion+AppTool.getVersionName(this));


	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The lookup is redone on every resume so the current skin setting is applied each time
		// the screen comes back.
		layout=new LinearLayout[layouts.length];
     	for (int i = 0; i < layouts.length; i++) {
     		layout[i]=(LinearLayout) findViewById(layouts[i]);
     		 // Each pass replaces mSettingManager, so after the loop it holds only the manager for
     		 // the last id.
     		 mSettingManager=new SkinSettingManager(this,layout[i]);
     		 mSettingManager.initSkins();
		}

	}
	
	/**
	 * 检查升级 
	 */
	public void checkUpdate(View v){
		// Takes a View so the layout can bind it as a click handler; the overload without a
		// parameter below runs the identical flow when called from code.
		final UpdateApkManager apkManager=new UpdateApkManager(this);
		VibratorUtil.setVirbrator(this);
		MyDialog.show(this, progDialog);
		new AsyncTask<Void, Void, Integer>(){

			@Override
			protected Integer doInBackground(Void... arg0) {
				// The result is reduced to 0 when checkVersion returns true and 1 otherwise; only
				// 0 leads to checkVersionUpdae.
				if(apkManager.checkVersion()){
					return 0;
				}else{
					return 1;
				}
			}
			protected void onPostExecute(Integer is) {
				MyDialog.dismiss(progDialog);
				// Checking for null before comparing keeps a missing result on the toast branch
				// instead of unboxing null.
				if(is!=null&&is==0){
					apkManager.checkVersionUpdae();
				}else{
					ToastUtil.showToast(AboutActivity.this, R.string.notNeedUpdate);
				}
			};
		}.execute();
	}
	/**
	 * 检查升级 
	 */
	public void checkUpdate(){
		final UpdateApkManager apkManager=new UpdateApkManager(this);
		VibratorUtil.setVirbrator(this);
		MyDialog.show(this, progDialog);
		new AsyncTask<Void, Void, Integer>(){

			@Override
			protected Integer doInBackground(Void... arg0) {
				if(apkManager.checkVersion()){
					return 0;
				}else{
					return 1;
				}
			}
			protected void onPostExecute(Integer is) {
				MyDialog.dismiss(progDialog);
				if(is!=null&&is==0){
					apkManager.checkVersionUpdae();
				}else{
					ToastUtil.showToast(AboutActivity.this, R.string.notNeedUpdate);
				}
			};
		}.execute();
	}

	/**
	 * 打开公司网站
	 */
	public void turnToWeb(View view){
		Uri uri = Uri.parse("http://worldtech.example/");
		// ACTION_VIEW hands the uri to whichever installed app handles it, normally a browser.
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(intent);
	}

	public void back(View v) {
		finish();
	}

	// /////////////--------------------------------初始化标题-------------------------------------------///////////

	private void initTitle() {
		turnweb = (ImageView) findViewById(R.id.turnweb);
		((TextView)findViewById(R.id.title_tv)).setText(R.string.about);
		((ImageButton)findViewById(R.id.right_tv)).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
}
