/*
 * Forwards text to the info log instead of showing it on screen.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

public class BLToastShow {
	public static void info(String text) {
		BLLogUtil.info(text);
	}
}
