/*
 * Opens a UDP socket connected to one address and port and wraps it as a PacketSink: send writes
 * the whole array as one datagram, and receive waits at most 2.5 s for one datagram.
 */
package com.bravator.sdk.protocol;

import com.bravator.sdk.protocol.transport.PacketSink;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

final class ConnectionFactory {
	static PacketSink create(String type, InetAddress address, int port) throws IOException {
		// Any other type, null included, is refused before a socket is opened.
		if (!"udp".equals(type)) {
			throw new IOException("unknown connection type " + type);
		}
		final DatagramSocket socket = new DatagramSocket();
		socket.connect(address, port);
		// shorter than the 3 s reply timeout, so that a receive is over before its command is sent again
		socket.setSoTimeout(2500);
		return new PacketSink() {
			@Override
			public void send(byte[] data) throws IOException {
				socket.send(new DatagramPacket(data, data.length));
			}

			@Override
			public int receive(byte[] buffer) throws IOException {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				return packet.getLength();
			}
		};
	}
}
