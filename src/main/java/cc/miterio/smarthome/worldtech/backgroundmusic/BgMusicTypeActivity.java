/*
 * Lets the user pick a brand and a model for a background-music device from two dropdown popups,
 * then returns a device type to the calling activity. The model index and the device type differ
 * by a fixed offset of 272. That offset is applied when the incoming "type" extra preselects a
 * model and again when a model row is picked. Each popup is built on the first tap of its button
 * and toggled on later taps, and opening one closes the other. The confirm button hands back the
 * current device type under "deviceType".
 */
package cc.miterio.smarthome.worldtech.backgroundmusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.BrandTypeAdapter;
import cc.miterio.smarthome.worldtech.adapter.ModelTypeAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.custom.view.MyImageTextButton;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

public class BgMusicTypeActivity extends Activity implements View.OnClickListener {
	private SkinSettingManager mSettingManager;
	private int layouts[] = { R.id.background_ll, };
	private LinearLayout layout[];
	private Context context;
	private int REQUEST_OK=0x0000001;
	private int devicetype;

	private MyImageTextButton brand_btn;
	private MyImageTextButton model_btn;
	private String[]brands,models;
	private PopupWindow brandpop;
	private PopupWindow modelpop;
	private Button bgmusictypeok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.layout_bgmusictype);
		context=this;
		// Defaults to -1 when the caller gives no "type". That value fails the range check in
		// initwidget, so the model button keeps its layout text.
		devicetype=getIntent().getIntExtra("type", -1);
		brands=new String[]{"示例"};
		models=new String[]{"示例BM200","示例BM206"};
		initwidget();
	}

	private void initwidget() {
		bgmusictypeok=(Button) findViewById(R.id.bgmusictypeok);
		bgmusictypeok.setOnClickListener(this);
		brand_btn=(MyImageTextButton) findViewById(R.id.brand_btn);
		brand_btn.setText(brands[0]);
		brand_btn.setOnClickListener(this);
		model_btn=(MyImageTextButton) findViewById(R.id.model_btn);
		model_btn.setOnClickListener(this);
		// Maps the device type to a model index, for example type 273 gives index 1 and shows the
		// second model name. Types below 272, or past the end of models, show no model.
		if(devicetype-272>=0&&devicetype-272<models.length){
			model_btn.setText(models[devicetype-272]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the skin is reapplied each time the activity returns to the
		// front. mSettingManager ends up holding the manager for the last layout only.
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}

	}

	public void back(View view) {
		finish();
	}
	public void Brandchoose(View view){
		// The row index is read from the view's content description as a decimal string. A
		// non-numeric or out-of-range value is swallowed by the catch, and the popup stays open.
		String tag = (String) view.getContentDescription();
		int type;
		try {
			type = Integer.valueOf(tag);
			brand_btn.setText(brands[type]);
			PopupWindowUtil.disPopup(brandpop);
		} catch (Exception e) {

		}
	}
	
	private void initbrandpop(View v) {
		View selDeviceType_view = LayoutInflater.from(context).inflate(R.layout.devicetype_lv, null);// 选择设备界面
		ListView selDeviceType_lv = (ListView) selDeviceType_view.findViewById(R.id.type_lv);
		selDeviceType_lv.setVisibility(View.VISIBLE);
		BrandTypeAdapter brandTypeAdapter = new BrandTypeAdapter(this,brands);
		selDeviceType_lv.setAdapter(brandTypeAdapter);
		// 获取控件大小
		int typesize = brands.length;
		int[] screen = Constat.getScreenPixels(this);
		// Integer math gives 590/640 of the screen width, e.g. 1080 px gives 637200/640 = 995 px.
		int w=screen[0]*590/640;
		if (typesize>5)
			typesize=5;
		// Height allows at most five rows of 48 dp plus 2 dp. A single brand gives 50 dp, and ten
		// brands still give 242 dp.
		int h = Constat.dip2px(this, typesize*48+2);
		// 创建popupwindow
		brandpop = new PopupWindow(selDeviceType_view, w, h);
		brandpop.setBackgroundDrawable(context.getResources().getDrawable(R.color.thin_white));
		brandpop.showAsDropDown(v, 0, 0);
	}
	
	public void ModelChoose(View view) {
		String tag = (String) view.getContentDescription();
		int type;
		try {
			type = Integer.valueOf(tag);
			// Stores the offset form of the picked row, so row 0 gives 272 and row 1 gives 273.
			devicetype=type+272;
			model_btn.setText(models[type]);
			PopupWindowUtil.disPopup(modelpop);
		} catch (Exception e) {

		}
	}
	
	private void initmodelpop(View v) {
		View selDeviceType_view = LayoutInflater.from(context).inflate(R.layout.devicetype_lv, null);// 选择设备界面
		ListView selDeviceType_lv = (ListView) selDeviceType_view.findViewById(R.id.type_lv);
		selDeviceType_lv.setVisibility(View.VISIBLE);
		ModelTypeAdapter modeltypeadapter = new ModelTypeAdapter(this, models);
		selDeviceType_lv.setAdapter(modeltypeadapter);
		int typesize = models.length;
		int[] screen = Constat.getScreenPixels(this);
		int w=screen[0]*590/640;
		if (typesize>5)
			typesize=5;
		int h = Constat.dip2px(this, typesize*48+2);
		modelpop = new PopupWindow(selDeviceType_view, w, h);
		modelpop.setBackgroundDrawable(context.getResources().getDrawable(R.color.thin_white));
		modelpop.showAsDropDown(v, 0, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.brand_btn:
			// Closes the model popup first so that only one dropdown is ever open.
			PopupWindowUtil.disPopup(modelpop);
			// The first tap inflates and shows the popup. Later taps reuse it, hiding it if shown
			// and showing it otherwise.
			if (null == brandpop) {
				initbrandpop(v);
			} else {
				if (brandpop.isShowing()) {
					PopupWindowUtil.disPopup(brandpop);
				} else {
					brandpop.showAsDropDown(v, 0, 0);
				}
			}
			break;
		case R.id.model_btn:
				PopupWindowUtil.disPopup(brandpop);
				if (null == modelpop) {
					initmodelpop(v);
				} else {
					if (modelpop.isShowing()) {
						PopupWindowUtil.disPopup(modelpop);
					} else {
						modelpop.showAsDropDown(v, 0, 0);
					}
				}
			break;
		case R.id.bgmusictypeok:
			Intent intent = new Intent();
			// If no model was picked, this returns the incoming "type" value unchanged, which is
			// -1 when none was passed. REQUEST_OK (1) is used as the result code.
			intent.putExtra("deviceType", devicetype);
			setResult(REQUEST_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager list it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
