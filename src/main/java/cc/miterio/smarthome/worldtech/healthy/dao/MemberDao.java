/*
 * Reads, adds and edits family member rows of the current gateway, each keyed by memberNo within a
 * gatewayId. Both lookups go through selMembers, which chooses between a whole-gateway query and a
 * single-member query. Insert and update share values() for the profile columns. Each method holds
 * DBHelder.LOCK and opens and closes its own database. Failures are printed and reported as an
 * empty list, null, or 1.
 */
package cc.miterio.smarthome.worldtech.healthy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.healthy.bo.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the member table (the family members of the health record), scoped to the
 * current gateway.
 */
public class MemberDao {

	private DBHelder helper;

	public MemberDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 所有成员, 按成员编号
	 */
	public List<Member> selAllMember() {
		return selMembers(null);
	}

	/**
	 * 按成员编号查询, 无则为null
	 */
	public Member selMemberByMemberNo(int memberNo) {
		// If several rows share the number, only the first is returned. A failed query also yields
		// null, because the list stays empty.
		List<Member> list = selMembers(String.valueOf(memberNo));
		return list.size() > 0 ? list.get(0) : null;
	}

	/** Members of the current gateway, all of them when memberNo is null. */
	private List<Member> selMembers(String memberNo) {
		synchronized (DBHelder.LOCK) {
			List<Member> list = new ArrayList<Member>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				String gatewayId = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
				// With null, every member of the gateway is selected and sorted by memberNo. With
				// any other value, only that number is selected, with no order clause.
				if (memberNo == null) {
					c = db.rawQuery("select * from member where gatewayId=? order by memberNo", new String[] { gatewayId });
				} else {
					c = db.rawQuery("select * from member where memberNo=? and gatewayId=?", new String[] { memberNo, gatewayId });
				}
				while (c.moveToNext()) {
					Member member = new Member();
					member.setMemberNo(c.getInt(c.getColumnIndex("memberNo")));
					member.setName(c.getString(c.getColumnIndex("name")));
					member.setHeight(c.getInt(c.getColumnIndex("height")));
					member.setBirthYear(c.getInt(c.getColumnIndex("birthYear")));
					member.setBirthMonth(c.getInt(c.getColumnIndex("birthMonth")));
					member.setBirthDay(c.getInt(c.getColumnIndex("birthDay")));
					member.setImgNo(c.getInt(c.getColumnIndex("imgNo")));
					member.setRole(c.getInt(c.getColumnIndex("role")));
					member.setSex(c.getInt(c.getColumnIndex("sex")));
					list.add(member);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return list;
		}
	}

	/**
	 * 添加成员; 0 成功, 1 失败
	 */
	public int insMember(Member member) {
		synchronized (DBHelder.LOCK) {
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = values(member);
				// memberNo is set only here. values() omits it, so updMember never renumbers a
				// member.
				cv.put("memberNo", member.getMemberNo());
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				// insert returns -1 for a rejected row, which leaves rc at 1. Any row id of 0 or
				// more counts as written.
				if (db.insert("member", null, cv) >= 0) {
					rc = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return rc;
		}
	}

	/**
	 * 修改成员(按成员编号); 0 成功, 1 失败
	 */
	public int updMember(Member member) {
		synchronized (DBHelder.LOCK) {
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				// The match includes gatewayId, so a member of another gateway with the same
				// number is left untouched. Zero rows matched returns 1.
				if (db.update("member", values(member), "memberNo=? and gatewayId=?", new String[] {
						String.valueOf(member.getMemberNo()), BoYunApplication.getInstance().getGateway().getUdpGatewayId() }) > 0) {
					rc = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return rc;
		}
	}

	/**
	 * Profile columns only. The key columns memberNo and gatewayId are added by insMember alone.
	 */
	private ContentValues values(Member member) {
		ContentValues cv = new ContentValues();
		cv.put("name", member.getName());
		cv.put("height", member.getHeight());
		cv.put("birthYear", member.getBirthYear());
		cv.put("birthMonth", member.getBirthMonth());
		cv.put("birthDay", member.getBirthDay());
		cv.put("imgNo", member.getImgNo());
		cv.put("role", member.getRole());
		cv.put("sex", member.getSex());
		return cv;
	}
}
