/*
 * Asks the gateway which host it is assigned to, and reports the answer as a broadcast with flag
 * 134 to the caller's destination. A query registers the receiver under "qg". A background thread
 * then builds the command from a gateway id, hands it to sendMsg under the "qg" key and broadcasts
 * it. receive() takes the reply, and handleMsg() covers resends and the timeout. Both paths end by
 * unregistering the receiver, and mFinish() also drops any pending messages.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.constat.What;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

public class QueryAssignHostAction extends BaseAction {

    /**
     * Action string that results are broadcast to. Each query call overwrites it, so a second
     * query redirects the result of a pending one.
     */
    private String destination;
    private String TAG = "QueryAssignHostAction";
    private Context context;
    public QueryAssignHostAction(Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns -1 at once when the application has no gateway, before anything is registered.
     * Otherwise it returns 0 before the command is even sent, and the answer comes later. When the
     * gateway id is null or empty, the receiver is still registered but nothing is sent.
     */
    public int queryAssignHost(String destination) {
        this.destination = destination;
        final int ret = 0;
        final Gateway gateway = BoYunApplication.getInstance().getGateway();
        if(gateway == null){
            return	-1;
        }
        registerReceiver(context,"qg");
        new Thread() {
            public void run() {
                if (gateway != null && gateway.getUdpGatewayId() != null && !"".equals(gateway.getUdpGatewayId())) {
                    byte[] cmd =CmdManage.getQueryAssignGatewayCmd(gateway.getUdpGatewayId());
                    sendMsg(cmd,"qg");
                    sendBroadcast(cmd);
                }
            };
        }.start();
        return ret;
    }

    /***
     * 本地获取网关
     */
    public int queryAssignHost(String destination, final String gatewayId) {
        this.destination = destination;
        final int ret = 0;
        registerReceiver(context,"qg");
        new Thread() {
            public void run() {
                    byte[] cmd =CmdManage.getQueryAssignGatewayCmd(gatewayId);
                    sendMsg(cmd,"qg");
                    sendBroadcast(cmd);
            };
        }.start();
        return ret;
    }


    @Override
    public void handleMsg(final byte[] cmd, final int what) {
        // A resend broadcasts the command again, but only while "qg" is still pending. After a
        // reply or a timeout has removed it, only a warning is logged.
        if(what == What.QG_RESEND_WHAT){
            if(hasWhat("qg")){
                new Thread(){
                    public void run() {
                        sendBroadcast(cmd);
                    };
                }.start();
            }else{
                LogUtil.w(TAG, "handleMsg()-过了qg超时时间");
            }
        }else if(what == What.QG_TIMEOUT_WHAT){
            LogUtil.e(TAG, "handleMsg()-qg超时");
            // Event 256 is outside the 0–255 range of a reply's result byte, so listeners can tell
            // a timeout from any device answer.
            BroadcastUtil.sendBroadcast(context,256,134,destination);
            unRegisterReceiver(context);
        }
    }

    @Override
    public void receive(final byte[] buf,final int flag,final int event) {
        if(buf!=null){
        	String cmd = StringUtil.bytesToString(buf,2,4);
            if("qg".equals(cmd)){
                removeMsg(cmd);
                // The mask gives an unsigned value, for example byte -1 becomes 255.
                int result = buf[6] & 0xff;
                BroadcastUtil.sendBroadcast(context,result,134,destination);
                unRegisterReceiver(context);
            }
        }
    }
    
    @Override
    public void mFinish() {
    	// Pending "qg" resend and timeout messages are removed first, so neither can fire after
    	// teardown.
    	removeAllMsg();
    	unRegisterReceiver(context);
    }

}
