/*
 * Holds a company number, a device number, the company name and a model code, with plain getters
 * and setters and no checks.
 */
package cc.miterio.smarthome.worldtech.bo;

public class Company {
	private int companyNo;
	private int deviceNo;
	private String company;
	private String modelCode;

	public int getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(int companyNo) {
		this.companyNo = companyNo;
	}

	public int getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(int deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getModelCode() {
		return modelCode;
	}

	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}
}
