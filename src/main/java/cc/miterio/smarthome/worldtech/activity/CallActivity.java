/*
 * Shows the call screen for one door lock, chosen by the "deviceInfoNo" extra, and vibrates in a
 * loop unless "needVibrate" is false. A receiver registered on Constat.call_action starts a new
 * thread for each broadcast and passes its receData, flag, event and status to receive(). That
 * method reacts to raw "dc" frames, flag -3 close requests, flag 142 unlock results and flag 121
 * close notices. The static ACTIVITY_STATUS map holds the lock numbers of call screens that have
 * resumed and not yet been destroyed. Buttons either open DoorLockActivity or just close the
 * screen.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.Msg;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CallActivity extends BaseActivity {

    /**
     * Key and value are both the lock number. The map is static, so every CallActivity shares it:
     * an entry is added in onResume and removed in onDestroy.
     */
    public static Map<Integer, Integer> ACTIVITY_STATUS = new HashMap<Integer, Integer>();

    private static String TAG = "CallActivity";
    private Context context;
    private Dialog progDialog;
    private int deviceInfoNo;
    private MyReceiver receiver;
    /**
     * Static and shared by all instances. It is reset to false on each resume and set to true by
     * the first finish path that runs, so a later path in the same round skips its mFinish step.
     */
    private static boolean isFinished = false;
    private Vibrator vibrator = null;
    private DcAction dcAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.call_out);
        LogUtil.d(TAG, "start onCreate()");
        context = this;

        // Unregisters any earlier receiver first, so at most one receiver from this instance
        // listens on call_action.
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }
        receiver = new MyReceiver();
        BroadcastUtil.recBroadcast(receiver, context, Constat.call_action);

        if (progDialog == null) {
            progDialog = new Dialog(context, R.style.theme_dialog_alert);
            progDialog.setContentView(R.layout.progress_dialog);
        }

        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing. The flag -3 branch of receive() never matches
        // -1.
        deviceInfoNo = intent.getIntExtra("deviceInfoNo", -1);
        LogUtil.d(TAG, "onCreate()-deviceInfoNo=" + deviceInfoNo);
        dcAction = new DcAction(context);

        // Vibration is on unless the caller passes false.
        boolean needVibrator = intent.getBooleanExtra("needVibrate", true);
        if (needVibrator) {
            vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
            long[] pattern = {400, 800, 1200}; // OFF/ON/OFF/ON...
            // Repeat index 0 loops the whole 2400 ms pattern until vibrator.cancel() in onDestroy.
            vibrator.vibrate(pattern, 0);
        }
        LogUtil.d(TAG, "end onCreate()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume()");
        BoYunApplication.getInstance().setActivityFlag(Constat.CALLACTIVITY);
        ACTIVITY_STATUS.put(deviceInfoNo, deviceInfoNo);
        isFinished = false;
        BoYunApplication.getInstance().setActivityFlag(Constat.CALLACTIVITY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy()-context=" + context);
        if (vibrator != null) {
            vibrator.cancel();
        }
        AppManager.getAppManager().finishActivity(this);
        ACTIVITY_STATUS.remove(deviceInfoNo);
        removeAllMsg();
        BroadcastUtil.unregisterBroadcast(receiver, context);
        // The receiver was unregistered just before this, so the flag-121 broadcast reaches only
        // other listeners on call_action. Another CallActivity with the same lock number finishes
        // when it gets it.
        BroadcastUtil.sendBroadcast(context, deviceInfoNo, 121, Constat.call_action);
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
    }

    /**
     * Click handler for the two buttons. unlock_ok opens DoorLockActivity and closes this screen;
     * unlock_cancel only closes it.
     */
    public void call(View v) {

        if (v.getId() == R.id.unlock_ok) {
            Intent intent = new Intent(this, DoorLockActivity.class);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.unlock_cancel) {
            finish();
        }
    }

    /**
     * Runs on the worker thread started by MyReceiver. A non-null buf is a raw frame keyed by its
     * command text; otherwise flag chooses the branch, and event carries a lock number or a result
     * code.
     */
    private void receive(byte[] buf, int flag, int event, int status) {
        LogUtil.d(TAG, "start receive()");
        if (buf != null) {
            String CMD = StringUtil.bytesToString(buf, 2, 4);
            if (CMD.equals("dc")) {
                // A "dc" frame is handled only while a what-24 message is still pending on
                // mHandler; otherwise it is logged as past the timeout.
                if (mHandler.hasMessages(24)) {
                    this.removeAllMsg();
                    // The result byte at offset 25 is masked to 0..255. Only 0 counts as success.
                    int result = buf[25] & 0xff;
                    if (result == 0) {
                        ToastUtil.showToast(context, mHandler, R.string.opend_door_success);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                new MyDialog().dismissProgressDialog(progDialog);

                            }
                        });
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!isFinished) {
                                    isFinished = true;
                                    mFinish();
                                }

                            }
                        }, 50);

                    } else {
                        ToastUtil.showToast(context, mHandler, R.string.opend_door_failed);
                    }
                } else {
                    LogUtil.e(TAG, "receive()-过了dc超时时间");
                }
            } else if (CMD.equals("pr")) {
                LogUtil.d(TAG, "receive()-属??报告，这里的属??报告已在DealResultUitl中处理了");
            }
        } else if (flag == -3) {
            // Closes only when the broadcast targets this lock number and that number is not the
            // -1 default.
            if (event == deviceInfoNo && event != -1) {
                LogUtil.d(TAG, "receive()-接收到销毁本身Activity广播通知status[" + status + "]");
                this.finish();
                if (!isFinished) {
                    isFinished = true;
                    mFinish();
                }
            } else {
                LogUtil.e(TAG, "receive()-其它门锁编号=" + event);
            }
        } else if (flag == 142) {
            LogUtil.d(TAG, "receive()-接收到dc结果");
            MyDialog.dismiss(progDialog, mHandler);
            // Event 0 broadcasts flag -3 with this lock number, so every CallActivity for the same
            // lock closes, then finishes this one. 0x0e (14) means authentication failed and 256
            // means timeout. Any other code is shown after the failure text, e.g. event 5 gives
            // "...[5]".
            switch (event) {
                case 0:
                    ToastUtil.showToast(context, mHandler, R.string.opend_door_success);
                    BroadcastUtil.sendBroadcast(context, deviceInfoNo, -3, Constat.call_action);
                    this.finish();
                    break;

                case 0x0e:
                    ToastUtil.showToast(context, mHandler, R.string.authentication_failed);
                    break;

                case 256:
                    ToastUtil.showToast(context, mHandler, R.string.timeOut_error);
                    break;

                default:
                    ToastUtil.showToast(context, mHandler, context.getString(R.string.opend_door_failed) + "[" + event + "]");
                    break;
            }

        } else if (flag == 121 && event == deviceInfoNo) {
            LogUtil.d(TAG, "receive()-接收到CallActivity发??过来的广播deviceInfoNo[" + deviceInfoNo + "]");
            this.finish();
        }
        LogUtil.d(TAG, "end receive()");
    }

    /**
     * Retries once after a 50 ms pause when MinaService.send returns non-zero. The retry's return
     * value is not checked.
     */
    private void send(byte[] cmd) {
        int r = MinaService.send(cmd);
        if (r != 0) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {

            }
            MinaService.send(cmd);
        }
    }

    /**
     * Drops the pending messages that Msg.remove files under "dc".
     */
    private void removeAllMsg() {
        if (mHandler != null) {
            Msg.remove(mHandler, "dc");
        }
    }




    /**
     * 锁控制超时
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mHandler != null) {

                // What 25 resends the byte[] in msg.obj only while a what-26 timeout is still
                // pending. What 26 is the timeout: it clears both, shows timeOut_error and
                // dismisses the progress dialog.
                switch (msg.what) {
                    case 25:// 重新发送uk
                        mHandler.removeMessages(25);
                        if (mHandler.hasMessages(26)) {
                            byte[] cmd = (byte[]) msg.obj;
                            send(cmd);
                        } else {
                            LogUtil.e(TAG, "handleMessage()-过了uk超时时间");
                        }
                        break;

                    case 26:// uk超时
                        mHandler.removeMessages(25);
                        mHandler.removeMessages(26);
                        ToastUtil.showToast(context, R.string.timeOut_error);
                        new MyDialog().dismissProgressDialog(progDialog);
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Only sets the shared flag; it does not finish the activity.
     */
    private void mFinish() {
        isFinished = true;
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "onReceive()-接收到广播");
            final byte[] buf = intent.getByteArrayExtra("receData");
            final int flag = intent.getIntExtra("flag", -1);
            final int event = intent.getIntExtra("event", -1);
            final int status = intent.getIntExtra("status", -1);
            // Handling leaves the main thread here. Inside receive(), the toast and dialog calls
            // take mHandler, or post to it.
            new Thread() {
                public void run() {
                    receive(buf, flag, event, status);
                }
            }.start();

        }
    }
}
