package com.bravator.sdk.protocol.cmd;

import android.util.Log;

public final class CommandUtils {
	public static void logException(Exception e) {
		Log.w("protocol", e);
	}

	/** True when the zero-filled buffer has received something. */
	public static boolean hasPayload(byte[] buffer) {
		for (byte b : buffer) {
			if (b != 0) {
				return true;
			}
		}
		return false;
	}
}
