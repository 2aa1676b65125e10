/*
 * Sends commands through a ProtocolWorker and handles their replies on a separate "reply"
 * HandlerThread. start creates the worker and the reply handler, then spins until started turns
 * true. send posts to the handler given by setHandler, so it must follow that call. onReply reads
 * one datagram per message, forwards other replies to the listener under the same what, and hands
 * an enum_SEND_SYNC reply to the thread blocked in sendSync.
 */
package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bravator.sdk.protocol.cmd.CommandType;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Timer;

public final class Session {
	/** The listener's Message.what for an error. */
	public static final int ERROR = -1;
	static final Object lock = new Object();

	int retries;
	/**
	 * Volatile, so the spinning loop in start sees a write made on another thread.
	 */
	volatile Boolean started = false;
	Timer timer;
	int pendingCount;

	private final Handler mListener;
	private Handler mHandler;
	private ProtocolWorker mWorker;
	private byte[] mReply;

	public Session(Handler listener) {
		mListener = listener;
	}

	public void start() throws IOException, InterruptedException {
		mWorker = new ProtocolWorker(this);
		HandlerThread thread = new HandlerThread("reply");
		thread.start();
		mWorker.replyHandler = new Handler(thread.getLooper(), this::onReply);
		mWorker.start();
		while (!started) {
			Thread.sleep(10);
		}
	}

	public void send(CommandType type, byte[] data) {
		mHandler.obtainMessage(type.getCode(), data).sendToTarget();
	}

	public byte[] sendSync(byte[] data) throws InterruptedException {
		synchronized (lock) {
			mReply = null;
			send(CommandType.enum_SEND_SYNC, data);
			lock.wait();
			return mReply;
		}
	}

	void setHandler(Handler handler) {
		mHandler = handler;
	}

	void clearPending() {
		if (timer != null) {
			timer.cancel();
		}
		Arrays.fill(mWorker.receiveBuffer, (byte) 0);
	}

	void onError() {
		mListener.sendEmptyMessage(ERROR);
	}

	private boolean onReply(Message message) {
		try {
			// Copies only the received length, so a 2-byte datagram gives a 2-byte reply.
			byte[] reply = Arrays.copyOf(mWorker.receiveBuffer, mWorker.connection.receive(mWorker.receiveBuffer));
			if (timer != null) {
				timer.cancel();
			}
			mWorker.resetRetries();
			if (message.what != CommandType.enum_SEND_SYNC.getCode()) {
				mListener.obtainMessage(message.what, reply).sendToTarget();
				return true;
			}
			mReply = reply;
			synchronized (mWorker.waitLock) {
				mWorker.waitLock.notify();
			}
			synchronized (lock) {
				lock.notify();
			}
		} catch (SocketTimeoutException e) {
			// ResponseTimeoutTask sends the command again
		} catch (IOException e) {
			onError();
		}
		return true;
	}
}
