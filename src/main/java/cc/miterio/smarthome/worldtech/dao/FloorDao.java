package cc.miterio.smarthome.worldtech.dao;

import android.content.Context;

import cc.miterio.smarthome.worldtech.bo.Floor;
import cc.miterio.smarthome.worldtech.bo.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The floors: the floorAndRoom rows whose type is not 1. RoomDao owns that table and already
 * builds the Floor objects; this reads through it.
 */
public class FloorDao {

	private RoomDao roomDao;

	public FloorDao(Context context) {
		roomDao = new RoomDao(context);
	}

	/**
	 * 所有楼层, 按楼层编号
	 */
	public List<Floor> selAllFloor() {
		Map<Integer, Floor> floors = new TreeMap<Integer, Floor>();
		roomDao.selAllRoom(floors, new TreeMap<Integer, Room>());
		return new ArrayList<Floor>(floors.values());
	}
}
