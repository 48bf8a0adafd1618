/*
 * Stand-in for the TUTK IOTC SDK's LAN search result, written from the app's callers: one camera
 * that answered Camera.SearchLAN(), its UID as bytes.
 */
package com.tutk.IOTC;

public class st_LanSearchInfo {
	public byte[] UID;
}
