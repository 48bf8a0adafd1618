/*
 * One entry of Cities.c; only the city name is kept, in a public field.
 */
package cc.miterio.smarthome.worldtech.bo;

public class Cityinfo {
	public String cityName;
}
