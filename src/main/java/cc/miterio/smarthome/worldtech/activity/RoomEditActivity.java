/*
 * Runs the screen that creates a room or edits one, covering its name, picture and floor. The
 * incoming RoomItem decides the mode and prefills room, the one Room object that the name field,
 * the picture grid and the floor list all write into. ChoiceRoomTask loads floors off the UI
 * thread. The title bar button checks the name on the UI thread, then on a worker thread checks
 * the room limit or whether anything changed before handing room to RoomOperate. RoomOperate
 * reports back through onResult, and a flag -3 broadcast also closes the screen.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.RoomChoicFloorAdapter;
import cc.miterio.smarthome.worldtech.adapter.RoomChoicePicAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Floor;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.bo.RoomItem;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.control.IOPerate;
import cc.miterio.smarthome.worldtech.control.RoomOperate;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.FloorDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.List;

/**
 * 添加房间，编辑房间
 */
public class RoomEditActivity extends Activity	implements AdapterView.OnItemClickListener,IOPerate{
	private static final String TAG = "RoomEditActivity";
	
	private LinearLayout[] layout;	
	private SkinSettingManager mSettingManager;
	private int[] layouts=new int[]{
			R.id.background_ll,
	};
	
	/**
	 * The activity itself, used by the inner classes and the worker thread.
	 */
	private Context context;
	private Dialog progDialog;
	/**
	 * Created on the UI thread in initObj; the worker thread passes it to ToastUtil.show to put up
	 * messages.
	 */
	private Handler mHandler;
	private RoomOperate roomOperate;
	// add room_name
	private EditText roomName_et;	
	// add room_pic
	private int itemW;
	private GridView scenePic_gv;
	/**
	 * Picture index the adapter starts with: -1 when adding, the room's bak value when editing.
	 */
	private int scenePicId;
	private RoomChoicePicAdapter roomChoicePicAdapter;
	//floor
	private RoomChoicFloorAdapter floorAdapter;
	/**
	 * Currently chosen floor number; it stays 0 unless a RoomItem supplies one.
	 */
	private int floorNo;
	//
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Collects every choice made on the screen and is the object passed to RoomOperate on save.
	 */
	private Room room;
	private boolean isEdit = false;		//true:编辑房间，false:添加房间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.room_edit);
		context = this;
		// receiver is assigned in a field initializer, so it already exists when onCreate
		// registers it.
		BroadcastUtil.recBroadcast(receiver, context, Constat.roomEditActivity);
		RoomItem roomItem = (RoomItem) getIntent().getSerializableExtra("roomItem");
		// A RoomItem whose room number is 0 still prefills floor, name and picture, but the room
		// is saved as a new one.
		this.isEdit = (roomItem != null && roomItem.getRoomNo() > 0);
		room = new Room();
		if (roomItem != null) {
			floorNo = roomItem.getFloorNo();
			room.setFloorIndex(floorNo);
			room.setName(roomItem.getRoomName());
			room.setRoomNo(roomItem.getRoomNo());
			room.setBak(roomItem.getBak());
		}
		// Order matters: initObj must create roomOperate before the title button can use it, and
		// initScenePicView must set scenePicId before initScenePic builds the adapter with it.
		initObj();
		initBar();
		// add room name
		initRoomName();
		// add room pic
		initScenePicView();
		initScenePic();
		//floor
		new ChoiceRoomTask().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
		BoYunApplication.getInstance().setActivityFlag(Constat.ROOMEDITACTIVITY);//当前页面标识
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The floor is read from the tag stored on the clicked row view, not looked up by
		// position.
		Floor floor = (Floor) view.getTag(R.id.tag_floor);
		LogUtil.d(TAG, "onItemClick()-floor="+floor);
		// Clicking the floor that is already selected changes nothing.
		if (floorNo != floor.getFloorNo()) {
			floorNo = floor.getFloorNo();
			floorAdapter.resfreshList(floorNo);
			room.setFloorIndex(floorNo);
		}
	}
	
	/**返回键调用返回*/
	public void back(View v){
		this.finish();
	}
	
	@Override
	public void onResult(int result) {
		// Result 0 or -3 closes the screen, and any other result leaves it open so the user can
		// try again.
		if (result == 0 || result == -3) {
			RoomEditActivity.this.finish();
		}
	}

	private void initObj() {
		mHandler = new Handler();		
		roomOperate = new RoomOperate(context);
		roomOperate.setOnResultListener(this);
		progDialog = MyDialog.getMyDialog(context);
	}
	
	private void initBar() {
		int titleId = R.string.set_update_room;		//编辑 
		if (!isEdit) {
			titleId = R.string.set_add_room;		//添加
		}
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(titleId);
		
		ImageButton right_tv = (ImageButton) findViewById(R.id.right_tv);
		right_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d(TAG, "initBar()");
				if (NetUtil.checkNet(context) == -1) {
					ToastUtil.show(context, R.string.network_error, Toast.LENGTH_LONG);
				} else {
					String roomName = roomName_et.getText().toString();
					int len = 0;
					try {
						// Length is counted in GBK bytes, so each Chinese character counts two and
						// each ASCII character one: 8 Chinese characters make 16 bytes and pass,
						// and a ninth is rejected. If the GBK encoding fails, the default
						// charset's byte count is used.
						len = roomName.getBytes("GBK").length;
					} catch (Exception e) {
						len = roomName.getBytes().length;
					}
					if (roomName != null && !roomName.equals("")) {
						if (len > 16) {
							ToastUtil.showToast(context, R.string.room_name_tooLong_error);
							Log.e(TAG, "onClick()-添加房间-房间名称过长");
							return;
						} else if (StringUtil.checkInvalidChars(roomName) != 0) {
							ToastUtil.showToast(context, R.string.room_name_illegal_error);
							Log.e(TAG, "onClick()-添加房间-房间名称包含非法字符");
							return ;
						} else {
							room.setName(roomName);
						}
					} else {
						ToastUtil.showToast(context, R.string.room_name_null_error);
						Log.e(TAG, "onClick()-添加房间-房间名称为空");
						return ;
					}
					
					// Database reads and the save run on a worker thread, so its toasts go through
					// mHandler.
					new Thread() {
						@Override
						public void run() {
							RoomDao roomDao = new RoomDao(context);
							if (!isEdit) {
								// New rooms are capped at 30, and the same limit is formatted into
								// the message.
								if (roomDao.selRoomNum() >= 30) {	//创建的房间数量达到最大
									String roomMaxMessage = context.getResources().getString(R.string.room_max_error);
									String max = "30";
									String message = String.format(roomMaxMessage,max);
									LogUtil.e(TAG, "创建的楼层数量达到最大??");
									ToastUtil.show(context, mHandler, message, 1);
								} else {
									List<Integer> roomNoList = roomDao.selAllRoomNos();
									// The new room number is picked from the list of numbers
									// already in use.
									int roomNo = StringUtil.getAvailableIndex(roomNoList);	//获取可用房间NO
									room.setRoomNo(roomNo);
									// Mode 0 adds the room; the edit branch below uses mode 1.
									roomOperate.roomTableOperate(room,0);
								}
							} else {
								Room oldRoom = roomDao.selRoomByRoomNo(room.getRoomNo());
								// An edit is saved only if the name, floor or picture differs from
								// the stored row; otherwise the user is told nothing changed.
								if (!oldRoom.getName().equals(room.getName())
										|| room.getFloorIndex() != oldRoom.getFloorIndex()
										|| oldRoom.getBak() != room.getBak()) {		//判断是否修改过
									roomOperate.roomTableOperate(room,1);
								} else {
									ToastUtil.show(context,mHandler,R.string.update_room_error,1);
								}
							}
						}
					}.start();
				}
			}
		});
	}
	
	private void initScenePic() {
		horizontalScrollView = (HorizontalScrollView)findViewById(R.id.hsv);
		// One column is 100/640 of the screen width: on a 1080-pixel screen 1080*100/640 = 168, so
		// the ten-column grid is 1680 pixels wide and scrolls inside horizontalScrollView.
		itemW = PhoneTool.obtainResolution(this)[0] * 100 / 640;
		int W = itemW * 10;
		scenePic_gv = (GridView) findViewById(R.id.scenePic_gv);	
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(W, LinearLayout.LayoutParams.MATCH_PARENT);
		scenePic_gv.setLayoutParams(params);
		scenePic_gv.setColumnWidth(itemW);
		scenePic_gv.setHorizontalSpacing(0);
		scenePic_gv.setStretchMode(GridView.NO_STRETCH);
		scenePic_gv.setNumColumns(10);
		roomChoicePicAdapter = new RoomChoicePicAdapter(this,scenePicId);
		// Picture values above 5 sit in the right part of the grid, so the view starts scrolled
		// there.
		if(room.getBak()>5){
			horizontalScrollView.smoothScrollTo(itemW*10, 0);
		}
		scenePic_gv.setAdapter(roomChoicePicAdapter);
	}
	
	private void initScenePicView() {
		if (!isEdit) {
			scenePicId = -1;	//设置默认房间图片
		} else {
			scenePicId = room.getBak();
			LogUtil.d(TAG, "initScenePicView() - scenePicId = " + scenePicId);
		}
	}
	
	private void initRoomName(){
		roomName_et = (EditText) findViewById(R.id.roomName_et);
		if (isEdit && room != null) {
			String floorName = room.getName();
			if(floorName!=null){
				roomName_et.setText(floorName);
				roomName_et.setSelection(floorName.length());
			}
		}
	}

	public void choiceScenePic(View v) {
		// The view's content description holds a zero-based index, and adding one gives picId. For
		// example "2" gives 3, while "9" gives 10, which is stored as bak 0.
		int picId = Integer.valueOf((String) v.getContentDescription()) + 1;
		if (picId == 10) {
			room.setBak(0);
		} else {
			room.setBak(picId);
		}
		scenePicId = room.getBak();
		// The adapter is given picId rather than the stored bak, so the tenth picture is still
		// marked even though 0 is saved.
		roomChoicePicAdapter.refresh(picId);
	}
	
	public void showScenePic(View v) {
		LogUtil.d(TAG, "showScenePic()");
		if(v.getId()==R.id.showLeft_ll){
			horizontalScrollView.smoothScrollTo(0, 0);
		}else{
			// Any view other than showLeft_ll scrolls right by one grid width, itemW*10.
			horizontalScrollView.smoothScrollTo(itemW*10, 0);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterBroadcast(receiver, context);
		MyDialog.dismiss(progDialog);
		AppManager.getAppManager().finishActivity(this);
		progDialog = null;
		if (roomOperate != null) {
			roomOperate.mFinish();
			roomOperate = null;
		}
		room = null;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			LogUtil.i(TAG, "onReceive()-flag["+flag+"],event["+event+"]");
			// Only flag -3 is handled, and it closes the screen; other flags are ignored.
			if(flag == -3){
				RoomEditActivity.this.finish();
			}
		}
	};
	
	/**
	 * 更新楼层列表
	 */
	private class ChoiceRoomTask extends AsyncTask<Void, Void, List<Floor>> {
		@Override
		protected List<Floor> doInBackground(Void... params) {
			FloorDao floorDao = new FloorDao(context);
			return floorDao.selAllFloor();
		}
		
		@Override
		protected void onPostExecute(List<Floor> result) {
			// The first result builds the list and scrolls to the current floor; later runs only
			// refresh the adapter with the new list.
			if (floorAdapter == null) {
				ListView floor_lv = (ListView)findViewById(R.id.floor_lv);
				floor_lv.setOnItemClickListener(RoomEditActivity.this);
				floorAdapter = new RoomChoicFloorAdapter(RoomEditActivity.this, result, floorNo);
				floor_lv.setAdapter(floorAdapter);
				
				int size = result.size();
				for(int i = 0; i < size; i++) {
					// If no floor matches floorNo, the list keeps its default position.
					if (result.get(i).getFloorNo() == floorNo) {
						floor_lv.setSelection(i);
						break;
					}
				}
			} else {
				floorAdapter.resfreshList(result, floorNo);
			}
		}
	}
}
