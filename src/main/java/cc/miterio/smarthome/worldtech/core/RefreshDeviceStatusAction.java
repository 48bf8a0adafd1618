/*
 * Rereads tables 15 and 22 from the host and tells the current screen when that read succeeds.
 * refreshDeviceStatus registers the receiver under its own destination name and then starts the
 * read through ReadTables with that name and request code 1. On flag 10002 with event 255, the
 * receiver rebroadcasts locally and unregisters itself.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;

public class RefreshDeviceStatusAction {
    private static final String TAG = "ReconnectAction";
    private Context context;
    private ReadTables readTables;
    private String destination = "RefreshDeviceStatusAction";
    private int REFRESH_DEVICE_STATUS = 1;

    public RefreshDeviceStatusAction(Context context) {
        this.context = context;
        this.readTables = new ReadTables(context);
    }

    /**
     * 刷新设备属性
     */
    public void refreshDeviceStatus() {
        // The receiver is registered before the read starts, so a quick reply cannot arrive before
        // it exists.
        BroadcastUtil.recBroadcast(receiver, context, destination + "");
        int[] tableNos = new int[]{15, 22};
        readTables.read(tableNos, destination, REFRESH_DEVICE_STATUS);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("flag", -1);
            int event = intent.getIntExtra("event", -1);
            switch (flag) {
                // Other flags and events leave the receiver registered.
                case 10002:
                    if (event == 255) {
                        // 转发一个广播 让监听这个广播进行你自己的操作
                        Intent intent2 = new Intent(Constat.getFlag(BoYunApplication.getInstance().getActivityFlag()));
                        intent2.putExtra("flag", 255);
                        intent2.putExtra("event", 257);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                        Log.e(TAG, "读表成功，转发广播。");
                        mFinish();

                    }
                    break;
            }

        }
    };

    private void mFinish() {
        BroadcastUtil.unregisterBroadcast(receiver, context);
    }
}
