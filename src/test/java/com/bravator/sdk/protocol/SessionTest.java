/*
 * Runs real Sessions against a local UDP server thread and checks each send mode, the heartbeat
 * and the error path.
 */
package com.bravator.sdk.protocol;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bravator.sdk.protocol.cmd.CommandType;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	static StubServer sServer;
	BlockingQueue<Message> mMessages = new LinkedBlockingQueue<>();

	Session start() throws Exception {
		// The server binds a fixed port, so it is started once and shared by every test.
		if (sServer == null) {
			sServer = new StubServer();
			sServer.start();
		}
		System.setProperty("protocol.server", "localhost");
		HandlerThread thread = new HandlerThread("listener");
		thread.start();
		// Each message is copied, because the handler's original is recycled after dispatch.
		Session session = new Session(new Handler(thread.getLooper(), m -> mMessages.add(Message.obtain(m))));
		session.start();
		return session;
	}

	Message next() throws Exception {
		return mMessages.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void exchangesInEachMode() throws Exception {
		Session session = start();
		// A first byte of 0 gets no echo; only its arrival at the server is checked below.
		session.send(CommandType.enum_SEND_NO_RECV, new byte[] {0, 1});
		session.send(CommandType.enum_SEND_ASYNC, new byte[] {2});
		Message reply = next();
		assertEquals(CommandType.enum_SEND_ASYNC.getCode(), reply.what);
		assertArrayEquals(new byte[] {2}, (byte[]) reply.obj);
		assertArrayEquals(new byte[] {3, 3}, session.sendSync(new byte[] {3, 3}));
		// The server echoes {4}, and the enum_RECV message below collects that echo.
		session.send(CommandType.enum_SEND_NO_RECV, new byte[] {4});
		session.send(CommandType.enum_RECV, null);
		reply = next();
		assertEquals(CommandType.enum_RECV.getCode(), reply.what);
		assertArrayEquals(new byte[] {4}, (byte[]) reply.obj);
		assertTrue(sServer.mReceived.contains(ByteBuffer.wrap(new byte[] {0, 1})));
		// Waits longer than the 2 s heartbeat, so a {0} beat has reached the server.
		Thread.sleep(2500);
		assertTrue(sServer.mReceived.contains(ByteBuffer.wrap(new byte[] {0})));
	}

	@Test
	public void unansweredCommandsEndInErrorAndAReplyResetsRetries() throws Exception {
		Session session = start();
		// A leading 0 gets no echo, so the retries run out and end in ERROR.
		session.send(CommandType.enum_SEND_ASYNC, new byte[] {0, 2});
		assertEquals(Session.ERROR, next().what);
		assertArrayEquals(new byte[] {5}, session.sendSync(new byte[] {5}));
		// The echoed sync reply has reset the retry count.
		assertEquals(0, session.retries);
		assertNull(session.sendSync(new byte[] {0, 3}));
	}
}
