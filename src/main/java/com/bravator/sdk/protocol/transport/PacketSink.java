package com.bravator.sdk.protocol.transport;

import java.io.IOException;

public interface PacketSink {
	void send(byte[] data) throws IOException;

	/** Receives one packet into buffer and returns its length. */
	int receive(byte[] buffer) throws IOException;
}
