/*
 * Stand-in for the Domob ad SDK's settings, which can't be had here: the publisher id is only kept.
 */
package cn.domob.android.ads;

public class DomobAdManager {

	private static String publisherId;

	public static void setPublisherId(String id) {
		publisherId = id;
	}
}
