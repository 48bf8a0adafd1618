package cc.miterio.smarthome.worldtech.bo;

/** Current weather of the weather service (read with fastjson): day/night codes and names, temperature. */
public class NowWearth {
	public String fa;
	public String faName;
	public String fb;
	public String fbName;
	public String temp;
}
