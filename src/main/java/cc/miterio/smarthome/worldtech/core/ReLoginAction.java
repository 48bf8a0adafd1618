/*
 * Re-logs in to the current gateway and reports the outcome on Constat.reLoginAction with flag
 * 163. reLogin() checks the network. On status 1 it switches to UDP and first queries the assigned
 * host; on a status above 1 it switches to TCP and logs in directly. Both paths arm a 10-second
 * LOGIN_TIMEOUT on myHandler. receive() gets the host-query result (flag 134) and the login result
 * (flag 135) as broadcasts on Constat.reLogin_action, and chains query into login. Success cancels
 * the timeout, broadcasts event 0 and starts a device status refresh. A timeout broadcasts event
 * 3, and failures broadcast event 1 only in background mode.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cc.miterio.smarthome.worldtech.activity.ReLoginPopActivity;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

/***
 * 查询主机
 * 登录处理类
 */
public class ReLoginAction extends BaseAction {
    private static final String TAG = "ReLoginAction";

    private Context context;
    /**
     * Both child actions are built once and reused by every reLogin call. Their results come back
     * as broadcasts addressed to Constat.reLogin_action.
     */
    private QueryAssignHostAction queryAssignHostAction;
    private LoginAction loginAction;
    private RefreshDeviceStatusAction refreshDeviceStatusAction; 
    /**
     * Set by each reLogin call. The value 1 opens the popup and enables the event-1 failure
     * broadcasts in receive().
     */
    private int isBackGround;
    public ReLoginAction(Context context) {
        super();
        this.context = context;
        loginAction = new LoginAction(context);
        queryAssignHostAction = new QueryAssignHostAction(context);
    }

    /***
     * 重新登录
     */
    public void reLogin(String destination,int isBackGround) {
        // Stored before any branch because receive() reads it when the asynchronous results
        // arrive.
        this.isBackGround = isBackGround;
        LogUtil.d(TAG, "reconnect()-destination[" + destination + "]");
        // Drops the registration from an earlier attempt so that repeated calls do not stack
        // receivers.
        unRegisterReceiver(context);
        final Gateway gateway = BoYunApplication.getInstance().getGateway();
        if (gateway != null) {
            registerReceiver(context,Constat.reLogin_action);
            int netStatus = NetUtil.checkNet(context);
            // On -1 only a log is written: no timeout is armed, and the receiver registered above
            // stays in place. Statuses of 0 or below -1 match no branch at all.
            if (netStatus == -1) {
                LogUtil.e(TAG, "reconnect()-网络错误");
            } else if (netStatus == 1) {
            	
            	//打开弹窗
            	if(isBackGround==1){
            		Intent intentloading = new Intent(context, ReLoginPopActivity.class);
                    intentloading.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           		    context.startActivity(intentloading);
            	}
            	
                //内网:查询主机
                MinaService.setSocketType(SocketType.UDP,context);
                // The query's result arrives later in receive() with flag 134. The 10-second timer
                // below covers both the query and the login that follows it.
                queryAssignHostAction.queryAssignHost(Constat.reLogin_action);
                //10秒登录超时
                myHandler.sendEmptyMessageDelayed(LOGIN_TIMEOUT, 1000 * 10);
            } else if (netStatus > 1) {
            	
            	//打开弹窗
            	if(isBackGround==1){
            		Intent intentloading = new Intent(context, ReLoginPopActivity.class);
                    intentloading.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           		    context.startActivity(intentloading);
            	}
            	
                // Outside the local network the host query is skipped and the login goes over TCP
                // straight away.
                MinaService.setSocketType(SocketType.TCP,context);
                //直接登录
                loginAction.login(gateway.getUdpGatewayId(), gateway.getUdpPassword(), Constat.reLogin_action);
                //10秒登录超时
                myHandler.sendEmptyMessageDelayed(LOGIN_TIMEOUT, 1000 * 10);
            }
        }
    }

    @Override
    public void handleMsg(byte[] cmd, int what) {

    }

    @Override
    public void receive(final byte[] buf, final int flag, final int event) {
        LogUtil.i(TAG, "receive()-接收到广播flag[" + flag + "],event[" + event + "]");
        // Flag 134 is QueryAssignHostAction's result. Only event 0 takes the local path. Any other
        // value, including its timeout code 256, falls to the else branch and retries the login
        // over TCP.
        if (flag == 134) {
            if (event == 0) { // 本地
                LogUtil.d(TAG, "receive()-本地查询到主机，登录成功。");
                Gateway gateway = BoYunApplication.getInstance().getGateway();
                // When the gateway is missing and background mode is off, nothing is broadcast;
                // the attempt then ends only when LOGIN_TIMEOUT fires.
                if (gateway == null) {
                	if(isBackGround==1){
                		Intent intent = new Intent(Constat.reLoginAction);
                		intent.putExtra("flag", 163);
                		intent.putExtra("event", 1);
                		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                		mFinish();
                	}
                } else {
                    // The login stays on the UDP socket that reLogin selected for the local
                    // network.
                    loginAction.login(gateway.getUdpGatewayId(), gateway.getUdpPassword(), Constat.reLogin_action);
                }
            } else {				// 查询主机超时
                LogUtil.w(TAG, "receive()-查询主机超时");
                LogUtil.d(TAG, "receive()-切换到外网。");
                Gateway gateway = BoYunApplication.getInstance().getGateway();
                if (gateway != null) {
                    //切换到外网
                    MinaService.setSocketType(SocketType.TCP,context);
                    // 登录
                    loginAction.login(gateway.getUdpGatewayId(), gateway.getUdpPassword(), Constat.reLogin_action);
                } else {
                	if(isBackGround==1){
                		Intent intent = new Intent(Constat.reLoginAction);
                		intent.putExtra("flag", 163);
                		intent.putExtra("event", 1);
                		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                		ToastUtil.show(context, "读表成功", 0);
                		mFinish();
                	}
                }
            }
        } else if (flag == 135) {
            if (event == 256) {
            	if(isBackGround==1){
            		Intent intent = new Intent(Constat.reLoginAction);
            		intent.putExtra("flag", 163);
            		intent.putExtra("event", 1);
            		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            		mFinish();
            	}
            } else if (event == 0) {
                Log.e("ReconnectAction", "登录成功");
                // Cancelled first so that a later LOGIN_TIMEOUT cannot report event 3 after a
                // success.
                myHandler.removeMessages(LOGIN_TIMEOUT);
                // Event 0 tells the popup (ReLoginPopActivity) that the login succeeded.
                BroadcastUtil.sendBroadcast(context, 0, 163, Constat.reLoginAction);
                // The refresh is posted to myHandler rather than run inline, so it happens after
                // mFinish() below has torn down the child actions.
                myHandler.sendEmptyMessage(LOGIN_SUCCESS_NET);
                mFinish();
            } else {
            	if(isBackGround==1){
            		Intent intent = new Intent(Constat.reLoginAction);
            		intent.putExtra("flag", 163);
            		intent.putExtra("event", 1);
            		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            		mFinish();
            	}
            }
        }
    }

    @Override
    public void mFinish() {
    	unRegisterReceiver(context);
        if (loginAction != null) {
            loginAction.mFinish();
        }
        if(queryAssignHostAction!=null){
        	queryAssignHostAction.mFinish();
        }
    }

    /**
     * Values for myHandler's message codes; handleMessage acts only on LOGIN_TIMEOUT and
     * LOGIN_SUCCESS_NET.
     */
    private final int LOGIN_FAIL = 0x01;//登录失败
    private final int LOGIN_SUCCESS = 0x02;//登录成功
    private final int LOGIN_TIMEOUT = 0x03;//登录超时
    private final int LOGIN_SUCCESS_NET = 0x04;//外网登录成功

    /**
     * The no-argument constructor binds this handler to the looper of the thread that built the
     * ReLoginAction. A timeout reports event 3 whatever isBackGround is, then tears everything
     * down.
     */
    final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (myHandler != null) {
                switch (msg.what) {

                    case LOGIN_TIMEOUT:
                    		Intent intent = new Intent(Constat.reLoginAction);
                    		intent.putExtra("flag", 163);
                    		intent.putExtra("event", 3);
                    		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            mFinish();
                        break;
                    case LOGIN_SUCCESS_NET:
                    	// A new refresh action is created for each successful login.
                    	refreshDeviceStatusAction = new RefreshDeviceStatusAction(context);
                    	refreshDeviceStatusAction.refreshDeviceStatus();
                    break;
                }
            }
        }
    };
}
