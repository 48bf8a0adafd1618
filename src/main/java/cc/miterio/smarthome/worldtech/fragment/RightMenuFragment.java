/*
 * Builds the main right-hand menu, whose entries switch the MainActivity tabs, open gateway
 * settings or the about screen, or close all activities. On each resume it shows the current
 * gateway's UDP id and name, falling back to the canot_obtain string, and applies the skin to the
 * background layout. It also drives a gateway update badge. onCreateView starts a version check on
 * a background thread and registers this fragment with GatewayVersion, and both paths end in
 * onGatewayUpdate. That method posts showUpdateIcon to the handler, which reads GatewayVersion's
 * static flags on the main thread.
 */
package cc.miterio.smarthome.worldtech.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.AboutActivity;
import cc.miterio.smarthome.worldtech.activity.GatewaySetActivity;
import cc.miterio.smarthome.worldtech.activity.MainActivity;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.GatewayVersion;
import cc.miterio.smarthome.worldtech.bo.SoftwareSettings;
import cc.miterio.smarthome.worldtech.core.GatewayVersionCheck;
import cc.miterio.smarthome.worldtech.dao.SoftwareSettingDao;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

public class RightMenuFragment extends Fragment implements View.OnClickListener, GatewayVersion.gatewayUpdateListener {
    private View mView;
    private LinearLayout homely;
    private LinearLayout smart_controlly;
    private LinearLayout healthly;
    private LinearLayout monitorly;
    private LinearLayout setly;
    private LinearLayout sharely;
    private LinearLayout gatewayly;
    private LinearLayout aboutly;
    private TextView gatwayidtext, gatewaynametext;
    private LinearLayout exitly;
    private MainActivity mainActivity;
    private LinearLayout membercontrolly;
    private Context context;
    private SoftwareSettings softwareSettings;
    private SoftwareSettingDao softwareSettingDao;
    private LinearLayout[] layout;
    private int[] layouts = {R.id.background_ll};
    private SkinSettingManager mSettingManager;
    /**
     * Static, so it is shared by every instance and replaced on each onCreateView; because it is
     * created on the main thread there, it binds to the main looper.
     */
    private static Handler myHandler;
    private ImageView gateway_update_tips_iv;
    
    /**
     * Does nothing when no gateway is known. The check takes the gateway's getSoftwareVersion,
     * getCc2530Version and getModel values and runs checkVersion in doInBackground. A non-null
     * result is passed to onGatewayUpdate on the UI thread.
     */
    public void checkGatewauUpdate() {        
        BoYunApplication app = BoYunApplication.getInstance();
        final Gateway gateway = app.getGateway();
        // 检查网关更新
        if (gateway != null) {
            final GatewayVersionCheck gatewayVersionCheck = new GatewayVersionCheck(gateway.getSoftwareVersion(), gateway.getCc2530Version(), gateway.getModel());
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... arg0) {
                    return gatewayVersionCheck.checkVersion();
                }

                @Override
                protected void onPostExecute(Integer state) {
                    if (state != null) {
                        onGatewayUpdate(state.intValue());
                    }
                }
            }.execute();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept across onCreateView calls, while the lookups and
        // listeners are redone on the same views each time. Inflating with a null parent ignores
        // the layout root's own layout params.
        if (mView == null) {
            mView = inflater.inflate(R.layout.right_menu, null);
        }
        context = getActivity();
        // Registers this fragment for GatewayVersion update callbacks, which arrive through
        // onGatewayUpdate.
        GatewayVersion.addGatewayUpdateLister(this);
        myHandler = new Handler();
        homely = (LinearLayout) mView.findViewById(R.id.homely);
        smart_controlly = (LinearLayout) mView.findViewById(R.id.smart_controlly);
        healthly = (LinearLayout) mView.findViewById(R.id.healthly);
        monitorly = (LinearLayout) mView.findViewById(R.id.monitorly);
        setly = (LinearLayout) mView.findViewById(R.id.setly);
        sharely = (LinearLayout) mView.findViewById(R.id.sharely);
        gatewayly = (LinearLayout) mView.findViewById(R.id.gatewayly);
        aboutly = (LinearLayout) mView.findViewById(R.id.aboutly);
        gatwayidtext = (TextView) mView.findViewById(R.id.gatwayidtext);
        gatewaynametext = (TextView) mView.findViewById(R.id.gatewaynametext);
        exitly = (LinearLayout) mView.findViewById(R.id.exitly);
        membercontrolly = (LinearLayout) mView.findViewById(R.id.membercontrolly);
        gateway_update_tips_iv = (ImageView) mView.findViewById(R.id.gateway_update_tips_iv);
        exitly.setOnClickListener(this);
        homely.setOnClickListener(this);
        smart_controlly.setOnClickListener(this);
        healthly.setOnClickListener(this);
        monitorly.setOnClickListener(this);
        setly.setOnClickListener(this);
        sharely.setOnClickListener(this);
        gatewayly.setOnClickListener(this);
        aboutly.setOnClickListener(this);
        membercontrolly.setOnClickListener(this);
        softwareSettingDao = new SoftwareSettingDao(context);
        // Runs after all views are found, because a result posts showUpdateIcon, which uses
        // gateway_update_tips_iv.
        checkGatewauUpdate();
        return mView;
    }
    
    public void leftmenuclick(View view) {
        // Only logs the view's tag under "ee".
        Log.e("ee", String.valueOf(view.getTag()));
        
    }
    
    @Override
    public void onResume() {
        // Both start empty, so a missing gateway takes the canot_obtain branches below, just as a
        // null or empty id or name does.
        String gatwayid = "";
        String gatwayname = "";
        if (BoYunApplication.getInstance().getGateway() != null) {
            gatwayid = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
            gatwayname = BoYunApplication.getInstance().getGateway().getMyName();
        }
        if (gatwayid != null && !gatwayid.equals("")) {
            gatwayidtext.setText(gatwayid);
        } else {
            gatwayidtext.setText(R.string.canot_obtain);
        }
        if (gatwayname != null && !gatwayname.equals("")) {
            gatewaynametext.setText(gatwayname);
        } else {
            gatewaynametext.setText(R.string.canot_obtain);
        }
        softwareSettings = BoYunApplication.getInstance().getSoftwareSettings();
        // Prefers the settings held by the application and falls back to the database row for the
        // current gateway's UDP id; it stays null when neither is available.
        if (softwareSettings == null && BoYunApplication.getInstance().getGateway() != null) {
            softwareSettings = softwareSettingDao.selSoftwareSettingByGatewayId(BoYunApplication.getInstance().getGateway().getUdpGatewayId());
        }
        
        layout = new LinearLayout[layouts.length];
        for (int i = 0; i < layouts.length; i++) {
            // Looked up through the activity, so the search covers the whole window rather than
            // only this menu's view.
            layout[i] = (LinearLayout) getActivity().findViewById(layouts[i]);
            
            mSettingManager = new SkinSettingManager(getActivity(), layout[i]);
            mSettingManager.initSkins();
        }
        super.onResume();
    }
    
    @Override
    public void onAttach(Activity activity) {
        // The cast means only a MainActivity host is accepted, and any other activity throws
        // ClassCastException here. The kept reference serves the tab entries in onClick.
        mainActivity = ((MainActivity) activity);
        super.onAttach(activity);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.exitly:
            // Finishes the host first, then asks AppManager to finish every activity it tracks.
            getActivity().finish();
            AppManager.getAppManager().finishAllActivity();
            break;
        case R.id.gatewayly:
            Intent intent = new Intent(getActivity(), GatewaySetActivity.class);
            startActivity(intent);
            // After starting gateway settings, asks MainActivity to toggle menu 2.
            if (getActivity() != null) {
                MainActivity activity = (MainActivity) getActivity();
                activity.showLeftOrRightMenu(2);
            }
            break;
        case R.id.homely:
            // Tab indexes are homely 0, smart_controlly 1, healthly 2, monitorly 3, setly 4,
            // membercontrolly 5 and sharely 6, each called with false as the second argument.
            mainActivity.onTabSelcted(0, false);
            
            break;
        case R.id.smart_controlly:
            mainActivity.onTabSelcted(1, false);
            
            break;
        case R.id.healthly:
            mainActivity.onTabSelcted(2, false);
            
            break;
        case R.id.monitorly:
            mainActivity.onTabSelcted(3, false);
            
            break;
        case R.id.setly:
            mainActivity.onTabSelcted(4, false);
            
            break;
        case R.id.membercontrolly:
            mainActivity.onTabSelcted(5, false);
            
            break;
        case R.id.sharely:
            mainActivity.onTabSelcted(6, false);
            
            break;
        case R.id.aboutly:
            startActivity(new Intent(getActivity(), AboutActivity.class));
            break;
        default:
            break;
        }
    }

    @Override
    public void onGatewayUpdate(int type) {
        // A type of -1 leaves the badge untouched, and any other value triggers a redraw that
        // depends only on the static flags, not on type. Posting runs showUpdateIcon on the
        // handler's looper, whichever thread reports the update.
        if (type != -1) {
	        myHandler.post(new Runnable() {
	            @Override
	            public void run() {
	                showUpdateIcon();
	            }
	        });
        }
    }

    /**
     * 展示网关和CC2530升级的Icon
     */
    private void showUpdateIcon() {
        // Either flag set makes the badge visible; with both false it becomes INVISIBLE and keeps
        // its space in the layout.
        if (GatewayVersion.cc2530NeedUpdate || GatewayVersion.gatewayNeedUpdate) {
            gateway_update_tips_iv.setVisibility(View.VISIBLE);
        } else {
            gateway_update_tips_iv.setVisibility(View.INVISIBLE);
        }
    }
}
