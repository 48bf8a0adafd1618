/*
 * Runs room create, edit and delete as a chain of table requests, where the reply to each request
 * starts the next step. The public entry points send the first request through tableManage.
 * onResult receives every reply, and on success proData writes the change to the local RoomDao and
 * SceneDao stores and may send the next request for the room's all-on or all-off scene.
 * operateAction is the shared state that tells each reply which step it belongs to, so starting a
 * new operation before a chain ends overwrites it. A chain ends with a toast, the progress dialog
 * closed and the IOPerate listener called with 0.
 */
package cc.miterio.smarthome.worldtech.control;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.bo.Scene;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.dao.SceneDao;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

import java.util.List;

/**
 * 处理房间表的读写操作
 */
public class RoomOperate extends TableOperate {
	private static final String ME="RoomOperate";
	private static final String TAG = "RoomOperate";
	// 房间对象
	private Room room;
	// 原房间对象
	private Room oldRoom;
	// 查询房间dao
	private RoomDao roomDao;
	// 操作对象，有时候用于添加所有灯的全开，全关两条情景，有时候用来添加/修改/删除一条情景
	private Scene scene;
	// 当前操作：0:添加房间 1:修改房间 2:添加全开情景 3:添加全关情景 4:修改全开情景名称 5:修改全关情景名称 10:删除房间 11:删除全开情景 12:删除全关情景
	private int operateAction = 0;
	// 通过addroom添加房间时为true，此时忽略表操作结果
	private Boolean isAdding = false;
	/**
	 * Listener that receives 0 through onResult(int) when a chain ends successfully; it may be
	 * left null.
	 */
	private IOPerate ioPerate;
	//是否发生了改变房间名,在对房间名修改的情况下,才会修改全开灯和全关灯
	private boolean nameIsChanged = false;
	//进度框
	private Dialog progDialog;
	private Context context;
	private Handler mHandler;

	/**
	 * The dialog and Handler are created once. The Handler is passed to the dialog and toast
	 * helpers so they can post from non-UI threads, and mFinish later drops the dialog.
	 */
	public RoomOperate(Context context) {
		super(context);
		this.context = context;
		roomDao = new RoomDao(context);
		progDialog = MyDialog.getMyDialog(context);
		mHandler = new Handler();
	}

	/**
	 * 通过该方法添加的房间，不会自动创建全开，全关灯
	 * @param room
	 * 
	 */
	public void addroom(Room room, int operateType){
		// Makes onResult ignore every reply until roomTableOperate clears the flag, so this path
		// writes nothing locally and creates no scenes.
		isAdding=true;
		// 发送表操作报文
		tableManage(room, 4, operateType, TAG);
	}

	/**
	 * 房间表操作
	 * 
	 * @param room
	 * @param operateType
	 *            0表示添加，1表示修改，2表示删除
	 */
	public void roomTableOperate(Room room, int operateType) {
		isAdding=false;
		this.room = room;
		// room and oldRoom point to the same object from here on; the flag-10002 branch compares
		// the two.
		this.oldRoom = room;

		VibratorUtil.setVirbrator(context);
		MyDialog.show(context, progDialog, mHandler);

		Object object = room;
		// A delete sends only the room number and maps to action 10, so later replies know the
		// room's scenes must be removed next.
		if (operateType == 2) {
			object = room.getRoomNo();
			operateAction = 10;
		} else {
			operateAction = operateType;
			//修改房间时,如果发生了改变,则同时修改对应的全开关灯情景
			if (operateType == 1) {
				// The stored copy is read before sending, because proData overwrites it with
				// updRoom once the reply arrives.
				Room oldRoom = roomDao.selRoomByRoomNo(room.getRoomNo());
				if ((oldRoom != null) && ((oldRoom.getFloorIndex() != room.getFloorIndex()) || (!oldRoom.getName().equals(room.getName())))) {
					// This is also set when only the floor index differs, so a floor change
					// renames the room's scenes as well.
					nameIsChanged = true;
				} else {
					nameIsChanged = false;
				}
			}
		}
		// 发送表操作报文
		tableManage(object, 4, operateType, TAG);
	}

	@Override
	public void onResult(String aData, int flag, int event) {
		if(isAdding){
			return;
		}
		LogUtil.i(TAG, "onReceive()-flag[" + flag + "],event["+event+"]");
		if (flag == 132) {
			
			// Any non-zero event closes the dialog here, before its case runs, including the 250
			// delete cases that go on to send scene requests.
			if (event != 0) {
				MyDialog.dismiss(progDialog);
			}
			
			if (event == 0) {
				LogUtil.i(TAG, "表操作成功，当前操作operateAction["+operateAction+"]");
				
				proData();
				
			} else if (event == 250) {
				// Event 250 during a delete step still removes the local records and moves on, so
				// the chain continues. Action 10 removes the room and then starts on the all-on
				// scene. Action 11 removes the all-on scene by room and on/off flag and then
				// starts on the all-off scene. Action 12 removes the all-off scene.
				if (operateAction == 10) {
					// 如果失败，则删除房间表和情景表，最终回到修改前的场景
					if (room != null) {
						roomDao.delRoom(room.getRoomNo());
					}
					deleteAllOnScene(new SceneDao(context));
				} else if (operateAction == 11) {
					// 如果失败，则删除房间表和情景表，最终回到修改前的场景
					if (room != null) {
						SceneDao sceneDao = new SceneDao(context);
						sceneDao.delScene(room.getRoomNo(), 1);
					}
					deleteAllOffScene(new SceneDao(context));
				} else if (operateAction == 12) {
					// 如果失败，则删除房间表和情景表，最终回到修改前的场景
					if (room != null) {
						SceneDao sceneDao = new SceneDao(context);
						sceneDao.delScene(room.getRoomNo(), 0);
					}
				} else {
					ToastUtil.show(context, mHandler, context.getString(R.string.fail) + "[0xFA]", Toast.LENGTH_LONG);
				}
			} else if (event == 256) {
				ToastUtil.show(context, mHandler, R.string.timeOut_error, Toast.LENGTH_LONG);
			} else if (event == 263) {
				String msg = context.getString(R.string.room_max_error);
				// The placeholder in room_max_error is filled with 30.
				msg = String.format(msg, 30);
				ToastUtil.show(context, mHandler, msg, Toast.LENGTH_LONG);
			}else{
				ToastUtil.show(context, mHandler, context.getString(R.string.fail), Toast.LENGTH_LONG);
			}
		} else if (flag == 10002) {
			// 数据同步结果
			switch (event) {
			case 10:
				LogUtil.e(TAG, "receive()-数据同步超时");
				ToastUtil.show(context, mHandler, R.string.timeOut_error, Toast.LENGTH_LONG);
				break;
			case 255:

				if (operateAction == 0) {
					// 若与原房间相同，则重新分配房间号再次创建房间；否则添加全开，全关情景
					if ((oldRoom != null)
							&& (room != null)
							&& (oldRoom.getFloorIndex() == room
									.getFloorIndex())
							&& (oldRoom.getName().equals(room.getName()))) {
						LogUtil.d(TAG, "onResult()-没有找到相同的房间，再次创建房间");
						List<Integer> roomNos = roomDao.selAllRoomNos();
						int no = StringUtil.getAvailableIndex(roomNos);
						room.setRoomNo(no);
						this.tableManage(room, 4, 0, TAG);
						operateAction = 0;
						return;
					} else {
						addScene();
					}
				} else if (operateAction == 2
						|| operateAction == 3) {

					// 查询此前是否已存在，若存在，则不需要添加
					SceneDao sceneDao = new SceneDao(context);
					// The all-on step resets the action to 0, so that addScene() builds an all-on
					// scene with flag 1 when none exists.
					if (operateAction == 2) {
						operateAction = 0;
						scene = sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(room.getRoomNo(), 1);
						// 去插入全开灯情景
						if (scene == null) {
							// 第一次添加全开灯情景
							LogUtil.d(TAG, "onResult()-添加房间全开情景");
							addScene();
							return;
						}
						//添加房间全关,此如果已存在,则不需要再次添加
						scene = sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(room.getRoomNo(), 0);
						if (scene == null) {
							// 第一次添加全关灯情景
							LogUtil.d(TAG, "onResult()-添加房间全关情景");
						} else {
							// 已存在,不需要再次添加,直接当添加成功
							ToastUtil.show(context, mHandler, R.string.success, Toast.LENGTH_SHORT);
							MyDialog.dismiss(progDialog, mHandler);
							onResult(0);
							return;
						}
					} else {
						// The all-off step sets the action to 2, so that addScene() finds the
						// all-on scene and builds the all-off one with flag 0.
						operateAction = 2;
						scene = sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(room.getRoomNo(), 0);

						// 去插入全关灯情景
						if (scene == null) {
							// 第一次添加全关灯情景
							LogUtil.d(TAG, "onResult()-添加房间全关情景");
							addScene();

							return;
						}
						// 已存在,不需要再次添加,直接当添加成功
						ToastUtil.show(context, mHandler, R.string.success, Toast.LENGTH_SHORT);
						MyDialog.dismiss(progDialog, mHandler);
						onResult(0);
						return;
					}

					// 获取可用的sceneNo
					List<Integer> allSceneIds = sceneDao.selAllSceneId();
					int size = allSceneIds.size();
					if (size >= 255) {
						LogUtil.e(TAG, "创建的情景模式数量已经达到最大??");
					}
					operateAction = 3;
					int no = StringUtil.getAvailableIndex(allSceneIds);
					addScene(no);

				} else {
					LogUtil.e(TAG, "onResult()-房间表操作错误operateAction["
							+ operateAction + "]");
				}
				break;
			default:
				break;
			}
		}
	}
	private void proData(){
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				SceneDao sceneDao = new SceneDao(context);
				int flag = 0;
				// Action 0 means the room insert was confirmed and action 2 means the all-on scene
				// was confirmed. Both store the record locally and then request the next scene.
				if (operateAction == 0 || operateAction == 2) {
					//添加房间,同时自动创建全开全关两个情景

					if (operateAction == 0) {
						roomDao.insRoom(room);
					} else {
						sceneDao.insScene(scene);
					}

					// 判断最大情景模式是否超过255
					List<Integer> allSceneIds = sceneDao.selAllSceneId();
					int size = allSceneIds.size();
					if (size >= 255) {
						LogUtil.e(TAG, "创建的情景模式数量已经达到最大??");
						// Result 8 matches no branch in onPostExecute, so no toast, dialog close
						// or listener call follows.
						flag = 8;//未添加,结束操作
					} else {
						int sceneNo = StringUtil.getAvailableIndex(allSceneIds);
						// Sends the next scene request from the background thread. addScene(int)
						// moves the action from 0 to 2 (all-on) or from 2 to 3 (all-off).
						addScene(sceneNo);
					}
				} else if (operateAction == 3) {
					// 保存全关情景
					sceneDao.insScene(scene);
					// Action 3 is the last add step, so returning 1 ends the chain.
					flag = 1;
				} else if (operateAction == 1 || operateAction == 4) {
					if (operateAction == 1) {
						// 更新房间表
						roomDao.updRoom(room);
						// 如果房间名没有发变化,则不需要修改所有全开关灯
						if (nameIsChanged) {
							// 先修改全开情景名称,若无全开情景则修改全关情景名称
							scene = sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(room.getRoomNo(), 1);
							// A scene number of 0 or less is treated the same as no scene.
							if (scene == null || scene.getSceneNo() <= 0) {
								scene = sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(room.getRoomNo(), 0);
								if (scene == null || scene.getSceneNo() <= 0) {
									flag = 1;
								} else {
									// 修改全关情景名称
									scene.setSceneName(room.getName() + context.getString(R.string.room_off));
									tableManage(scene, 5, 1, TAG);
									operateAction = 5;
								}
							} else {
								String sceneName = room.getName() + context.getString(R.string.room_on);
								scene.setSceneName(sceneName);
								scene.setSceneName(sceneName);
								tableManage(scene, 5, 1, TAG);
								operateAction = 4;
							}
						} else {
							// 不需要修改,直接当修改成功
							LogUtil.i(TAG, "proData()-不需要修改房间情景");
							flag = 1;
						}
					} else {
						// Action 4 means the all-on rename was confirmed. The stored name is
						// rebuilt from the room rather than read from scene.
						LogUtil.w(TAG, "proData()-????修改房间情景");
						sceneDao.updSceneName(scene.getSceneNo(), room.getName() + context.getString(R.string.room_on));

						// 全开情景已修改,再修改全关情景名称
						scene = sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(room.getRoomNo(), 0);
						if (scene == null || scene.getSceneNo() <= 0) {
							flag = 1;
						} else {
							// 修改全关情景名称
							scene.setSceneName(room.getName() + context.getString(R.string.room_off));
							tableManage(scene, 5, 1, TAG);
							operateAction = 5;
						}
					}

				} else if (operateAction == 5) {
					// The all-off rename was confirmed, which is the last rename step.
					flag = 1;
					if (scene != null) {
						sceneDao.updSceneName(scene.getSceneNo(), scene.getSceneName());
					}

				} else if (operateAction == 10
						|| operateAction == 11) {
					// Action 10 follows the room delete and action 11 follows the all-on delete.
					// Each returns 1 only when no scene is left to delete.
					if (operateAction == 10) {
						// 删除房间
						roomDao.delRoom(room.getRoomNo());
						// 再删除全开,全关情景
						flag = deleteAllOnScene(sceneDao);

					} else {
						sceneDao.delSceneBySceneNo(scene.getSceneNo());
						flag = deleteAllOffScene(sceneDao);
					}

				} else if (operateAction == 12) {
					// 删除全关情景
					if (scene != null) {
						sceneDao.delSceneBySceneNo(scene.getSceneNo());
					}
					flag = 1;
				}
				// 0 means another request was sent and its reply continues the chain.
				return flag;
			}
			@Override
			protected void onPostExecute(Integer result) {
				if (result == 1) {
					ToastUtil.show(context, R.string.success, Toast.LENGTH_SHORT);
					MyDialog.dismiss(progDialog);
					RoomOperate.this.onResult(0);
				} else if (result == 2 || result == 3) {
					ToastUtil.show(context, R.string.system_error, Toast.LENGTH_LONG);
					MyDialog.dismiss(progDialog);
				}
			};
		}.execute();
	}
	/**
	 * Builds an all-on scene when the action is 0 and an all-off scene otherwise, names it after
	 * the room, sends it, then advances the action. For example, action 0 and sceneNo 5 give scene
	 * number and id 5, picId 1, flag 1 and the room name plus room_on, and the action becomes 2.
	 */
	private void addScene(int sceneNo) {
		scene = new Scene();
		scene.setSceneNo(sceneNo);
		scene.setSceneId(sceneNo);
		scene.setRoomNo(room.getRoomNo());
		int picId = operateAction == 0 ? 1 : 2;
		scene.setPicId(picId);
		scene.setGroupId(0);
		// 新加的房间默认为全开
		scene.setOnOffFlag(operateAction == 0 ? 1 : 0);

		scene.setSceneName(room.getName() + context.getString(operateAction == 0 ? R.string.room_on : R.string.room_off));
		tableManage(scene, 5,
				0, TAG);

		// 如果是第一次创建全开灯 则需要添加下次全关灯
		if (operateAction == 0) {
			operateAction = 2;
		} else {
			operateAction = 3;
		}
	}

	/**
	 * Creates whichever of the room's two scenes is missing, all-on first; when both exist it
	 * reports success at once. Reaching 255 scenes is only logged, and the number still comes from
	 * getAvailableIndex.
	 */
	private void addScene() {
		//优先添加全开灯，完成再添加全关灯

		SceneDao sceneDao = new SceneDao(context);
		// 查询此前是否已存在，若存在，则不需要添加
		scene = sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(room.getRoomNo(), 1);
		// 去插入全开灯情景
		if (scene == null) {
			// 第一次添加全开灯情景
			LogUtil.d(TAG, "addScene()-添加房间全开情景");
			List<Integer> allSceneIds = sceneDao.selAllSceneId();
			int size = allSceneIds.size();
			if (size >= 255) {
				LogUtil.e(TAG, "addScene()-创建的情景模式数量已经达到最大??");
			}
			int sceneNo = StringUtil.getAvailableIndex(allSceneIds);
			addScene(sceneNo);

			return;
		} else {
			//添加房间全关,此如果已存在,则不需要再次添加
			scene = sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(room.getRoomNo(),
					0);
			if (scene == null) {
				LogUtil.d(TAG, "addScene()-添加房间全关情景");
				List<Integer> allSceneIds = sceneDao.selAllSceneId();
				int size = allSceneIds.size();
				if (size >= 255) {
					LogUtil.e(TAG, "addScene()-创建的情景模式数量已经达到最大??");
				}
				int sceneNo = StringUtil.getAvailableIndex(allSceneIds);
				addScene(sceneNo);
			} else {
				// 已存在,不需要再次添加,直接当添加成功
				LogUtil.d(TAG, "addScene()-已存在全????全关情景");
				ToastUtil.show(context, mHandler, R.string.success, Toast.LENGTH_SHORT);
				MyDialog.dismiss(progDialog, mHandler);
				onResult(0);
				return;
			}
		}
	}
	
	//返回值为0,需要等表操作完成判断,返回值为1,表示全开关情景都已删除,直接结束整个操作返回
	private int deleteAllOnScene(SceneDao sceneDao) {
		int flag = 0;
		// 删除全开情景,若已不存在则删除全关情景
		scene = sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(room.getRoomNo(), 1);
		if (scene == null || scene.getSceneNo() <= 0) {
			scene = sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(room.getRoomNo(), 0);
			if (scene == null || scene.getSceneNo() <= 0) {
				//已经完全删除了
				flag = 1;
			} else {
				// Action 12 marks the all-off scene as the last one, so its reply ends the chain.
				tableManage(scene.getSceneNo(), 5, 2, TAG);
				operateAction = 12;
			}
		} else {
			tableManage(scene.getSceneNo(), 5, 2, TAG);
			// Action 11 makes the reply go on to deleteAllOffScene.
			operateAction = 11;
		}
		return flag;
	}
	/**
	 * Sends a delete for the all-off scene if one exists and sets action 12; it returns 1 when
	 * none is left.
	 */
	private int deleteAllOffScene(SceneDao sceneDao) {
		int flag = 0;
		// 删除全关情景
		scene = sceneDao.selOnOffSceneByRoomNoAndOnOffFlag(room.getRoomNo(), 0);
		if (scene == null || scene.getSceneNo() <= 0) {
			//已经完全删除了
			flag = 1;
		} else {
			tableManage(scene.getSceneNo(), 5, 2, TAG);
			operateAction = 12;
		}
		return flag;
	}

	@Override
	public void mFinish() {
		// The dialog is set to null after closing, so this object should not start another
		// operation afterwards.
		super.mFinish();
		MyDialog.dismiss(progDialog);
		progDialog = null;
	}
	
	public void setOnResultListener(IOPerate io) {
		this.ioPerate = io;
	}
	/**
	 * Private overload, told apart from the reply callback by its single int; it forwards to the
	 * listener only when one is set.
	 */
	private void onResult(int next) {
		if (ioPerate != null) {
			ioPerate.onResult(next);
		}
	}
}
