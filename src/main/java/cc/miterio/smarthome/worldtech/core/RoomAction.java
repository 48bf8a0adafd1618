/*
 * Creates, renames and deletes rooms by building a table-management request for "floorAndRoom" and
 * sending it through MinaService; a non-zero send result counts as failure and gives null.
 * Creation first checks the stored room count against a limit of 30 and picks a room number from
 * those already stored. These methods only read RoomDao and never write the room to it.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.Context;
import android.util.Log;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.req.TableManagementReq;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.List;

/**
 * 类描述： 房间的创建、修改与删除
 */
public class RoomAction extends BoYunAction {

	private Context context;
	private String TAG = "ZCLAction";

	public RoomAction(Context context) {
		this.context = context;
	}

	private final int MaxRoomCount = 30;

	/**
	 * 创建房间
	 * 
	 * @param roomName
	 *            房间名称
	 * @param floorIndex
	 *            楼层索引
	 * @param currentCmd
	 *            要发送的命令集合
	 * @return 创建的房间
	 * @throws Exception
	 */
	public Room createRoom(String roomName, int floorIndex, byte[] currentCmd)
			throws Exception {
		RoomDao roomDao = new RoomDao(context);
		Room room = new Room();
		// 该家庭的房间数不能超过30
		if(roomDao.selRoomNum()>=MaxRoomCount){
			Log.e(TAG, "创建的房间数量达到最大??");
			String roomMaxFormat = context.getResources().getString(R.string.room_max_error);
			String max = MaxRoomCount+"";
			String message = String.format(roomMaxFormat, max);
			ToastUtil.showToast(context, message);
			room.setRoomNo(-1);
		}else{
			List<Integer> roomNoList = roomDao.selAllRoomNos();
			int roomNo = StringUtil.getAvailableIndex(roomNoList);
			room.setRoomNo(roomNo);
			room.setName(roomName);
			room.setFloorIndex(floorIndex);
			
			TableManagementReq tableManagementReq = new TableManagementReq();
			byte[] req = tableManagementReq.getTableManagementReq(0, room,
					"floorAndRoom");
			// 发送请求
			if (MinaService.send(req) != 0) {
				Log.e(TAG, "createRoom-添加房间-发??请求失败");
				ToastUtil.showToast(context, R.string.sendCmd_fail);
				room = null;
			}
		}
		

		return room;
	}

	/**
	 * 修改房间
	 * 
	 * @param newRoom
	 *            要修改的房间
	 * @param roomName
	 *            房间名称
	 * @param floorIndex
	 *            楼层索引
	 * @return 修改的房间，发送失败时为null
	 * @throws Exception
	 */
	public Room modifyRoom(Room newRoom, String roomName, int floorIndex)
			throws Exception {
		// The caller's room object is changed in place before sending, so it keeps the new name
		// and floor even when the send fails and null is returned.
		Room room = newRoom;
		room.setName(roomName);
		room.setFloorIndex(floorIndex);
		TableManagementReq tableManagementReq = new TableManagementReq();
		byte[] req = tableManagementReq.getTableManagementReq(
				1, room, "floorAndRoom");
		// 发送请求
		if (MinaService.send(req) != 0) {
			Log.e(TAG, "modifyRoom-修改房间-发??请求失败");
			ToastUtil.showToast(context, "发??请求失败");
			room = null;
		} else {
			Log.e(TAG, "modifyRoom-修改房间-发??请求成功");
		}

		return room;
	}

	/**
	 * 删除房间
	 * 
	 * @param room
	 *            要删除的房间
	 * @return 删除的房间，发送失败时为null
	 * @throws Exception
	 */
	public Room removeRoom(Room room) throws Exception {
		TableManagementReq tableManagementReq = new TableManagementReq();
		// Deletion sends only the room number with code 2, while creation and modification send
		// the whole room with codes 0 and 1.
		byte[] req = tableManagementReq.getTableManagementReq(2,
				room.getRoomNo(), "floorAndRoom");
		// 发送请求
		if (MinaService.send(req) != 0) {
			Log.e(TAG, "removeRoom-删除房间-发??请求失败");
			ToastUtil.showToast(context, "发??请求失败");
			room = null;
		}
		return room;
	}

}
