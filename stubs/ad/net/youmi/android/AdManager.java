/*
 * Stand-in for the ad SDK, which is not rebuilt here. It keeps only the member the app calls and
 * shows no ads.
 */
package net.youmi.android;

public class AdManager {

	public static void init(String appId, String appSecret, int refreshInterval,
			boolean testMode, String version) {
	}
}
