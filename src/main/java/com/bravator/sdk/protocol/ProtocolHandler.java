/*
 * Runs on the worker's looper thread and turns each queued Message into a packet send plus
 * bookkeeping. The byte payload in obj goes out over the worker's connection, and then the what
 * code decides whether to arm a 3000 ms response timeout, notify the reply handler, or block
 * awaiting a reply. All state is read from and written to the shared ProtocolWorker and its
 * Session.
 */
package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.Message;

import com.bravator.sdk.protocol.cmd.CommandType;
import com.bravator.sdk.protocol.cmd.CommandUtils;

import java.util.Timer;

final class ProtocolHandler extends Handler {
	private ProtocolWorker worker;

	ProtocolHandler(ProtocolWorker protocolWorker) {
		this.worker = protocolWorker;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			// obj must be a byte array or null; any other type throws ClassCastException, which
			// the outer catch reports through session.onError().
			byte[] data = (byte[]) message.obj;
			if (data != null && data.length > 0) {
				if (this.worker.connection != null) {
					this.worker.connection.send(data);
				}
			}

			if (message.what == CommandType.enum_SEND_NO_RECV.getCode()) {
				// just send a data packet, no respond expected
			} else if (message.what == CommandType.enum_SEND_ASYNC.getCode()) {
				// A copy is kept because the looper recycles the dispatched Message once
				// handleMessage returns.
				this.worker.pendingMessage = new Message();
				this.worker.pendingMessage.copyFrom(message);

				if (this.worker.replyHandler != null) {
					this.worker.session.clearPending();
					this.worker.session.timer = new Timer();
					this.worker.session.pendingCount++;
					this.worker.messageCount++;
					this.worker.timeoutTask = new ResponseTimeoutTask(this.worker);
					this.worker.session.timer.schedule(this.worker.timeoutTask,3000L);

					Message msg = this.worker.replyHandler.obtainMessage();
					msg.what = message.what;
					this.worker.replyHandler.sendMessage(msg);
				} else {
					// illegal, miss reply handler
				}
			} else if (message.what == CommandType.enum_SEND_SYNC.getCode()) {
				this.worker.pendingMessage = new Message();
				this.worker.pendingMessage.copyFrom(message);

				if (this.worker.replyHandler != null) {
					this.worker.session.clearPending();
					this.worker.session.timer = new Timer();
					this.worker.session.pendingCount++;
					this.worker.timeoutTask = new ResponseTimeoutTask(this.worker);

					this.worker.session.timer.schedule(this.worker.timeoutTask, 3000L);

					synchronized (Session.lock) {
						synchronized (this.worker.waitLock) {
							try {
								Message msg = worker.replyHandler.obtainMessage();
								msg.what = message.what;
								worker.replyHandler.sendMessage(msg);

								// Both locks are held while posting and waiting, but wait releases
								// only waitLock. Session.lock therefore stays held for up to 2900
								// ms, just under the 3000 ms timeout scheduled above, and this
								// looper thread handles no other message meanwhile.
								this.worker.waitLock.wait(2900L);
							} catch (InterruptedException e) {								
								CommandUtils.logException(e);
							}
						}

						if (!CommandUtils.hasPayload(this.worker.receiveBuffer)) {
							Session.lock.notify();
						}
					}
				}
			} else if (message.what == CommandType.enum_RECV.getCode()) {
				// notify_continue recv, add pending count
				this.worker.messageCount++;

				Message msg = this.worker.replyHandler.obtainMessage();
				msg.what = message.what;
				this.worker.replyHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Failures from casting, sending or scheduling go to the session instead of escaping
			// the looper.
			worker.session.onError();
		}
	}
}
