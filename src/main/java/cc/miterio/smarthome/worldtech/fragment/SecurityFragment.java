/*
 * Shows the saved TUTK cameras in a list and keeps each one's connection state current. onCreate
 * reads every camera row from CameraDao, builds a MyCamera and a CDeviceInfo for each, registers
 * this fragment as their IOTC listener and starts connecting. The SDK callbacks only pack their
 * arguments into Messages; the Handler then updates status fields in the two static lists and
 * redraws the adapter. A tap on a row opens live view, a password popup or a reconnect, depending
 * on the row's status. The row's "more" button opens a settings dialog whose buttons open the
 * event, gallery or edit screens. CameraList and DeviceList are public static lists kept in the
 * same order, and onDestroy disconnects every camera and sets both lists to null.
 */
package cc.miterio.smarthome.worldtech.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.MainActivity;
import cc.miterio.smarthome.worldtech.bo.OCamera;
import cc.miterio.smarthome.worldtech.dao.CameraDao;
import cc.miterio.smarthome.worldtech.tutk.EditCDeviceActivity;
import cc.miterio.smarthome.worldtech.tutk.EventListActivity;
import cc.miterio.smarthome.worldtech.tutk.GridViewGalleryActivity;
import cc.miterio.smarthome.worldtech.tutk.NewNewLiveViewActivity;
import cc.miterio.smarthome.worldtech.tutk.TutkCameraAdapter;
import cc.miterio.smarthome.worldtech.tutk.Tutk_Setting_custom_Dialog;
import cc.miterio.smarthome.worldtech.tutk.bo.CDeviceInfo;
import cc.miterio.smarthome.worldtech.tutk.bo.DBTutkCamera;
import cc.miterio.smarthome.worldtech.tutk.bo.MyCamera;
import cc.miterio.smarthome.worldtech.ui.EditPopupCommon;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * 监控主界面
 */
public class SecurityFragment extends Fragment implements
        IRegisterIOTCListener, View.OnClickListener, AdapterView.OnItemClickListener, Tutk_Setting_custom_Dialog.On_Dialog_button_click_Listener
     {
     private ImageView leftMenu;
          /**TUTK监控摄像机**/
          public TutkCameraAdapter tutkcameradapter;
     private View view;
     public static final boolean SupportEasyWiFiSetting = true;
     public static final boolean SupportMultiPage = false;
     public static final boolean SupportOnDropbox = true;
     public static int nShowMessageCount = 0;
     public static boolean noResetWiFi = true;
     /**
      * Host activity, captured in onCreate before initcameras and initadapter run, since both
      * depend on it.
      */
     private Context context;
     private TextView title_content;
     /**
      * Its rows come from tutkcameradapter, which is built over CameraList.
      */
     private ListView camera_lv;
     private final String TAG = "SecurityFragment";

     /**
      * Runs after onCreate, so CameraList is already filled by initcameras when initadapter binds
      * it to the ListView.
      */
     @Override
     public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
          view = inflater.inflate(R.layout.security_layout, null);
          title_content = (TextView) view.findViewById(R.id.title_content);
          title_content = (TextView) view.findViewById(R.id.title_content);
          title_content.setText(R.string.monitoring);
          leftMenu = (ImageView) view.findViewById(R.id.leftMenu);
          // Asks the host MainActivity to open menu 1. The null check covers a click that arrives
          // after the fragment has been detached.
          leftMenu.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    if(getActivity()!=null)
                    ((MainActivity)getActivity()).showLeftOrRightMenu(1);
               }
          });
          camera_lv = (ListView) view.findViewById(R.id.camera_lv);
          // Must come after camera_lv is found, because initadapter sets the divider, adapter and
          // item listener on it.
          initadapter();
          Log.e("SecurityFragment","onCreateview");
          return view;
     }


     /**
      * The order matters here. context must be set before initcameras builds the DAO and the
      * camera lists, and the static listener field is pointed at this instance last.
      */
     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          Log.e(TAG,"onCreate----->SecurityFragment");
          context = getActivity();
          initcameras();
          modifpwdpop = new Modifpwd(getActivity());
          IRegisterIOTCListener = this;
     }

     /**
      * Each time the screen comes back, cameras whose last stored status is 8, 3 or 5 are
      * reconnected. The list is then redrawn from CameraList.
      */
     @Override
     public void onResume() {
          super.onResume();
          Log.e(TAG,"SecurityFragment---->onResume");
          reconnectcamera();
          tutkcameradapter.refresh(CameraList);
     }


     /**
      * Returns whichever instance last ran onCreate, or null once that instance has run quit.
      */
     public static IRegisterIOTCListener getMultiViewActivityIRegisterIOTCListener() {
          return IRegisterIOTCListener;
     }

     public static final int REQUEST_CODE_CAMERA_ADD = 0;
     public static final int REQUEST_CODE_CAMERA_VIEW = 1;
     public static final int REQUEST_CODE_CAMERA_EDIT_DELETE_OK = 1;
     /**
      * The only request code used in this class. btn_set_click starts the edit screen with it, and
      * onActivityResult checks for it.
      */
     public static final int REQUEST_CODE_CAMERA_EDIT = 2;
     public static final int REQUEST_CODE_CAMERA_HISTORY = 3;
     public static final int REQUEST_CODE_CAMERA_SELECT_MONITOR = 4;
     public static final int REQUEST_CODE_CAMERA_EDIT_DATA_OK = 5;
     private static final int REQUEST_CODE_Dropbox_SETTING = 6;
     public static final int REQUEST_CODE_LOGIN = 7;
     public static final int REQUEST_CODE_LOGIN_QUIT = 8;
     public static final int REQUEST_CODE_SWITCH_CODEC = 9;

     // 所有监视器列表。在程序开始初始化，结束时销毁。
     public static List<MyCamera> CameraList = new ArrayList<MyCamera>();
     /**
      * Entry i describes the same camera as CameraList entry i, because initcameras adds both in
      * one loop. The wrapper synchronizes single calls such as get and add.
      */
     public static List<CDeviceInfo> DeviceList = Collections
                  .synchronizedList(new ArrayList<CDeviceInfo>());
     /**
      * Set in onCreate. quit clears it only while it still points at that instance, so a newer
      * instance's registration is kept.
      */
     public static IRegisterIOTCListener IRegisterIOTCListener;
     private CameraDao cameradao;
     private List<DBTutkCamera> dbtutkcameralists;
     /**
      * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
      * creates the fragment. The receive callbacks post here, and this is where views, getText and
      * the lists are touched. msg.what holds either a connection status code or an IO-control
      * type.
      */
     private Handler handler = new Handler() {

          @Override
          public void handleMessage(Message msg) {
               // These keys match what the three receive methods write. "data" is present only for
               // IO-control messages.
               Bundle bundle = msg.getData();
               String requestDevice = bundle.getString("requestDevice");
               String uid = bundle.getString("uid");
               byte[] data = bundle.getByteArray("data");
               CDeviceInfo device = null;
               cc.miterio.smarthome.worldtech.tutk.bo.MyCamera camera = null;

               // Both lists are null after quit, and messages still queued at that point are
               // dropped here.
               if (CameraList == null || DeviceList == null) {
                    return;
               }
               // 预处理，把对应的设备和MyCamera都找出来。
               if (msg.what == 1 || msg.what == 2 || msg.what == 4
                            || msg.what == 3 || msg.what == 6 || msg.what == 5
                            || msg.what == 8) {
                    for (int i = 0; i < CameraList.size(); i++) {
                         if (CameraList.get(i).getUID().equalsIgnoreCase(uid)) {
                              camera = CameraList.get(i);
                              CameraList.get(i).setStatus(msg.what);
                              Log.e(TAG,"Name"+ CameraList.get(i).getName());
                              tutkcameradapter.refresh(CameraList);
                              break;
                         }
                    }
               }

               // Rows are matched by UUID, the value MyCamera.getUUID() gave when initcameras
               // built the CDeviceInfo. device stays null when nothing matches, and each status
               // branch below checks for that before writing.
               for (int aa = 0; aa < DeviceList.size(); aa++) {
                    if (DeviceList.get(aa).UUID.equalsIgnoreCase(requestDevice)) {
                         device = DeviceList.get(aa);
                         break;
                    }
               }
               Log.e("securityfragment--->msg.what",String.valueOf(device != null ? device.UID : null)+"----->"+String.valueOf(msg.what));
               // Each status case writes a localized text into device.Status. onItemClick compares
               // against that text, together with Online, to choose between live view, the
               // password popup and a reconnect.
               switch (msg.what) {
               // IOTC_Listener部分。状态变化提示，事件监测部分。
                    case 2:// IOTC_CONNECT_STAT_CONNECTED:
                         if (device != null) {
                              device.Status = getText(R.string.connstus_connected) + "";
                              device.Online = true;
                              // A successful connection resets the retry counter kept on the
                              // device.
                              device.connect_count = 0;
                         }
                         if (device != null) {
                              CONNECTION_STATE_CONNECTED(true, device.UID);
                         }
                         break;
                    case 1:// IOTC_CONNECT_STAT_CONNECTING:
                         if (device != null) {
                              device.Status = getText(R.string.connstus_connecting) + "";
                              device.Online = false;
                         }
                         CONNECTION_STATE_CONNECTING(true);
                         break;
                    case 4:// IOTC_CONNECT_STAT_UNKNOWN_DEVICE:
                         // The session is closed and this listener removed, so this camera sends
                         // no more callbacks. onResume's sweep skips status 4, so only a tap,
                         // through onItemClick's last branch, reconnects it.
                         if (device != null) {
                              device.Status = getText(R.string.connstus_unknown_device) + "";
                              camera.disconnect();
                              camera.unregisterIOTCListener(SecurityFragment.this);
                              device.Online = false;
                         }
                         CONNECTION_STATE_UNKNOWN_DEVICE(true);
                         break;
                    case 5:// IOTC_CONNECT_STAT_WRONG_PASSWORD:
                         if (device != null) {
                              device.Status = getText(R.string.connstus_wrong_password) + "";
                              device.Online = false;
                         }
                         CONNECTION_STATE_WRONG_PASSWORD(true);
                         break;

                    case 817:// IOTYPE_USER_IPCAM_DEVINFO_RESP:
                         IOTYPE_USER_IPCAM_DEVINFO_RESP(camera, device, data);
                         break;

                    case 897:// IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP:
                         IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP(data);
                         break;

                    // The raw payload goes to the event parser, which may raise a notification.
                    case 8191:// IOTYPE_USER_IPCAM_EVENT_REPORT:
                         IOTYPE_USER_IPCAM_EVENT_REPORT(device, data);
                         break;

                    case 6:// IOTC_SESSION_DISCONNECTED_TIMEOUT:
                         if (device != null) {
                              device.Status = getText(R.string.connstus_disconnect) + "";
                              device.Online = false;
                         }

                         CONNECTION_STATE_TIMEOUT(true);
                         break;
                    case 3:// IOTC_SESSION_DISCONNECTED_REMOTE_HOST_CLOSED:
                         if (device != null) {
                              device.Status = getText(R.string.connstus_disconnect) + "";
                              device.Online = false;
                         }
                         CONNECTION_STATE_DISCONNECTED(true);
                         break;
                    case 8:
                         if (device != null) {
                              device.Status = getText(R.string.connstus_connection_failed) + "";
                              device.Online = false;
                         }
                         CONNECTION_STATE_CONNECT_FAILED(true);// 连接丢失
                         break;
               }

               // Refreshed only when both lookups succeeded, which needs one of the status codes
               // that set camera above.
               if (device != null && camera != null) {
                    device.Mode = camera.getSessionMode();
               }

               super.handleMessage(msg);
          }
     };
     private Modifpwd  modifpwdpop;
     @Override
     public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
          Bundle bundle = new Bundle();
          bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
          bundle.putString("uid", ((MyCamera) camera).getUID());
          bundle.putInt("sessionChannel", sessionChannel);
          Message msg = handler.obtainMessage();
          // The channel result becomes msg.what, so channel and session results go through the
          // same switch.
          msg.what = resultCode;
          msg.setData(bundle);
          handler.sendMessage(msg);
     }

     @Override
     public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
          Bundle bundle = new Bundle();
          bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
          bundle.putString("uid", ((MyCamera) camera).getUID());
          bundle.putInt("sessionChannel", sessionChannel);
          bundle.putByteArray("data", data);
          Message msg = handler.obtainMessage();
          msg.what = avIOCtrlMsgType;
          msg.setData(bundle);
          handler.sendMessage(msg);
     }

     @Override
     public void receiveSessionInfo(Camera camera, int resultCode) {
          Bundle bundle = new Bundle();
          bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
          bundle.putString("uid", ((MyCamera) camera).getUID());
          Message msg = handler.obtainMessage();
          msg.what = resultCode;
          msg.setData(bundle);
          handler.sendMessage(msg);
     }

     /**
      * This hook and the other empty protected methods below are called from handleMessage after
      * the device fields are updated. They do nothing here, so a subclass overrides them to react
      * to each state.
      */
     protected void INIT_CAMERA_LIST_OK() {}

     protected void IOTYPE_USER_IPCAM_DEVINFO_RESP(MyCamera camera,
                                                   CDeviceInfo device, byte[] data) {}

     protected void IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP(byte[] data) {}

     /**
      * The payload is read as an 8-byte STimeDay at offset 0, a little-endian channel at offset 12
      * and an event type at offset 16, so data must be at least 20 bytes long. Types 4 and 6 give
      * no notification; any other type notifies with the event time in milliseconds.
      */
     protected void IOTYPE_USER_IPCAM_EVENT_REPORT(CDeviceInfo CDeviceInfo, byte[] data) {
          byte[] t = new byte[8];
          System.arraycopy(data, 0, t, 0, 8); // 要复制的
          AVIOCTRLDEFs.STimeDay evtTime = new AVIOCTRLDEFs.STimeDay(t);
          int camChannel = Packet.byteArrayToInt_Little(data, 12);
          int evtType = Packet.byteArrayToInt_Little(data, 16);

          if (evtType == 4
                       || evtType == 6) {}
          else {
               showNotification(CDeviceInfo, camChannel, evtType, evtTime.getTimeInMillis());
          }
     }

     /**
      * Called for status 1 even when no device row matched.
      */
     protected void CONNECTION_STATE_CONNECTING(boolean Status) {}

     protected void CONNECTION_STATE_CONNECTED(boolean Status, String UID) {}

     protected void CONNECTION_STATE_UNKNOWN_DEVICE(boolean Status) {}

     protected void CONNECTION_STATE_DISCONNECTED(boolean Status) {}

     protected void CONNECTION_STATE_TIMEOUT(boolean Status) {}

     protected void CONNECTION_STATE_WRONG_PASSWORD(boolean Status) {}

     protected void CONNECTION_STATE_CONNECT_FAILED(boolean Status) {}

     /**
      * Builds a notification whose tap opens EventListActivity with the device's identity and view
      * credentials. The whole body is in a try block, so any failure, such as getActivity()
      * returning null after detach, only prints a stack trace.
      */
     private void showNotification(CDeviceInfo dev, int camChannel, int evtType, long evtTime) {
          try{
               NotificationManager manager = (NotificationManager) getActivity().getSystemService(
                            getActivity().NOTIFICATION_SERVICE);
               Bundle extras = new Bundle();
               extras.putString("dev_uuid", dev.UUID);
               extras.putString("dev_uid", dev.UID);
               extras.putString("dev_nickname", dev.NickName);
               extras.putInt("camera_channel", camChannel);
               extras.putString("view_acc", dev.View_Account);
               extras.putString("view_pwd", dev.View_Password);

               Intent intent = new Intent(getActivity(), EventListActivity.class);
               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
               intent.putExtras(extras);
               // Request code 0 with FLAG_UPDATE_CURRENT means each new event overwrites the
               // extras of the previous pending intent, so a tap always opens the latest camera.
               android.app.PendingIntent pendingIntent = android.app.PendingIntent.getActivity(getActivity(), 0, intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
               // Set the icon, scrolling text and timestamp
               Calendar cal = Calendar.getInstance(TimeZone.getDefault());
               // Adding zero months leaves the time unchanged, so the shown time equals evtTime.
               cal.setTimeInMillis(evtTime);
               cal.add(Calendar.MONTH, 0);

               // The ticker text is the incoming-event string formatted with the camera's
               // nickname.
               Notification notification = new Notification(
                            R.drawable.bylogo,
                            String.format(
                                         getText(R.string.ntfIncomingEvent).toString(),
                                         dev.NickName
                                         ),
                            cal.getTimeInMillis()
                            );

               // The notification clears when tapped but is kept by "clear all". DEFAULT_ALL
               // requests the default sound, vibration and lights.
               notification.flags |= Notification.FLAG_AUTO_CANCEL;
               notification.flags |= Notification.FLAG_NO_CLEAR;
               notification.defaults = Notification.DEFAULT_ALL;

               // Set the info for the views that show in the notification panel.
               notification.setLatestEventInfo(getActivity(), String.format(
                                                             getText(R.string.ntfIncomingEvent).toString(),
                                                             dev.NickName
                                                             ),
                            String.format(
                                         getText(R.string.ntfLastEventIs).toString(),
                                         getText(R.string.alerm_motion_alarm) + ""
                                         ).toString(),
                            pendingIntent);

               // Send the notification.
               manager.notify(1, notification);
          }catch (Exception e){
               e.printStackTrace();
          }

     }

     /**
      * Each camera is disconnected and detached from this listener before MyCamera.uninit() runs.
      * Both lists are then cleared and set to null, which the handler's null check and
      * initcameras' else branches expect.
      */
     private void quit() {
          for (MyCamera camera : CameraList) {
               camera.disconnect();
               camera.unregisterIOTCListener(this);
          }
          MyCamera.uninit();
          CameraList.clear();
          CameraList = null;
          DeviceList.clear();
          DeviceList = null;
          if (IRegisterIOTCListener == this) {
               IRegisterIOTCListener = null;
          }
     }


     @Override
     public void onClick(View v) {

     }

     /**
      * Tears down every camera session when the fragment is destroyed.
      */
     @Override
     public void onDestroy() {
          super.onDestroy();
          quit();
     }

     private static final int idCmd_AddCamera = 7000;
     private static final int idCmd_LiveView = 7001;


     /**
      * A static helper that needs a Context to show the alert. The positive button has an empty
      * handler, and AlertDialog dismisses the dialog on any button click.
      */
     public static void showAlert(Context context, CharSequence title,
                                  CharSequence message, CharSequence btnTitle) {
          AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
          dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
          dlgBuilder.setTitle(title);
          dlgBuilder.setMessage(message);
          dlgBuilder.setPositiveButton(btnTitle, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {

               }
          }).show();
     }


     @Override
     public void cancel_click(DialogInterface Dialog) {
     }




     /**
      * index is the row position that TutkMoreclick passed into the dialog, and it must lie within
      * DeviceList; the check covers only a null entry. Opens the event list for channel 0 with the
      * row's view credentials.
      */
     @Override
     public void btn_event_click(DialogInterface Dialog, int index) {
          if (DeviceList.get(index) == null) {
               return;
          }

          Bundle extras = new Bundle();
          extras.putString("dev_uid", DeviceList.get(index).UID);
          extras.putString("dev_uuid", DeviceList.get(index).UUID);
          extras.putString("dev_nickname", DeviceList.get(index).NickName);
          extras.putString("conn_status", DeviceList.get(index).Status);
          extras.putString("view_acc", DeviceList.get(index).View_Account);
          extras.putString("view_pwd", DeviceList.get(index).View_Password);
          extras.putInt("camera_channel", 0);

          Intent intent = new Intent();
          intent.putExtras(extras);
          intent.setClass(getActivity(), EventListActivity.class);
          getActivity().startActivity(intent);
     }


     /**
      * Opens the gallery when either the Snapshot/<UID> folder or the Record/<UID> folder on
      * external storage lists at least one entry. File.list returns null for a missing folder, and
      * that counts as empty.
      */
     @Override
     public void btn_photo_click(DialogInterface Dialog, int index) {
          if (DeviceList.get(index) == null)
               return;
          File folder = new File(
                       Environment.getExternalStorageDirectory().getAbsolutePath()
                                  + "/Snapshot/" + DeviceList.get(index).UID
                       );

          File folder_video = new File(
                       Environment.getExternalStorageDirectory().getAbsolutePath()
                                  + "/Record/" + DeviceList.get(index).UID
                       );

          String[] allFiles = folder.list();
          String[] allVideos = folder_video.list();
          boolean enter = false;
          if (allFiles != null && allFiles.length > 0) {
               enter = true;
          }
          // Both sides are evaluated. For example, with no snapshots and 2 recordings, enter is
          // false, the right side is true, and the gallery opens. With neither, a toast is shown
          // instead.
          if (enter | ((allVideos != null && allVideos.length > 0) ? true : false)) {
               Intent intent = new Intent(getActivity(),
                            GridViewGalleryActivity.class);
               intent.putExtra("snap", DeviceList.get(index).UID);
               intent.putExtra("images_path", folder.getAbsolutePath());
               intent.putExtra("videos_path", folder_video.getAbsolutePath());
               getActivity().startActivity(intent);
          }
          else {
               String msg = getActivity().getText(R.string.tips_no_snapshot_found).toString();
               Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
          }
     }

     /**
      * Started through the fragment's startActivityForResult, so the result comes back to this
      * fragment's onActivityResult under REQUEST_CODE_CAMERA_EDIT.
      */
     @Override
     public void btn_set_click(DialogInterface Dialog, int index) {
          if (DeviceList.get(index) == null)
               return;

          Bundle extras = new Bundle();
          extras.putString("dev_uid", DeviceList.get(index).UID);
          extras.putString("dev_uuid", DeviceList.get(index).UUID);
          extras.putString("dev_nickname", DeviceList.get(index).NickName);
          extras.putString("conn_status", DeviceList.get(index).Status);
          extras.putString("view_acc", DeviceList.get(index).View_Account);
          extras.putString("view_pwd", DeviceList.get(index).View_Password);
          extras.putInt("camera_channel", 0);

          Intent intent = new Intent();
          intent.putExtras(extras);
          intent.setClass(getActivity(), EditCDeviceActivity.class);
          startActivityForResult(intent, REQUEST_CODE_CAMERA_EDIT);
     }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
          // A password changed in the camera's settings takes the popup's path to the lists.
          if (requestCode == REQUEST_CODE_CAMERA_EDIT && resultCode == Activity.RESULT_OK) {
               // An OK result must carry an Intent whose dev_uid is non-null, because confirm
               // calls equals on it.
               modifpwdpop.confirm(data.getStringExtra("view_pwd"), data.getStringExtra("dev_uid"));
          }
     }

     /**
      * Builds the settings dialog for one row and attaches this fragment as its button listener,
      * so the btn_* methods get the same index back. The window animation is set before show.
      */
     private void create_dialog(
                  Tutk_Setting_custom_Dialog.On_Dialog_button_click_Listener _On_button_click_Listener,
                  int index, boolean device_online) {
          Tutk_Setting_custom_Dialog Multi_Setting_custom_Dialog = new Tutk_Setting_custom_Dialog(
                       getActivity(), index, device_online);
          Multi_Setting_custom_Dialog.set_button_click_Listener(this);
          Multi_Setting_custom_Dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
          Multi_Setting_custom_Dialog.show();
     }

     /**
      * inSampleSize 2 halves both width and height, so a decoded bitmap has a quarter of the
      * pixels. inNativeAlloc is set by reflection; where that public field is absent, the
      * exception is caught and the options are returned without it.
      */
     public BitmapFactory.Options getBitmapOptions(int inSampleSize) {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inPurgeable = true;
          options.inInputShareable = true;
          options.inSampleSize = inSampleSize;

          try {
               Field InNativeAlloc = BitmapFactory.Options.class.getField("inNativeAlloc");
               InNativeAlloc.setBoolean(options, true);
          }
          catch (IllegalArgumentException e) {
               e.printStackTrace();
          }
          catch (SecurityException e) {
               e.printStackTrace();
          }
          catch (IllegalAccessException e) {
               e.printStackTrace();
          }
          catch (NoSuchFieldException e) {
               e.printStackTrace();
          }

          return options;
     }

     /**
      * Frame and frame-info callbacks are left empty, because this screen only tracks connection
      * state.
      */
     @Override
     public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
     }

     @Override
     public void receiveFrameDataForMediaCodec(Camera camera, int timeStamp, byte[] buf,
                                               int size, int codecId, byte[] sps_pps, boolean isIframe, int frmNo) {
     }

     @Override
     public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
                                  int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {}
     /**
      * The divider height scales the second value from PhoneTool.getViewWandH by 18/1136 with
      * integer division. For example, 1136 gives 18 and 1920 gives 30. The context cast needs
      * onCreate to have run.
      */
     private void initadapter() {
          // 初始化CameraAdapter对象
          tutkcameradapter = new TutkCameraAdapter(CameraList, context, new TutkMoreclick());
          int dividerHeight = (PhoneTool.getViewWandH((Activity) context)[1] * 18) / 1136;
          camera_lv.setDividerHeight(dividerHeight);
          camera_lv.setAdapter(tutkcameradapter);
          camera_lv.setOnItemClickListener(this);
     }
     /**
      * A password popup whose confirm applies a new view password to one camera.
      */
     private class Modifpwd extends EditPopupCommon {
          public Modifpwd(Activity context) {
               super(context);
          }
          @Override
          public void cancle() {
               // Any cancel simply hides the shared popup instance.
               modifpwdpop.dismiss();
          }
          /**
           * Updates the first DeviceList row whose UID matches exactly, then the first matching
           * MyCamera. That camera gets the new password, has it stored through CameraDao, is
           * reconnected and has the four startup requests resent, and the popup closes. If no
           * camera matches, the popup stays open.
           */
          @Override
          public void confirm(String newpwd, String thisuid) {
               for (int mm = 0; mm < DeviceList.size(); mm++) {
                    if (thisuid.equals(DeviceList.get(mm).UID)) {
                         DeviceList.get(mm).View_Password = newpwd;
                         break;
                    }
               }
               for (int m = 0; m < CameraList.size(); m++) {
                    if (thisuid.equals(CameraList.get(m).getUID())) {
                         MyCamera mycamera = CameraList.get(m);
                         if (mycamera == null) {
                              modifpwdpop.dismiss();
                              return;
                         }
                         mycamera.setPassword(newpwd);
                         // The stored row is read by UID and written back, so the next initcameras
                         // loads the new password.
                         CameraDao dao = new CameraDao(getActivity());
                         OCamera oCamera = dao.selCameraByUid(mycamera.getUID());
                         oCamera.setPassword(newpwd);
                         new CameraDao(getActivity()).updCameraPassword(oCamera);
                         // The camera disconnects first so that connect and start open a fresh
                         // session with the new credentials. The listener is registered again so
                         // its status callbacks still reach the handler.
                         mycamera.disconnect();
                         mycamera.registerIOTCListener(SecurityFragment.this);
                         mycamera.connect(mycamera.getUID());
                         mycamera.start(0, mycamera.getmAcc(), mycamera.getPassword());
                         mycamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ,
                                      AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                         mycamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
                                      AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                         mycamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ,
                                      AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                         mycamera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
                         modifpwdpop.dismiss();
                         return;
                    }
               }
          }
     }
     /**
      * position indexes DeviceList because the adapter is built over CameraList and both lists
      * share one order. Online or connected text opens live view on channel 0; wrong-password text
      * shows the password popup; any other status reconnects just this camera.
      */
     @Override
     public void onItemClick(AdapterView<?> parent, View view, int position,
                             long id) {
          CDeviceInfo cdeviceinfo = DeviceList.get(position);
          // Comparing against the localized string only works because handleMessage wrote that
          // same getText value into Status.
          if (cdeviceinfo.Online || cdeviceinfo.Status.equals(getText(R.string.connstus_connected) + "")) {
               Bundle extras = new Bundle();
               extras.putString("dev_uid", cdeviceinfo.UID);
               extras.putString("dev_uuid", cdeviceinfo.UUID);
               extras.putString("dev_nickname", cdeviceinfo.NickName);
               extras.putString("conn_status", cdeviceinfo.Status);
               extras.putString("view_acc", cdeviceinfo.View_Account);
               extras.putString("view_pwd", cdeviceinfo.View_Password);
               extras.putInt("camera_channel", 0);
               extras.putInt("MonitorIndex", 0);
               extras.putString("OriginallyUID", cdeviceinfo.UID);
               extras.putInt("OriginallyChannelIndex", 0);
               Intent intent = new Intent();
               intent.putExtras(extras);
               intent.setClass(getActivity(), NewNewLiveViewActivity.class);
               startActivity(intent);
          }
          else if (cdeviceinfo.Status.equals(getText(R.string.connstus_wrong_password) + "")) {
               // Dismissing first closes a popup that is already showing before it is shown again
               // for this UID.
               modifpwdpop.dismiss();
               modifpwdpop.showPopup(cdeviceinfo.UID, getActivity().getResources().getString(R.string.login_password_input_hint));
          }
          else {
               reconnectcamera(cdeviceinfo.UID);
          }
     }
     /**
      * Reconnects the first camera whose UID matches exactly, using its stored account and
      * password. It resends the same requests as initcameras except the 1280 one. Nothing happens
      * when no UID matches.
      */
     private void reconnectcamera(String uid) {
          // 如果监控器不在线，将重新获取状态。
          for (int m = 0; m < CameraList.size(); m++) {
               if (!CameraList.get(m).getUID().equals(uid)) {
                    continue;
               }
               MyCamera mycamera = CameraList.get(m);
               if (mycamera == null) {
                    return;
               }
               mycamera.disconnect();
               mycamera.registerIOTCListener(this);
               mycamera.connect(mycamera.getUID());
               mycamera.start(0, mycamera.getmAcc(), mycamera.getPassword());
               mycamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
               mycamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
               mycamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ,
                            AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
               mycamera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
               break;
          }
     }
     // 重新连接连接失败、断开或密码错误的监控器
     private void reconnectcamera() {
          for (int m = 0; m < CameraList.size(); m++) {
               MyCamera mycamera = CameraList.get(m);
               if (mycamera.getStatus() == 8 || mycamera.getStatus() == 3 || mycamera.getStatus() == 5) {
                    mycamera.disconnect();
                    mycamera.registerIOTCListener(this);
                    mycamera.connect(mycamera.getUID());
                    mycamera.start(0, mycamera.getmAcc(), mycamera.getPassword());
                    mycamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                    mycamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                    mycamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ,
                                 AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                    mycamera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
               }
          }
     }
     /**
      * 使用数据库信息初始化监控器列表数据结构..
      */
     private void initcameras() {
          if (CameraList != null) {
               CameraList.clear();
          }
          else {
               CameraList = new ArrayList<>();
               CameraList.clear();
          }

          if (DeviceList != null) {
               DeviceList.clear();
          }
          else {
               DeviceList = Collections.synchronizedList(new ArrayList<CDeviceInfo>());
          }

          cameradao = new CameraDao(context);
          dbtutkcameralists = cameradao.selAllTutk();

          for (int i = 0; i < dbtutkcameralists.size(); i++) {
               // /0.获取数据库表中的信息
               DBTutkCamera dbTutkCamera = dbtutkcameralists.get(i);
               long deviceno = dbTutkCamera.getIndex();
               String dev_nickname = dbTutkCamera.getName();
               String dev_uid = dbTutkCamera.getUid();
               String view_acc = dbTutkCamera.getUser();
               String view_pwd = dbTutkCamera.getPassword();
               String roomname = dbTutkCamera.getRoomname();
               int event_notification = dbTutkCamera.getEvent_notification();
               int channel = dbTutkCamera.getChannel();
               byte[] bytsSnapshot = dbTutkCamera.getBytsSnapshot();

               int ask_format_sdcard = dbTutkCamera
                           .getShowTipsForFormatSDCard();
               Bitmap snapshot;
               if (bytsSnapshot != null && bytsSnapshot.length > 0) {
                    // Decoded at half size through getBitmapFromByteArray. An empty or missing
                    // byte array leaves the snapshot null.
                    snapshot = getBitmapFromByteArray(bytsSnapshot);
               }
               else {
                    snapshot = null;
               }
               // 1.初始化MyCamera for P2P communiction.
               MyCamera camera = new MyCamera(dev_nickname, dev_uid, view_acc, view_pwd);
               // 2.把CDeviceInfo添加到列表中。
               CDeviceInfo dev = new CDeviceInfo(deviceno, camera.getUUID(),
                            dev_nickname, dev_uid, view_acc, view_pwd, "",
                            event_notification, channel, snapshot);

               // The stored int maps 1 to true and any other value to false.
               dev.ShowTipsForFormatSDCard = ask_format_sdcard == 1 ? true
                            : false;
               DeviceList.add(dev);
               // 3.把camera放到CameraList中，并连接。
               camera.registerIOTCListener(this);
               camera.connect(dev_uid);
               camera.start(0, view_acc, view_pwd);
               camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
               camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
               camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ,
                            AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
               camera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
               camera.sendIOCtrl(0, 1280, "0".getBytes());
               camera.LastAudioMode = 1;
               camera.setRoomname(roomname);
               camera.setBytsSnapshot(bytsSnapshot);
               camera.setStatus(dbTutkCamera.getState());
               // Added at the same index as the DeviceList entry above, which keeps the two lists
               // aligned.
               CameraList.add(camera);
          }
     }
          /**
           * Decodes at half size using getBitmapOptions(2). BitmapFactory returns null when the
           * bytes are not a decodable image.
           */
          public Bitmap getBitmapFromByteArray(byte[] byts) {
               Bitmap bitmap = null;
               InputStream is = new ByteArrayInputStream(byts);
               bitmap = BitmapFactory.decodeStream(is, null, getBitmapOptions(2));
               return bitmap;
          }
     /**
      * The adapter is expected to put the row position into the clicked view's content
      * description. Missing or non-numeric text makes Integer.valueOf throw, index stays -1, and
      * the click is ignored. The dialog is always opened with device_online set to true.
      */
     public class TutkMoreclick implements View.OnClickListener {
          @Override
          public void onClick(View v) {
               String indexstring = (String) v.getContentDescription();
               int index = -1;
               try {
                    index = Integer.valueOf(indexstring);
               }
               catch (Exception e) {
               }
               if (index == -1) {
                    return;
               }
               // 此处是点击"更多"后的响应方法
               create_dialog(SecurityFragment.this, index, true);

          }
     }
}
