/*
 * Owns the protocol state shared with ProtocolHandler, plus a looper thread. The constructor opens
 * a UDP connection and starts a HeartbeatThread. run() installs a ProtocolHandler on this thread
 * and hands it to the Session, so no handler exists until the thread is started.
 */
package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravator.sdk.protocol.transport.PacketSink;

import java.io.IOException;
import java.net.InetAddress;
import java.util.TimerTask;

/**
 * @ClassName: ProtocolWorker
 * @Description: 协议实现部分
 * 
 */
public final class ProtocolWorker extends Thread {

	// unused empty byte tables
	private static final byte[] EMPTY_PREFIX = new byte[]{};
	private static final byte[] EMPTY_BODY = new byte[]{};
	private static final byte[] EMPTY_SUFFIX = new byte[]{};

	/**
	 * A fixed 65535-byte buffer that the handler checks for a payload after a synchronous wait.
	 */
	byte[] receiveBuffer = new byte[65535];
	int messageCount;
	/**
	 * A zero-length array used only as the monitor for the synchronous send wait.
	 */
	byte[] waitLock = new byte[0];

	Message pendingMessage;
	Handler replyHandler;
	TimerTask timeoutTask;

	Handler workerHandler;
	PacketSink connection;
	Session session;
	boolean ready;

	public ProtocolWorker(Session session) throws IOException {		
		this.session = session;
		this.ready = false;
		this.messageCount = 0;

		this.connect();
		new HeartbeatThread(this).start();
	}

	final void connect() throws IOException {
		this.connection = ConnectionFactory.create("udp",InetAddress.getByName(System.getProperty("protocol.server", "protocol-server.example")),23925);
	}

	public final void resetRetries() {
		this.session.retries = 0;
	}

	@Override
	public final void run() {
		Looper.prepare();

		// Must follow Looper.prepare(), because a Handler binds to the looper of the thread that
		// creates it.
		this.workerHandler = new ProtocolHandler(this);
		this.session.setHandler(this.workerHandler);

		synchronized (this.session.started) {
			this.session.started = true;
		}

		Looper.loop();
	}


}
