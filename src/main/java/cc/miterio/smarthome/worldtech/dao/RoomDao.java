/*
 * Stores and reads rooms and floors in the shared floorAndRoom table, where a row with type 1 is a
 * room and a row with any other type is read as a floor, and a room's floorIndex holds the
 * floorAndRoomNo of its floor row. Every query and write is scoped to the current gateway's UDP
 * id, taken from the application's gateway on each call. Each method takes DBHelder.LOCK, opens
 * its own database from the helper, and closes the cursor and database in finally. Writes report 0
 * for success and 1 for failure, and reads return empty results when the query fails.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Floor;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.bo.RoomItem;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomDao {
	/**
	 * Created once per DAO instance; no method keeps a database open between calls.
	 */
	private DBHelder helper;
	
	private String TAG = "RoomDao";
	
	
	public RoomDao(Context context) {
		helper = new DBHelder(context);
	}	
	
	/**
	 * 把所有的房间保存到数据库
	 * @param rooms
	 */
	public void insRooms(List<Room> rooms) {
		// Holding DBHelder.LOCK for the whole method keeps this DAO's opens, writes and closes
		// from interleaving with other code that locks the same object.
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// One ContentValues is reused for every room; each pass puts all six keys again, so no
			// value carries over from the previous room.
			ContentValues cv = new ContentValues();
			for(Room room : rooms) {
				cv.put("floorAndRoomNo", room.getRoomNo());
				// Type 1 marks a room row; selAllRoomItem and the map-filling selAllRoom treat
				// rows of any other type as floors.
				cv.put("type", 1);
				cv.put("name", room.getName());
				cv.put("bak", room.getBak());
				cv.put("floorIndex", room.getFloorIndex());
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				// Unlike insRoom, no delete runs first, so each room is simply appended for the
				// current gateway.
				db.insert("floorAndRoom", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				// The transaction is marked successful in finally, so inserts that completed
				// before an exception are still committed.
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
	  }
	}
	
	/**
	 * 保存单个room到数据库. It replaces the row held under the room's number, so a room stored by
	 * its screen and again by the table re-read after the gateway's "tu" is held once.
	 * @param room
	 */
	public int insRoom(Room room) {
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = null;
		int rc = 1;
		try {			
			db = helper.getWritableDatabase();
			// The delete also matches gatewayId, so a room with the same number under another
			// gateway is left untouched.
			db.delete("floorAndRoom", "floorAndRoomNo=? and gatewayId=?", new String[] { String.valueOf(room.getRoomNo()),
					BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
			ContentValues cv = new ContentValues();
			cv.put("floorAndRoomNo", room.getRoomNo());
			cv.put("type", 1);
			cv.put("bak", room.getBak());
			cv.put("name", room.getName());
			cv.put("floorIndex", room.getFloorIndex());
			cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
			// insert returns the new row id, or -1 on failure. A result of 0 or less becomes 1
			// (failure), and a positive id becomes 0 (success).
			if ((int) db.insert("floorAndRoom", null, cv) <= 0) {
				rc = 1;
				Log.e(TAG, "insRoom(),添加失败");
			} else {
				rc = 0;
				Log.i(TAG, "insRoom(),添加成功");
			}
			return rc;
		} catch (Exception e) {
			e.printStackTrace();
			return rc;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	  }
	}
	
	
	/**
	 * 查询单个房间的信息
	 * @return
	 */
	public Room selRoomByRoomNo(int roomNo) {
		synchronized (DBHelder.LOCK) {
		// A missing row returns null, but an exception returns this blank Room, so callers can
		// tell "not stored" apart from a failed read only by the null.
		Room room = new Room();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// The type = 1 filter stops a floor row that shares the number from being returned as
			// a room.
			cursor = db.query("floorAndRoom", null, "floorAndRoomNo=? and type = 1 and gatewayId=?", new String[]{String.valueOf(roomNo),BoYunApplication.getInstance().getGateway().getUdpGatewayId()}, null, null, null);
			if (cursor.moveToFirst()) {
				room.setRoomNo(cursor.getInt(cursor.getColumnIndex("floorAndRoomNo")));
				room.setName(cursor.getString(cursor.getColumnIndex("name")));
				room.setFloorIndex(cursor.getInt(cursor.getColumnIndex("floorIndex")));
				room.setBak(cursor.getInt(cursor.getColumnIndex("bak")));
			}else{
				//表中没有该房间记录
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return room;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return room;
	   }
	}
	
	/**
	 * 查询所有的房间编号
	 * @return
	 */
	public List<Integer> selAllRoomNos() {
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Integer> list = new ArrayList<Integer>();
		try {
			db = helper.getReadableDatabase();
			// There is no type filter, so floor numbers are returned alongside room numbers, in
			// ascending order.
			cursor = db.rawQuery("select floorAndRoomNo from floorAndRoom where gatewayId=?  order by floorAndRoomNo", new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
			while (cursor.moveToNext()) { 
				int roomNo = cursor.getInt(cursor.getColumnIndex("floorAndRoomNo"));
				list.add(roomNo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	  }
	}
	
	
	/**
	 * 执行select查询获取所有房间名
	 * @return
	 */
	public Map<Integer, String> selectAllRoomNames(){
		synchronized (DBHelder.LOCK) {
		Map<Integer, String> rMap = new HashMap<Integer, String>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try{
			db = helper.getReadableDatabase();
			c = db.rawQuery("select * from floorAndRoom where type=1 and gatewayId=?", new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
			while (c.moveToNext()) {
				// The map is keyed by room number; if two rows share a number, the one read later
				// replaces the earlier.
				rMap.put(c.getInt(c.getColumnIndex("floorAndRoomNo")), c.getString(c.getColumnIndex("name")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return rMap;
		}finally{
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return rMap;
	  }
	}
	
	/**
	 * 把所有房间封装成List
	 * @return
	 */
	public List<Room> selAllRoom(){
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = null;
		List<Room> list = new ArrayList<Room>();
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery("select * from floorAndRoom where type=1 and gatewayId=?", new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
			// The count check avoids reading from an empty cursor, so no rows gives an empty list.
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					Room room = new Room();
					room.setRoomNo(c.getInt(c.getColumnIndex("floorAndRoomNo")));
					room.setName(c.getString(c.getColumnIndex("name")));
					room.setFloorIndex(c.getInt(c.getColumnIndex("floorIndex")));
					room.setBak(c.getInt(c.getColumnIndex("bak")));
					list.add(room);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
			if( db != null){
				db.close();
			}
		}
		return list;
	  }
	}
	
	public List<RoomItem> selAllRoomItem(){
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = null;
		List<RoomItem> list = new ArrayList<RoomItem>();
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			 // Rooms and floors are read in one pass, ordered by floorIndex. Floor rows fill
			 // floorNames, keyed by their floorAndRoomNo, and room rows become RoomItems.
			 c = db.rawQuery("select * from floorAndRoom  where gatewayId=? order by floorIndex", new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
			 RoomItem roomItem ;
			 SparseArray<String> floorNames = new SparseArray<String>();
			 while(c.moveToNext()){
				 roomItem = new RoomItem();
				 
				 int type = c.getInt(c.getColumnIndex("type"));
				 int floorIndex = c.getInt(c.getColumnIndex("floorIndex"));
				 int floorAndRoomNo = c.getInt(c.getColumnIndex("floorAndRoomNo"));
				 int bak = c.getInt(c.getColumnIndex("bak"));
				 String name = c.getString(c.getColumnIndex("name"));
				 if(type == 1){
					 roomItem.setFloorNo(floorIndex);
					 roomItem.setRoomName(name);
					 roomItem.setRoomNo(floorAndRoomNo);
					 roomItem.setBak(bak);
					 list.add(roomItem);
				 }else{
					 floorNames.put(floorAndRoomNo, name);
				 }
			 }
			 LogUtil.d(TAG, "selAllRoomItem(0)-list="+list);
			 // This second pass is needed because a room row can be read before its floor row. For
			 // example, if floor row 2 is named "F2", every room with floorIndex 2 gets "F2". A
			 // room whose floorIndex matches no floor keeps its floor name unset.
			 for(RoomItem item : list){
				 String floorName = floorNames.get(item.getFloorNo());
				 if(floorName != null){
					 item.setFloorName(floorName);
				 }
			 }
			 LogUtil.d(TAG, "selAllRoomItem(1)-list="+list);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
			if( db != null){
				db.close();
			}
		}
		return list;
	  }
	}
	
	/**
	 * 得到所有房间，同时填充楼层和房间的映射表
	 * @param floorNoToFloor_map
	 * @param roomNoToRoom_map
	 * @return
	 */
	public List<Room> selAllRoom(Map<Integer, Floor> floorNoToFloor_map, Map<Integer, Room> roomNoToRoom_map){
		// The caller's maps are filled as a side effect and are never cleared, so existing entries
		// stay unless a row with the same number overwrites them. The returned list holds only
		// rooms.
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = null;
		List<Room> list = new ArrayList<Room>();
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			// Floor rows are not filtered out here; the type column routes each row to a Room or a
			// Floor.
			c = db.rawQuery("select * from floorAndRoom where gatewayId=?", new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					int floorAndRoomNo = c.getInt(c.getColumnIndex("floorAndRoomNo"));
					String name = c.getString(c.getColumnIndex("name"));
					int floorIndex = c.getInt(c.getColumnIndex("floorIndex"));
					int type = c.getInt(c.getColumnIndex("type"));
					int bak = c.getInt(c.getColumnIndex("bak"));
					if(type == 1){
						//是房间
						Room room = new Room();
						room.setRoomNo(floorAndRoomNo);
						room.setName(name);
						room.setFloorIndex(floorIndex);
						room.setBak(bak);
						list.add(room);
						roomNoToRoom_map.put(floorAndRoomNo, room);
					}else{
						//是楼层
						Floor floor = new Floor();
						floor.setFloorNo(floorAndRoomNo);
						floor.setName(name);
						floorNoToFloor_map.put(floorAndRoomNo, floor);
					}
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
			if( db != null){
				db.close();
			}
		}
		return list;
	  }
	}
	
	/**
	 * 根据楼层编号获取该楼层下所有房间
	 * @param floorNo
	 * @return
	 */
	public List<Room> selAllRoomByFloorNo(int floorNo){
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = null;
		// The list is created only after the database opens, so if opening throws, the method
		// returns null rather than an empty list.
		List<Room> list = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			list = new ArrayList<Room>();
			// floorNo is an int joined straight into the SQL; for example, 2 yields "floorIndex =
			// 2".
			c = db.rawQuery("select * from floorAndRoom where type=1 and floorIndex = "+floorNo+" and gatewayId=?", new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					Room room = new Room();
					room.setRoomNo(c.getInt(c.getColumnIndex("floorAndRoomNo")));
					room.setName(c.getString(c.getColumnIndex("name")));
					room.setFloorIndex(c.getInt(c.getColumnIndex("floorIndex")));
					room.setBak(c.getInt(c.getColumnIndex("bak")));
					list.add(room);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
			if( db != null){
				db.close();
			}
		}
		return list;
	  }
	}
	
	/**
	 * 返回所有的房间名字
	 * @return
	 */
	public List<String> selAllRoomNames(){
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = null;
		List<String> list = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			list = new ArrayList<String>();
			c = db.rawQuery("select * from floorAndRoom where type = 1 and gatewayId=?", new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String name = c.getString(c.getColumnIndex("name"));
					// Null or empty names become "--", so the list has one entry per room and can
					// be matched by position with room lists read in the same order.
					if(name == null || name.equals("")){
						name = "--";
					}
					list.add(name);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null){
				c.close();
			}
			if( db != null){
				db.close();
			}
		}
		return list;
	  }
	}
	
	/**
	 * 查询系统房间总数
	 * @return
	 */
	public int selRoomNum() {
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int num = 0;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select count(*) from floorAndRoom where type = 1 and gatewayId=? ", new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
			// count(*) yields exactly one row; num stays 0 if the query throws.
			while (cursor.moveToNext()) {
				num = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return num;
	   }
	}
	
	/**
	 * 更新房间
	 * @param room
	 */
	public int updRoom(Room room) {
		synchronized (DBHelder.LOCK) {
		int rc = 1;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			// floorAndRoomNo is rewritten with the same value used in the WHERE clause. gatewayId
			// is not in the values, so the row keeps its gateway.
			cv.put("floorAndRoomNo", room.getRoomNo());
			cv.put("type", 1);
			cv.put("name", room.getName());
			cv.put("floorIndex", room.getFloorIndex());
			cv.put("bak", room.getBak());
			String where = "floorAndRoomNo=? and gatewayId=? ";
			String[] whereValue = { Integer.toString(room.getRoomNo()),BoYunApplication.getInstance().getGateway().getUdpGatewayId() };
			rc = db.update("floorAndRoom", cv, where, whereValue);
			// update returns the number of rows changed. Zero rows, meaning no room with this
			// number under this gateway, becomes 1 (failure); otherwise the result is 0.
			if (rc <= 0) {
				rc = 1;
				Log.e(TAG, "updRoom(),编辑房间失败");
			} else {
				rc = 0;
				Log.i(TAG, "updRoom(),编辑房间成功");
			}
			return rc;
		} catch (Exception e) {
			e.printStackTrace();
			return rc;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	  }
	}
	
	/**
	 * 查询含有指定类型已入网设备的房间编号列表
	 * @param types 设备类型
	 * @return
	 */
	public List<Integer> selallRoomsensor(int[] types) {
		synchronized (DBHelder.LOCK) {
			List<Integer> rooms = new ArrayList<Integer>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				StringBuilder stringBuilder = new StringBuilder();
				// Builds a comma-separated list for the IN clause; for example, {3, 5} gives
				// "3,5".
				for(int i=0;i<types.length;i++){
				   	if(i==0){
				   		stringBuilder.append(types[i]);
				   	}else{
				   		stringBuilder.append(","+types[i]);
				   	}
				}
				String type = stringBuilder.toString();
				// DISTINCT lists a room once even if several matching devices are in it. Because
				// floorAndRoom.type = 1 is tested in WHERE, devices whose roomNo has no room row
				// drop out even though the join is an outer one.
				String sql ="select DISTINCT floorAndRoom.floorAndRoomNo as roomNo from deviceJoinIn,deviceInfo,deviceStatus left outer join floorAndRoom on deviceInfo.gatewayId = floorAndRoom.gatewayId  and  deviceInfo.roomNo = floorAndRoom.floorAndRoomNo where deviceJoinIn.activeType = 3 and floorAndRoom.type = 1 and deviceJoinIn.gatewayId = deviceInfo.gatewayId and deviceJoinIn.extAddr = deviceInfo.extAddr and deviceInfo.gatewayId = deviceStatus.gatewayId and  deviceInfo.deviceInfoNo = deviceStatus.deviceInfoNo and deviceInfo.deviceType in ("+type+")  and deviceInfo.gatewayId=?";
				c = db.rawQuery(sql, new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
				while (c.moveToNext()) {
					int roomno =c.getInt(c.getColumnIndex("roomNo"));
					rooms.add(roomno);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return rooms;
		}
	}
	
	/**
	 * 根据房间编号删除房间
	 * @param roomNo
	 */
	public void delRoom(int roomNo) {
		synchronized (DBHelder.LOCK) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// The delete has no type filter, so a floor row with the same number under this
			// gateway is removed too.
			db.execSQL("delete from floorAndRoom where floorAndRoomNo = ? and gatewayId=?", new Object[] {roomNo,BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if (db != null) {
				db.close();
			}
		}
	  }
	}

}
