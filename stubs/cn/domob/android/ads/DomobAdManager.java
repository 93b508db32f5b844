/*
 * Stand-in for the Domob ad SDK's error codes. Not the real SDK.
 */
package cn.domob.android.ads;

public class DomobAdManager {
	public enum ErrorCode {
		NETWORK_ERROR, NO_FILL, INTERNAL_ERROR
	}
}
