package cc.miterio.smarthome.worldtech.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.db.DBHelder;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the company table (maker and model of a device), scoped to the current gateway.
 */
public class CompanyDao {

	private DBHelder helper;

	public CompanyDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 所有公司记录编号
	 */
	public List<Integer> selAllCompanyNos() {
		synchronized (DBHelder.LOCK) {
			List<Integer> list = new ArrayList<Integer>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				c = db.rawQuery("select companyNo from company where gatewayId=? order by companyNo",
						new String[] { BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				while (c.moveToNext()) {
					list.add(c.getInt(0));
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
}
