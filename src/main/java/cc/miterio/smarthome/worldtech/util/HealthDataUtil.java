package cc.miterio.smarthome.worldtech.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cc.miterio.smarthome.worldtech.R;

/**
 * The family members of the health record: their icons, and the selected member whose number the
 * health screens read from "MEMBERNO" in the preferences "SELECTEDMEMBER" (-1: none).
 */
public class HealthDataUtil {

	/** The member icons, imgNo 1 to 4. */
	public static final int[] MEMBER_ICONS = { R.drawable.health_member_1, R.drawable.health_member_2,
			R.drawable.health_member_3, R.drawable.health_member_4 };

	/** The icon of a member's imgNo; the default icon for one without a picture. */
	public static int getMemberSmallIcon(int imgNo) {
		if (imgNo < 1 || imgNo > MEMBER_ICONS.length) {
			return R.drawable.healthuser_acquiescein_smallicon;
		}
		return MEMBER_ICONS[imgNo - 1];
	}

	/** Makes the member the selected one and tells the screens with "changeMember". */
	public static void selectMember(Context context, int memberNo) {
		SharedPreferences.Editor editor = context.getSharedPreferences("SELECTEDMEMBER", Context.MODE_PRIVATE).edit();
		editor.putInt("MEMBERNO", memberNo);
		editor.commit();
		BroadcastUtil.sendBroadcast(context, new Intent("changeMember"));
	}
}
