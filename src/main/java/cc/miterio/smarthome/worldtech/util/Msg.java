/*
 * Maps each two-letter command to the Handler message codes that resend it and time it out, so
 * both pending messages can be cancelled together when its reply arrives.
 */
package cc.miterio.smarthome.worldtech.util;

import android.os.Handler;

import cc.miterio.smarthome.worldtech.constat.What;

import java.util.HashMap;
import java.util.Map;

/**
 * The resend and timeout message codes (constat.What) of each command.
 */
public class Msg {

	/**
	 * Filled once in the static block and only read afterwards; a command not listed here has no
	 * codes.
	 */
	private static final Map<String, int[]> WHATS = new HashMap<String, int[]>();

	static {
		WHATS.put("qa", new int[] { What.QA_RESEND_WHAT, What.QA_TIMEOUT_WHAT });
		WHATS.put("qg", new int[] { What.QG_RESEND_WHAT, What.QG_TIMEOUT_WHAT });
		WHATS.put("cl", new int[] { What.CL_RESEND_WHAT, What.CL_TIMEOUT_WHAT });
		WHATS.put("cs", new int[] { What.CS_RESEND_WHAT, What.CS_TIMEOUT_WHAT });
		WHATS.put("tm", new int[] { What.TM_RESEND_WHAT, What.TM_TIMEOUT_WHAT });
		WHATS.put("dj", new int[] { What.DJ_RESEND_WHAT, What.DJ_TIMEOUT_WHAT });
		WHATS.put("dc", new int[] { What.DC_RESEND_WHAT, What.DC_TIMEOUT_WHAT });
		WHATS.put("uk", new int[] { What.UK_RESEND_WHAT, What.UK_TIMEOUT_WHAT });
		WHATS.put("iu", new int[] { What.IU_RESEND_WHAT, What.IU_TIMEOUT_WHAT });
		WHATS.put("cp", new int[] { What.CP_RESEND_WHAT, What.CP_TIMEOUT_WHAT });
		WHATS.put("sa", new int[] { What.SA_RESEND_WHAT, What.SA_TIMEOUT_WHAT });
		WHATS.put("ic", new int[] { What.IC_RESEND_WHAT, What.IC_TIMEOUT_WHAT });
		WHATS.put("am", new int[] { What.AM_RESEND_WHAT, What.AM_TIMEOUT_WHAT });
		WHATS.put("rs", new int[] { What.RS_RESEND_WHAT, What.RS_TIMEOUT_WHAT });
		WHATS.put("zn", new int[] { What.ZN_RESEND_WHAT, What.ZN_TIMEOUT_WHAT });
		WHATS.put("ms", new int[] { What.MS_RESEND_WHAT, What.MS_TIMEOUT_WHAT });
		WHATS.put("us", new int[] { What.US_RESEND_WHAT, What.US_TIMEOUT_WHAT });
	}

	/** Removes the pending resend and timeout messages of cmd from handler. */
	public static void remove(Handler handler, String cmd) {
		// An unlisted or null cmd gets null from the map and removes nothing.
		int[] whats = WHATS.get(cmd);
		if (whats != null) {
			for (int what : whats) {
				// removeMessages drops every queued message with this code, so two requests of the
				// same command in flight share one resend and one timeout.
				handler.removeMessages(what);
			}
		}
	}
}
