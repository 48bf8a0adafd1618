package cc.miterio.smarthome.worldtech.dao;

import android.content.Context;

import cc.miterio.smarthome.worldtech.db.DBHelder;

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
		return helper.selNos("company", "companyNo");
	}
}
