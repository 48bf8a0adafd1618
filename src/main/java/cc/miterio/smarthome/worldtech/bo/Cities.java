package cc.miterio.smarthome.worldtech.bo;

import java.util.List;

/** City search result of the weather service (read with fastjson). */
public class Cities {
	public List<Cityinfo> c;
}
