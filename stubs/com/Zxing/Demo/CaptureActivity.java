/*
 * A plain stand-in for the ZXing demo's camera scanner, CaptureActivity. It opens no camera: it
 * finishes at once with RESULT_OK and the scanned text in the result extra "id", the text being
 * the value of key "scan_text" in the SharedPreferences file "standin_scanner". With no such value
 * nothing was scanned, and it finishes with RESULT_CANCELED.
 */
package com.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	public static final String PREFS = "standin_scanner";
	public static final String KEY_SCAN_TEXT = "scan_text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_SCAN_TEXT, null);
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("id", text);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
