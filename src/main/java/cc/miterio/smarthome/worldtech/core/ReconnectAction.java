/*
 * Reconnects to the stored gateway and reports the outcome by broadcast to the caller's
 * destination with flag 133. reconnect picks the path from the network state: on Wi-Fi it switches
 * to UDP and first queries for the host locally, and on mobile data it switches to TCP and logs in
 * directly. Replies come back through receive, where flag 134 carries the host-query result and
 * flag 135 the login result; a failed local query falls back to a TCP login. Each final outcome
 * unregisters the receiver, so one reconnect ends in one report.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;

public class ReconnectAction extends BaseAction {
    private static final String TAG = "ReconnectAction";
    private Context context;
    private LoginAction loginAction;
    private QueryAssignHostAction queryAssignHostAction;
    private String destination;

    public ReconnectAction(Context context) {
        this.context = context;
        loginAction = new LoginAction(context);
        queryAssignHostAction = new QueryAssignHostAction(context);
    }

    public void reconnect(String destination, int connectType) {
        // Kept so receive can address its result broadcasts to the same caller.
        this.destination = destination;
        LogUtil.d(TAG, "reconnect()-destination[" + destination + "],connectType[" + connectType + "]");
        // Any receiver left from an earlier call is dropped before a new one is registered.
        unRegisterReceiver(context);
        Gateway gateway = BoYunApplication.getInstance().getGateway();
        if (gateway == null) {
            LogUtil.e(TAG, "reconnect()-重连失败，获取不到网关对象。");
            // Event 1 with flag 133 reports the missing gateway, and no receiver is registered on
            // this path.
            BroadcastUtil.sendBroadcast(context, 1, 133, destination);
            unRegisterReceiver(context);
        } else {
            registerReceiver(context, Constat.reconnect_action);
            int netStatus = NetUtil.checkNet(context);
            // Status -1 is reported as event 261 without trying to connect.
            if (netStatus == -1) {//网络error
                BroadcastUtil.sendBroadcast(context, 261, 133, destination);
                unRegisterReceiver(context);
                LogUtil.e(TAG, "reconnect()-网络错误");
            } else if (netStatus == 1) {// WIFI
                MinaService.setSocketType(SocketType.UDP, context);
                queryAssignHostAction.queryAssignHost(Constat.reconnect_action);
            } else if (netStatus > 1) {// 4G/3G/2G
                MinaService.setSocketType(SocketType.TCP, context);
                loginAction.login(gateway.getUdpGatewayId(), gateway.getUdpPassword(), Constat.reconnect_action);
            }
        }
    }

    @Override
    public void receive(byte[] buf, int flag, int event) {
        LogUtil.i(TAG, "receive()-接收到广播flag[" + flag + "],event[" + event + "]");
        if (flag == 134) {
            // The socket is still UDP from reconnect, so this login goes to the host found
            // locally.
            if (event == 0) {//UDP本地查询到主机，登录。
                LogUtil.d(TAG, "receive()-本地查询到主机，登录。");
                Gateway gateway = BoYunApplication.getInstance().getGateway();
                if (gateway == null) {
                    BroadcastUtil.sendBroadcast(context, 1, 133, destination);
                    unRegisterReceiver(context);
                } else {
                    loginAction.login(gateway.getUdpGatewayId(), gateway.getUdpPassword(), Constat.reconnect_action);
                }
            } else {//查询所属主机失败，转tcp
                Gateway gateway = BoYunApplication.getInstance().getGateway();
                if (gateway == null) {
                    BroadcastUtil.sendBroadcast(context, 1, 133, destination);
                    unRegisterReceiver(context);
                } else {
                    MinaService.setSocketType(SocketType.TCP, context);
                    loginAction.login(gateway.getUdpGatewayId(), gateway.getUdpPassword(), Constat.reconnect_action);
                }
            }
        } else if (flag == 135) {
            if (event == 256) {
                BroadcastUtil.sendBroadcast(context, 256, 133, destination);
                unRegisterReceiver(context);
            } else if (event == 0) {//登录成功
                LogUtil.i(TAG, "receive()-登录成功");
                BroadcastUtil.sendBroadcast(context, 0, 133, destination);
                unRegisterReceiver(context);
            } else {//其他结果直接转发
                BroadcastUtil.sendBroadcast(context, event, 133, destination);
                unRegisterReceiver(context);
            }
        }
    }

    @Override
    public void mFinish() {
        unRegisterReceiver(context);
    }

    @Override
    public void handleMsg(byte[] cmd, int what) {
    }
}
