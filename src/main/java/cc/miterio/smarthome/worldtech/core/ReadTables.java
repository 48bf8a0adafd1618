/*
 * Synchronizes a set of tables from the gateway. read() sends one request per table number,
 * carrying the locally stored version or newest time, then collects "rt" reply packets from a
 * local broadcast. Two looper threads split the work. ProgressThread's proHandler passes each
 * packet to ReadTablesAction.progressReadTables. ProgressUIThread's mHandler runs the 30-second
 * overall timeout, the 3-second packet-loss check and completion. Each outcome is reported to the
 * destination as a broadcast with flag 10002: event 10 on timeout or setup failure, 15 offline,
 * 255 finished. With readType 2, packets are forwarded raw instead of being processed here.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.constat.What;
import cc.miterio.smarthome.worldtech.dao.VersionDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.SendUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/***
 * 自动读取各个表
 *
 */
public class ReadTables {

    private Context context;
    /**
     * The table numbers from the latest read(); both version-reset paths reuse them.
     */
    private int[] tableNos;	//表名ID
    private Map<Integer, Integer> nullTable_map;
    private Map<Integer, Integer> tableVersion_map;
    /**
     * Maps each table number to an inner map, whose key 0 holds the stored version placed in the
     * request. progressReadTables updates it on proHandler's thread, and the loss check reads it
     * on mHandler's thread.
     */
    private HashMap<Integer, HashMap<Integer, Integer>> tables_map;
    /**
     * Maps each table number to its stored maximum time as a string, which must parse as a long. A
     * table that is missing from it gets a version-only request.
     */
    private HashMap<Integer, String> timeVersion_map; 
    
    private MyReceiver receiver = new MyReceiver();
    private String TAG = "ReadTables";
    private ReadTablesAction readTablesAction;
    private String destination;
    private int readType;
    private Handler proHandler;
    /**
     * Written on ProgressUIThread and read by the request thread's polling loop and the receiver,
     * hence volatile.
     */
    private volatile Handler mHandler;
    private static final boolean isRunOnThread = true ;
    

	public ReadTables(Context c) {
        this.context = c;
    }

    /**
     * Every call restarts from scratch: the receiver is re-registered, earlier loopers are quit,
     * and fresh threads are started. The method returns immediately, and results arrive only as
     * broadcasts.
     */
    public void read(final int tableNos[], String destination, final int readType) {
        try {
            this.destination = destination;
            this.readType = readType;
            this.tableNos = tableNos;
            // Unregistering first keeps repeated read() calls from registering the same receiver
            // twice.
            BroadcastUtil.unregisterBroadcast(receiver, context);
            BroadcastUtil.recBroadcast(receiver, context, Constat.readtables_action);
            // The loopers of a previous read are quit; otherwise their threads would keep running
            // alongside the new ones.
            if (proHandler != null) {
                proHandler.getLooper().quit();
                proHandler = null;
            }
            if (mHandler != null) {
                mHandler.getLooper().quit();
                mHandler = null;
            }
            // Both threads create their handlers asynchronously; the worker waits for mHandler.
            new ProgressThread().start();
            new ProgressUIThread().start();
            new Thread() {
                public void run() {
                    if (tables_map != null) {
                        tables_map.clear();
                    } else {
                        tables_map = new HashMap<Integer, HashMap<Integer, Integer>>();
                    }

                    if (tableVersion_map == null) {
                        tableVersion_map = new HashMap<Integer, Integer>();
                    } else {
                        tableVersion_map.clear();
                    }
                    if (timeVersion_map == null) {
                        timeVersion_map = new HashMap<Integer, String>();
                    } else {
                        timeVersion_map.clear();
                    }
                    if (nullTable_map == null) {
                        nullTable_map = new HashMap<Integer, Integer>();
                    } else {
                        nullTable_map.clear();
                    }
                    if (readTablesAction != null) {
                        readTablesAction = null;
                    }
                    readTablesAction = new ReadTablesAction(context);
                    VersionDao versionDao = new VersionDao(context);
                    // The requests carry the stored versions and max times; each table's old rows
                    // go when its first packet arrives (ReadTablesAction).
                    versionDao.selVersions(tables_map, tableNos);
                    versionDao.selMaxTimes(timeVersion_map, tableNos);
                    LogUtil.d(TAG, "read()-tables_map=" + tables_map);
                    // Polls up to 100 times at 10 ms, about one second, for ProgressUIThread to
                    // publish mHandler. If it never appears, event 10 is reported and listening
                    // stops.
                    for (int i = 0; mHandler == null && i < 100; i++) {
                        SystemClock.sleep(10);
                    }
                    if (mHandler != null) {
                        // One 30-second timer covers all tables. While it is pending, MyReceiver
                        // accepts "rt" packets and the loss check acts.
                        mHandler.sendEmptyMessageDelayed(What.READ_TABLES_TIMEOUT_WHAT, 30000L);
                        int length = tableNos.length;
                        for (int i = 0; i < length; i++) {
                            int tableNo = tableNos[i];
                            String tName = Constat.getTableName(tableNo);
                            LogUtil.i(TAG, "read()-发??读取[" + tableNo + "]-[" + tName + "]表请求成功");
                            // The loss check is re-armed after each request, so it fires 3 seconds
                            // after the last one is sent.
                            mHandler.removeMessages(What.CHECK_PACKETS_LOSE_WHAT);
                            mHandler.sendEmptyMessageDelayed(What.CHECK_PACKETS_LOSE_WHAT, 3000L);
                            HashMap<Integer, Integer> versionMap = tables_map.get(tableNo);
                            byte[] cmd;
                            // Example: with tables_map {7:{0:5}} and no time stored for table 7,
                            // the call becomes sendReadTable(0, 7, 5, 0, 0, 0). A table with no
                            // version entry sends version 0.
                            if (timeVersion_map.get(tableNo) == null) {
                                int version = 0;
                                if (versionMap != null && versionMap.get(0) != null) {
                                    version = versionMap.get(0);
                                }
                                cmd = SendUtil.sendReadTable(0, tableNo, version, 0, 0, 0);
                            } else {
                                // This branch passes 2 and the parsed time, and it unboxes the
                                // key-0 version directly, so a stored time needs a matching
                                // version entry.
                                long maxTime = Long.parseLong(timeVersion_map.get(tableNo)) ;
                                cmd = SendUtil.sendReadTable(0, tableNo, versionMap.get(0), 2, 0, maxTime);
                            }
                            MinaService.send(cmd);
                        }
                        LogUtil.d(TAG, "read()-tables_map=" + tables_map);
                    } else {
                        BroadcastUtil.sendBroadcast(context, 10, 10002, destination);
                        BroadcastUtil.unregisterBroadcast(receiver, context);
                    }
                }

                ;
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            BroadcastUtil.sendBroadcast(context, 10, 10002, destination);
            BroadcastUtil.unregisterBroadcast(receiver, context);
        }
    }

    

    /**
     * Clears only these four timer codes; other queued messages, such as READ_FINISH_WHAT, are
     * left in place.
     */
    private void removeAllMsg() {
        if(mHandler!=null){
        	mHandler.removeMessages(What.READ_VERSION_TIMEOUT_WHAT);
        	mHandler.removeMessages(What.READ_VERSION_RESEND_WHAT);
        	mHandler.removeMessages(What.CHECK_PACKETS_LOSE_WHAT);
        	mHandler.removeMessages(What.READ_TABLES_TIMEOUT_WHAT);
        }
    }

    /**
     * Stops the timers, quits both loopers and drops the per-read state. Unlike
     * unRegisterBrocastReceiver it also nulls the receiver field and TAG.
     */
    public void mFinish() {
        removeAllMsg();
        if (tables_map != null) {
            tables_map.clear();
            tables_map = null;
        }
        if (receiver != null && context != null) {
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }
        if (proHandler != null) {
            proHandler.getLooper().quit();
            proHandler = null;
        }
        if (mHandler != null) {
            mHandler.getLooper().quit();
            mHandler = null;
        }
        readTablesAction = null;
        destination = null;
        TAG = null;
    }

    /**
     * Stops listening and empties mHandler's queue, but leaves both loopers running and keeps the
     * maps.
     */
    public void unRegisterBrocastReceiver() {
        BroadcastUtil.unregisterBroadcast(receiver, context);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Runs on the broadcast's thread and only routes packets; the heavy processing is done on
     * proHandler's thread.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "onReceive()-接收到广播");
            if (proHandler != null) {
                byte[] buf = intent.getByteArrayExtra("receData");
                if (buf != null) {
                    String CMD = StringUtil.bytesToString(buf, 2, 4);
                    // A packet arriving after the 30-second timer has fired or been removed is
                    // only logged.
                    if ("rt".equals(CMD) && mHandler.hasMessages(What.READ_TABLES_TIMEOUT_WHAT)) {
                        LogUtil.d(TAG, "onReceive()-接收到读表数据");
                        // With readType 1, packets are queued in arrival order to ProgressThread,
                        // which processes them one at a time.
                        if (readType == 1) {
                            if (proHandler != null) {
                                Message msg = proHandler.obtainMessage();
                                msg.obj = buf;
                                proHandler.sendMessage(msg);
                            }
                        } else if (readType == 2) {
                            mHandler.removeMessages(What.CHECK_PACKETS_LOSE_WHAT);
                            mHandler.removeMessages(What.READ_TABLES_TIMEOUT_WHAT);
                            Intent intent2 = new Intent(destination);
                            intent2.putExtra("receData", buf);
                            intent2.putExtra("flag", 10002);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                        }
                    } else {
                        LogUtil.e(TAG, "onReceive()-CMD=" + CMD + ",是否处于rt超时时间内：" + mHandler.hasMessages(What.READ_TABLES_TIMEOUT_WHAT));
                    }
                } else {
                    LogUtil.e(TAG, "onReceive()-buf为空");
                }
            } else {
                LogUtil.e(TAG, "onReceive()-proHandler为空");
            }
        }

    }


    /***
     * 读表数据处理线程
     */
    private class ProgressThread extends Thread {
        /**
         * proHandler is assigned from inside this thread, so it stays null until the looper is
         * prepared, and the receiver logs and drops packets until then.
         */
        public void run() {
            Looper.prepare();
            proHandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (proHandler == null) {
                        LogUtil.e(TAG, "handleMessage()-proHandler为空");
                        BroadcastUtil.sendBroadcast(context, 1, 10002, destination);
                        BroadcastUtil.unregisterBroadcast(receiver, context);
                    } else {
                        byte[] buf = (byte[]) msg.obj;
                        LogUtil.d(TAG, "handleMessage()-接收到rt数据");
                        // Passing mHandler and the shared maps lets the packet processing update
                        // the state that the loss check later reads.
                        readTablesAction.progressReadTables(mHandler, tables_map, tableVersion_map, nullTable_map, buf, timeVersion_map);
                    }
                };
            };
            Looper.loop();
        };
    }

    /***
     * 读表状态处理线程
     */
    private class ProgressUIThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    if(mHandler!=null){
                    	// For destination "-1", any message just stops listening and clears the
                    	// timers, with no result broadcast.
                    	if("-1".equals(destination)){
                    		BroadcastUtil.unregisterBroadcast(receiver, context);
                            removeAllMsg();
                    	}else{
                    		switch (msg.what) {
                            case What.READ_TABLES_TIMEOUT_WHAT:
                                LogUtil.e(TAG, "handleMessage()-读表超时tables_map=" + tables_map);
                                // 刷新版本至最初状态
                                VersionDao versionDao = new VersionDao(context);
                                // On timeout the stored versions of every requested table are
                                // reset before event 10 is reported.
                                versionDao.initVersions(tableNos);
                                BroadcastUtil.sendBroadcast(context, 10, 10002, destination);
                                BroadcastUtil.unregisterBroadcast(receiver, context);
                                break;
                            case What.CHECK_PACKETS_LOSE_WHAT:
                                LogUtil.e(TAG, "handleMessage()-????包丢失tables_map=" + tables_map);
                                // Ignored once the 30-second window is over. Inside it, a complete
                                // tables_map posts READ_FINISH_WHAT; otherwise checkPacketsLose
                                // handles the missing packets.
                                if (mHandler.hasMessages(What.READ_TABLES_TIMEOUT_WHAT)) {
                    
                                    if (readTablesAction.isFinish(tables_map)) {
                                        LogUtil.i(TAG, "handleMessage()-数据同步完成");
                                        sendEmptyMessage(What.READ_FINISH_WHAT);
                                    } else {
                                        readTablesAction.checkPacketsLose(mHandler, tables_map, timeVersion_map);
                                        
                                    }
                                } else {
                                    LogUtil.e(TAG, "handleMessage()-????包丢失，但过了rt超时时间");
                                }
                                break;
                            // Same version reset as the timeout, but it reports event 15.
                            case What.READ_TABLES_OFFLINE_WHAT:
                                VersionDao versionDao1 = new VersionDao(context);
                                versionDao1.initVersions(tableNos);
                                BroadcastUtil.sendBroadcast(context, 15, 10002, destination);
                                BroadcastUtil.unregisterBroadcast(receiver, context);
                                break;
                            // Both codes cancel the overall timer, so a loss check that fires
                            // later only logs, and then report event 255.
                            case What.READ_TABLES_LATEST_WHAT:
                            case What.READ_FINISH_WHAT:
                            	 mHandler.removeMessages(What.READ_TABLES_TIMEOUT_WHAT);
                            	 BroadcastUtil.sendBroadcast(context, 255, 10002, destination);   
                                 BroadcastUtil.unregisterBroadcast(receiver, context);
                                 break;
                             default:
                                 break;
                        }
                    	}
                    }
                    
                };
            };
            Looper.loop();
        }
    }

}
