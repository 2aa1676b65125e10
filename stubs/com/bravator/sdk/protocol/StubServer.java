package com.bravator.sdk.protocol;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Stand-in for the protocol server: on UDP port 23925 of loopback it keeps each datagram and echoes it to its sender, unless its first byte is 0. */
public final class StubServer extends Thread {
	public final List<ByteBuffer> mReceived = new Vector<>();
	private final DatagramSocket mSocket;

	public StubServer() throws IOException {
		mSocket = new DatagramSocket(23925, InetAddress.getLoopbackAddress());
		setDaemon(true);
	}

	@Override
	public void run() {
		byte[] buffer = new byte[65535];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				mSocket.receive(packet);
				mReceived.add(ByteBuffer.wrap(Arrays.copyOf(buffer, packet.getLength())));
				if (buffer[0] != 0) {
					mSocket.send(packet);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
