/*
 * Codes are the ordinals 0 to 3, so reordering the constants changes them.
 */
package com.bravator.sdk.protocol.cmd;

public enum CommandType {
	enum_SEND_NO_RECV, enum_SEND_ASYNC, enum_SEND_SYNC, enum_RECV;

	public int getCode() {
		return ordinal();
	}
}
