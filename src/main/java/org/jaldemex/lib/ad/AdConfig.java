/*
 * Ad settings; s_adProvider is not final, and tests set it.
 */
package org.jaldemex.lib.ad;

public class AdConfig {
	public static final boolean NES_IS_UPGRADE = true;
	public static String s_adProvider = "points";
	public static final int AD_THRESHOLD = 100;
}
