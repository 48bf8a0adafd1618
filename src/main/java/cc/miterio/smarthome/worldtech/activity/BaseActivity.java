package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;

/**
 * Common superclass of the app's plain screens.
 */
public class BaseActivity extends Activity {
}
