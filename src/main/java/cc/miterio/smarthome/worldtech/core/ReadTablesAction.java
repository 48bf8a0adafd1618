/*
 * Handles the host's replies to table reads: progressReadTables checks each packet's header, drops
 * resent packets, clears a table's stored rows when its first packet arrives, passes the packet to
 * the DealResultUtil parser for that table number, and records the packet in tables_map.
 * tables_map is owned by the caller and maps each table number to the packets received so far,
 * with key 0 holding the table's version and key -1 the last packet number once the end packet is
 * in. A version-table (14) reply rebuilds that map, and once every tracked table is complete the
 * versions are saved and READ_FINISH_WHAT is sent. While packets arrive, a delayed
 * CHECK_PACKETS_LOSE_WHAT message is kept pending, and checkPacketsLose re-requests whatever
 * tables_map shows as missing.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.constat.What;
import cc.miterio.smarthome.worldtech.dao.VersionDao;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.util.DealResultUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.SendUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 描述：读表动作
 */
public class ReadTablesAction {

    private static final String TAG = ReadTablesAction.class.getSimpleName();
    /**
     * Used for the toast, every VersionDao and every DealResultUtil parser.
     */
    private Context context;

    public ReadTablesAction(Context context) {
        this.context = context;
    }

    /**
     * 处理主机返回的读表数据
     *
     * @param handler
     * @param tables_map
     * @param tableVersion_map
     * @param nullTable_map
     * @param receData
     * @param timeVersion_map
     */
    public void progressReadTables(Handler handler, HashMap<Integer, HashMap<Integer, Integer>> tables_map, Map<Integer, Integer> tableVersion_map, Map<Integer, Integer> nullTable_map, byte[] receData, HashMap<Integer, String> timeVersion_map) {
        LogUtil.d(TAG, "start progressReadTables()");
        // Only logged; the login screen goes down the same path as any other screen.
        if (BoYunApplication.getInstance().getActivityFlag() == Constat.LOGINACTIVITY) {
            LogUtil.e(TAG, "LOGINACTIVITY");
        }
        // Bytes 0 to 3 must exist before the length at offset 2 can be read, so null or shorter
        // packets are dropped without touching any timer.
        if (receData == null || receData.length < 4) {
            LogUtil.e(TAG, "progressReadTables()-数据长度不足");
            return;
        }
        int packageLen = StringUtil.byte2Int(receData, 2);
        // On TCP a length of 7 means a failed read: every read and version timer is cancelled so
        // none fires after the failure, then READ_TABLES_OFFLINE_WHAT is sent. Over UDP the same
        // length goes down the table-packet path instead.
        if (packageLen == 7 && MinaService.getSocketType() == SocketType.TCP) {
            handler.removeMessages(What.CHECK_PACKETS_LOSE_WHAT);
            handler.removeMessages(What.READ_VERSION_RESEND_WHAT);
            handler.removeMessages(What.READ_VERSION_TIMEOUT_WHAT);
            handler.removeMessages(What.READ_TABLES_TIMEOUT_WHAT);
            handler.removeMessages(What.READ_TABLES_OFFLINE_WHAT);

            handler.sendEmptyMessage(What.READ_TABLES_OFFLINE_WHAT);
            LogUtil.e(TAG, "progressReadTables()-读表-主机返回读表失败");
            // The length test guards the read of byte 6; the toast is posted through the handler
            // so it runs on that handler's thread.
            if (receData.length > 6 && ((int) receData[6] & 0xFF) == 0x02) {
                LogUtil.e(TAG, "progressReadTables()-查询的主机不在线");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.host_off_line));
                    }
                });
            }
        } else {
            // The table header runs through byte 11, so 12 bytes is the minimum table packet.
            if (receData.length < 12) {
                LogUtil.e(TAG, "progressReadTables()-数据长度不足,length=" + receData.length);
                return;
            }
            int tableNo = StringUtil.byte2Int2(receData, 7);//表编号
            int packetNum = StringUtil.byte2Int2(receData, 9);//包序号
            int endFlag = (int) receData[11] & 0xFF;//结束标志
            LogUtil.i(TAG, "processReceData()-packageLen=" + packageLen + ",tableNo=" + tableNo + ",packetNum=" + packetNum + ",endFlag=" + endFlag);
            // The version table is never recorded in tables_map, so it skips the resend test.
            if (tableNo == 14) {
                handler.removeMessages(2);//重置清除读14表超时
            } else {
                HashMap<Integer, Integer> packetsMap = tables_map.get(tableNo);
                LogUtil.d(TAG, "progressReadTables()-tables_map=" + tables_map);
                // A packet number already in the table's map is a resend and returns before any
                // parsing. Packet 0 is exempt because key 0 holds the version, not a packet.
                // Example: with {0=v, 1=1, 2=2}, a second packet 2 returns here.
                if (packetsMap != null && packetsMap.containsKey(packetNum) && packetNum != 0) {
                    LogUtil.e(TAG, "progressReadTables()-" + tableNo + "表的第" + packetNum + "个包已经读取过！");
                    return;
                }
            }
            // Any accepted packet cancels the pending loss check; for recorded tables it is armed
            // again after the packet is stored below.
            handler.removeMessages(What.CHECK_PACKETS_LOSE_WHAT);//重置清除读表超时

            // A table's old rows go with the first of its packets to arrive (a tracked table holds
            // only its version, key 0, until then), under the database lock, so no one reads the
            // table empty while it is read again.
            synchronized (DBHelder.LOCK) {
            HashMap<Integer, Integer> storedPackets = tables_map.get(tableNo);
            // Tables numbered above 29 are never recorded in tables_map, so they are cleared on
            // packet 1 instead. Example: table 5 with {0=3} is cleared on its first packet; with
            // {0=3, 1=1} it is not.
            if (tableNo <= 29 ? storedPackets == null || storedPackets.size() <= 1 : packetNum == 1) {
                new VersionDao(context).delTables(new int[] { tableNo });
            }
            // Table numbers without a case, such as 2, 13, 23 and 24, are not parsed here but are
            // still recorded below.
            switch (tableNo) {
                case 1:
                    /*处理加入的设备表*/
                    DealResultUtil.dealDeviceJoinIn(receData, packageLen, context);
                    break;
                case 3:
                    /* 处理设备信息表 */
                    DealResultUtil.dealDeviceInfo(receData, packageLen, context);
                    break;
                case 4:
                    /* 处理房间楼层配置表 */
                    DealResultUtil.dealFloorAndRoom(receData, packageLen, context);
                    break;

                case 5:
                    /* 处理场景情景表 */
                    DealResultUtil.dealScene(receData, packageLen, context);
                    break;
                case 6:
                    /* 处理场景绑定表 */
                    DealResultUtil.dealSceneBind(receData, packageLen, context);
                    break;
                case 7:
                    /* 处理遥控绑定表 */
                    DealResultUtil.dealRemoteBind(receData, packageLen, context);
                    break;

                case 8:
                    /* 处理红外转发设备配置表 */
                    DealResultUtil.dealDeviceInfrared(receData, packageLen, context);
                    break;
                case 9:
                    /* 处理定时任务表 */
                    DealResultUtil.dealCrontab(receData, packageLen, context);
                    break;
                case 10:
                    /* 处理摄像头表 */
                    DealResultUtil.dealCamera(receData, packageLen, context);
                    break;
                case 11:
                    /* 处理公司表 */
                    DealResultUtil.dealCompany(receData, packageLen, context);
                    break;
                case 12:
                    /* 处理联动表 */
                    DealResultUtil.dealLinkage(context, receData, packageLen);
                    break;
                case 14:// 处理版本号表
                    /*开始读表 或 匹配版本--------------------*/
                    handler.removeMessages(What.READ_VERSION_RESEND_WHAT);
                    handler.removeMessages(What.READ_VERSION_TIMEOUT_WHAT);

                    // Both maps are emptied so each version reply starts fresh; nullTable_map is
                    // then refilled with the default table set before progressVersionTable reads
                    // it.
                    tableVersion_map.clear();
                    nullTable_map.clear();
                    initNullTableMap(nullTable_map);

                    /*处理读版本表*/
                    tables_map = DealResultUtil.progressVersionTable(context, handler, tables_map, nullTable_map, tableVersion_map, receData, timeVersion_map);

                    int tableCount = tables_map.size();
                    // With nothing left to read, READ_TABLES_LATEST_WHAT is sent; no loss timer is
                    // armed, because table 14 skips the recording block below.
                    if (tableCount <= 0) {
                        LogUtil.d(TAG, "progressReadTables()-客户端数据为最新数据包，不用进行更新操作！");
                        handler.sendEmptyMessage(What.READ_TABLES_LATEST_WHAT);
                    } else {
                        LogUtil.e(TAG, "processReceData()-????处理" + tableCount + "个表tables_map=" + tables_map);
                    }
                    break;
                case 15:
                    /* 处理设备属性表 */
                    DealResultUtil.dealDeviceStatus(receData, packageLen, context);
                    break;
                case 16:
                    /* 处理网关属性表 */
                    DealResultUtil.dealGatewayInfo(receData, packageLen, context, BoYunApplication.getInstance().getGateway());
                    break;
                case 17:
                    /* 处理报警表 */
                    DealResultUtil.dealAlarm(context, receData, packageLen);
                    break;
                case 18:
                    /* 处理用户信息表 */
                    DealResultUtil.dealMemberInfo(context, receData, packageLen);
                    break;
                case 19:
                    /* 处理血压表 */
                    DealResultUtil.dealBloodPressureInfo(context, receData, packageLen);
                    break;
                case 20:
                    /* 处理体重表 */
                    DealResultUtil.dealWeightInfo(context, receData, packageLen);
                    break;
                case 21:
                    /* 处理健康设备表 */
                    DealResultUtil.dealHealthDevicesInfo(context, receData, packageLen);
                    break;
                case 22:
                    /* 处理传感器当前状态表 */
                    DealResultUtil.dealSensorArmStatus(receData, packageLen, context);
                    break;

                case 25:
                    /*处理客户自定义名称表*/
                    DealResultUtil.dealCustomName(context, receData, packageLen);
                    break;

                /*处理(门锁)用户成员关联管理*/
                case 26:
                    DealResultUtil.dealLockUserMemberBindsInfo(context, receData, packageLen);
                    break;

                /*处理(门锁)基本设置*/
                case 27:
                    DealResultUtil.dealLockSet(context, receData, packageLen);
                    break;


                /*处理门锁用户管理*/
                case 28:
                    DealResultUtil.dealLockUser(context, receData, packageLen);
                    break;

                /*处理门锁记录*/
                case 29:
                    DealResultUtil.dealLockRecord(context, receData, packageLen);
                    break;

            }
            }

            LogUtil.d(TAG, "progressReadTables()-处理完第" + packetNum + "个数据包,endFlag=" + endFlag + ",tableNo=" + tableNo);

            // Only tables 1 to 29 other than the version table are recorded; higher-numbered
            // packets stop after the delete step above.
            if (tableNo != 14 && tableNo <= 29) {
                HashMap<Integer, Integer> packets_map = tables_map.get(tableNo);
                // If the table has no map yet, get returns null and the put throws. The catch then
                // builds a map holding this packet and key 0 set to 0, which becomes the version
                // saved for that table.
                try {
                    packets_map.put(packetNum, packetNum);
                } catch (Exception e) {
                    LogUtil.e(TAG, "progressReadTables()-tables_map=" + tables_map + ",packets_map=" + packets_map);
                    packets_map = new HashMap<Integer, Integer>();
                    packets_map.put(packetNum, packetNum);
                    packets_map.put(0, 0);
                    tables_map.put(tableNo, packets_map);
                }
                // End flag 0 marks the table's last packet.
                if (endFlag == 0) {
                    packets_map.put(-1, packetNum);//-1:键值代表读完这个表，map的值为这个表的总的包序号
                }
                tables_map.put(tableNo, packets_map);//不存在主键，则增加，存在则更新该值
                // The map holds key 0, key -1 and one key per packet, so the table is complete
                // when the count at -1 equals size minus 2. Example: last packet 3 with packets 1,
                // 2 and 3 gives {0, 1, 2, 3, -1}, size 5, and 5-2=3. If packet 2 were missing,
                // size 4 gives 2 and the table keeps waiting.
                if (packets_map.containsKey(-1) && packets_map.get(-1) == (packets_map.size() - 2)) {
                    LogUtil.i(TAG, "progressReadTables()-[" + tableNo + "]表已经读取完");
                    Log.e(TAG, "tableNo" + String.valueOf(tableNo));
                    Log.e(TAG, "packets_map.get(0)------------->" + String.valueOf(packets_map.get(0)));
                    VersionDao dao = new VersionDao(context);
                    // The version kept at key 0 is saved only once every packet of the table is
                    // in, so an interrupted read never records the new version.
                    dao.updVersion(tableNo, packets_map.get(0));
                    // Finishing requires every entry in tables_map to be complete, not just this
                    // table.
                    if (isFinish(tables_map)) {
                        LogUtil.e(TAG, "***************????表数据包都处理完***************");
                        // The leftover nullTable_map entries are handed on only after all tables
                        // are complete, so nothing is cleared while reads are still running.
                        if (nullTable_map != null && nullTable_map.size() > 0) {
                            LogUtil.e(TAG, "progressReadTables()-????清理客户端脏数据，可能是修复了主??nullTable_map=" + nullTable_map);
                            VersionDao versionDao = new VersionDao(context);
                            versionDao.delEmptyTable(nullTable_map);
                        } else {
                            LogUtil.i(TAG, "progressReadTables()-客户端无脏数据存在");
                        }

                        // Both timers are cancelled before READ_FINISH_WHAT so no loss check or
                        // timeout follows a finished read, and the return skips the re-arm below.
                        handler.removeMessages(What.CHECK_PACKETS_LOSE_WHAT);
                        handler.removeMessages(What.READ_TABLES_TIMEOUT_WHAT);
                        handler.sendEmptyMessage(What.READ_FINISH_WHAT);
                        return;
                    } else {
                        LogUtil.w(TAG, "progressReadTables()-还有表没有数据同步tables_map=" + tables_map);
                    }
                }

                // Every packet that does not finish the whole read restarts the loss check (5 s
                // over UDP, 6 s otherwise), so it fires only after that long without a new packet.
                handler.removeMessages(What.CHECK_PACKETS_LOSE_WHAT);//重置清除读表超时
                handler.sendEmptyMessageDelayed(What.CHECK_PACKETS_LOSE_WHAT, MinaService.getSocketType() == SocketType.UDP ? 5000 : 6000);
            }
            LogUtil.d(TAG, "end progressReadTables()");
        }
    }

    /**
     * 检测是否有丢包
     *
     * @param handler
     * @param tables_map
     * @param timeVersion_map
     */
    public void checkPacketsLose(Handler handler, HashMap<Integer, HashMap<Integer, Integer>> tables_map, HashMap<Integer, String> timeVersion_map) {
        LogUtil.d(TAG, "checkPacketsLose()");
        // Walks every table in tables_map and asks the host again for each packet it lacks. Each
        // request goes through send, which also pushes the next loss check 3 s out.
        Iterator<Map.Entry<Integer, HashMap<Integer, Integer>>> iter = tables_map.entrySet().iterator();
        byte[] rtCmd;
        while (iter.hasNext()) {
            Map.Entry<Integer, HashMap<Integer, Integer>> entry = iter.next();
            int tableNo = entry.getKey();//key为表号
            HashMap<Integer, Integer> packets_map = entry.getValue();//value为hashmap对象
            if (packets_map != null) {
                // With the end packet known, packets 1 up to one below the last are checked; the
                // last must be present because its arrival set key -1. Example: -1=4 with packets
                // 1 and 4 present requests 2 and 3.
                if (packets_map.containsKey(-1)) {//-1表示接收到的包含结束包了，集合中有表的总包数的映射
                    int lastPacketNo = packets_map.get(-1);
                    for (int i = 1; i < lastPacketNo; i++) {
                        if (!packets_map.containsKey(i)) {
                            // A table with an entry in timeVersion_map is requested with that time
                            // parsed to a long, and any other table with -1. Long.parseLong throws
                            // on a non-numeric value, which ends the whole pass.
                            if (timeVersion_map.get(tableNo) == null) {
                                rtCmd = SendUtil.sendReadTable(0, tableNo, 0, 1, i, -1L);
                            } else {
                                String timeVal = timeVersion_map.get(tableNo);
                                long time = Long.parseLong(timeVal);
                                rtCmd = SendUtil.sendReadTable(0, tableNo, 0, 3, i, time);
                            }

                            // 发送读表指令
                            send(handler, rtCmd);
                        }
                    }
                } else{
                    // Only key 0 present means nothing has arrived yet, so the whole table is
                    // requested again with packet number 0.
                    if (packets_map.size() == 1) {
                        if (timeVersion_map.get(tableNo) == null) {
                            rtCmd = SendUtil.sendReadTable(0, tableNo, 0, 0, 0, -1L);
                        } else {
                            String timeVal = timeVersion_map.get(tableNo);
                            long time = Long.parseLong(timeVal);
                            rtCmd = SendUtil.sendReadTable(0, tableNo, 0, 3, 0, time);
                        }

                        // 发送读表指令
                        send(handler, rtCmd);
                    }else{
                        // Without the end packet the count is unknown, so every gap up to the
                        // highest received packet is requested, plus the one after it, which may
                        // be the missing end. Keys 0 and -1 never match because the loop starts at
                        // 1. Example: {0, 1, 2, 4} gives pMax 4 and requests 3 and 5.
                        int pMax = 1;
                        for (int no : packets_map.keySet()) {
                            if (pMax < no) {
                                pMax = no;
                            }
                        }
                        LogUtil.d(TAG, "当前????的包序号为：" + pMax);
                        for (int i = 1; i <= (pMax + 1); i++) {
                            if (!packets_map.containsKey(i)) {
                                if (timeVersion_map.get(tableNo) == null) {
                                    rtCmd = SendUtil.sendReadTable(0, tableNo, 0, 1, i, -1L);
                                } else {
                                    String timeVal = timeVersion_map.get(tableNo);
                                    long time = Long.parseLong(timeVal);
                                    rtCmd = SendUtil.sendReadTable(0, tableNo, 0, 3, i, time);
                                }

                                // 发送读表指令
                                send(handler, rtCmd);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps each table number from 1 to 29 to itself except 2 and 12 to 16, giving 23 entries.
     */
    private void initNullTableMap(Map<Integer, Integer> nullTable_map) {
        for (int i = 1; i <= 29; i++) {
            if (i == 2 || i == 12 || i == 13 || i == 14 || i == 15 || i == 16) {

            } else {
                nullTable_map.put(i, i);
            }
        }
    }

    /**
     * 功能：是否处理完所有表的数据包
     *
     * @return
     */
    public boolean isFinish(HashMap<Integer, HashMap<Integer, Integer>> tables_map) {
        // Counts complete tables with the same size-minus-2 test used when a packet is recorded,
        // and returns true once that count reaches the number of entries. A null entry is skipped
        // but still counted in the size, so it keeps the result false. An empty map also gives
        // false because the loop never runs.
        LogUtil.d(TAG, "start isFinish()");
        LogUtil.d(TAG, "isFinish()-tables_map=" + tables_map);
        boolean temp = false;
        int tableNo;
        int hasProcessTablesCount = 0;
        HashMap<Integer, Integer> packets_map;
        Iterator<Map.Entry<Integer, HashMap<Integer, Integer>>> iter = tables_map.entrySet().iterator();
        int size = tables_map.size();
        while (iter.hasNext()) {
            Map.Entry<Integer, HashMap<Integer, Integer>> entry = iter.next();
            tableNo = entry.getKey();
            packets_map = entry.getValue();
            LogUtil.d(TAG, "isFinish()-tableNo=" + tableNo + ",packets_map=" + packets_map);
            if (packets_map == null) {
                continue;
            }
            if (packets_map.containsKey(-1) && (packets_map.size() - 2) == packets_map.get(-1)) {//表示有表已经接收完成
                LogUtil.i(TAG, "isFinish()-[" + tableNo + "]表已经读取完????数据2");
                hasProcessTablesCount++;
                if (hasProcessTablesCount == size) {
                    LogUtil.i(TAG, "isFinish()-??????");
                    temp = true;
                    break;
                }
            }
        }
        LogUtil.d(TAG, "end isFinish()");
        return temp;
    }

    /**
     * 发送读表指令
     */
    private void send(Handler handler, final byte[] rtCmd) {
        // Each request pushes the loss check 3 s out, so it reruns only after the last re-request
        // of a pass.
        if (handler != null) {
            handler.removeMessages(What.CHECK_PACKETS_LOSE_WHAT);
            handler.sendEmptyMessageDelayed(What.CHECK_PACKETS_LOSE_WHAT, 3000);
        }
        // Sending runs on a new thread so the caller never waits on the socket. A nonzero result
        // is retried once after 50 ms, and the second result is not checked.
        new Thread() {
            @Override
            public void run() {
                int sendRet = MinaService.send(rtCmd);
                if (sendRet != 0) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    MinaService.send(rtCmd);
                }
            }
        }.start();
    }
}
