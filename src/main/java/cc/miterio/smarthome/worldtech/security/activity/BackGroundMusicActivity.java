/*
 * Supplies IrKeyActivity's hooks for a background music remote. Grid position i is labelled with
 * the i-th entry of backgroud_music_keyNames and sends BgMusicPlayActivity.ORDERS[i], so both
 * arrays must stay the same length and order.
 */
package cc.miterio.smarthome.worldtech.security.activity;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.backgroundmusic.BgMusicPlayActivity;
import cc.miterio.smarthome.worldtech.constat.Constat;

/**
 * 红外背景音乐（类型7）：按键同BgMusicPlayActivity.ORDERS，名称见backgroud_music_keyNames
 */
public class BackGroundMusicActivity extends IrKeyActivity {
	@Override
	protected String getDeviceExtra() {
		return "musicdevice";
	}

	@Override
	protected int getKeyNamesRes() {
		return R.array.backgroud_music_keyNames;
	}

	@Override
	protected String getOrder(int index) {
		return BgMusicPlayActivity.ORDERS[index];
	}

	@Override
	protected int getDeviceType() {
		return 7;
	}

	@Override
	protected int getActivityFlag() {
		// The flag set on resume and the action whose flag -3 broadcast closes this screen.
		return Constat.BGMUSICPLAYACTIVITY;
	}

	@Override
	protected String getAction() {
		return Constat.bgmusic_action;
	}
}
