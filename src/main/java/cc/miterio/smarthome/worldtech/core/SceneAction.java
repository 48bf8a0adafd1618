package cc.miterio.smarthome.worldtech.core;

/**
 * Which devices belong in a room's all-on / all-off scenes.
 */
public class SceneAction {

	/**
	 * True for devices that are simply switched on and off: on/off and dimmer switches, sockets,
	 * lights, dimmable and colour lights and night lights (by appDeviceId, as in
	 * DeviceTool.setDeviceType).
	 */
	public static boolean isAddScene(int appDeviceId) {
		switch (appDeviceId) {
		case 0:
		case 1:
		case 2:
		case 35:
		case 256:
		case 257:
		case 258:
		case 259:
		case 264:
			return true;
		default:
			return false;
		}
	}
}
