package cc.miterio.smarthome.worldtech.backgroundmusic;

/**
 * 第二种型号的背景音乐（类型273），按键与键值同BgMusicPlayActivity
 */
public class TwoBgMusicPlayActivity extends BgMusicPlayActivity {
}
