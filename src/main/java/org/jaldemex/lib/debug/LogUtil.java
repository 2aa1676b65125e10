/*
 * t writes the message to the Android log at debug level.
 */
package org.jaldemex.lib.debug;

import android.util.Log;

public class LogUtil {
	public static void t(String tag, String msg) {
		Log.d(tag, msg);
	}
}
