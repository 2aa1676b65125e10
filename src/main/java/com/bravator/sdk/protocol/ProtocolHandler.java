package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.Message;

import com.bravator.sdk.protocol.cmd.CommandType;
import com.bravator.sdk.protocol.cmd.CommandUtils;

import java.util.Timer;

final class ProtocolHandler extends Handler {
	private ProtocolWorker tss;

	ProtocolHandler(ProtocolWorker protocolWorker) {
		this.tss = protocolWorker;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			byte[] data = (byte[]) message.obj;
			if (data != null && data.length > 0) {
				if (this.tss.connection != null) {
					this.tss.connection.send(data);
				}
			}

			if (message.what == CommandType.enum_SEND_NO_RECV.getCode()) {
				// just send a data packet, no respond expected
			} else if (message.what == CommandType.enum_SEND_ASYNC.getCode()) {
				this.tss.pendingMessage = new Message();
				this.tss.pendingMessage.copyFrom(message);

				if (this.tss.replyHandler != null) {
					this.tss.session.clearPending();
					this.tss.session.timer = new Timer();
					this.tss.session.pendingCount++;
					this.tss.messageCount++;
					this.tss.timeoutTask = new ResponseTimeoutTask(this.tss);
					this.tss.session.timer.schedule(this.tss.timeoutTask,3000L);

					Message msg = this.tss.replyHandler.obtainMessage();
					msg.what = message.what;
					this.tss.replyHandler.sendMessage(msg);
				} else {
					// illegal, miss reply handler
				}
			} else if (message.what == CommandType.enum_SEND_SYNC.getCode()) {
				this.tss.pendingMessage = new Message();
				this.tss.pendingMessage.copyFrom(message);

				if (this.tss.replyHandler != null) {
					this.tss.session.clearPending();
					this.tss.session.timer = new Timer();
					this.tss.session.pendingCount++;
					this.tss.timeoutTask = new ResponseTimeoutTask(this.tss);

					this.tss.session.timer.schedule(this.tss.timeoutTask, 3000L);

					synchronized (Session.lock) {
						synchronized (this.tss.waitLock) {
							try {
								Message msg = tss.replyHandler.obtainMessage();
								msg.what = message.what;
								tss.replyHandler.sendMessage(msg);

								this.tss.waitLock.wait(2900L);
							} catch (InterruptedException e) {								
								CommandUtils.logException(e);
							}
						}

						if (!CommandUtils.hasPayload(this.tss.receiveBuffer)) {
							Session.lock.notify();
						}
					}
				}
			} else if (message.what == CommandType.enum_RECV.getCode()) {
				// notify_continue recv, add pending count
				this.tss.messageCount++;

				Message msg = this.tss.replyHandler.obtainMessage();
				msg.what = message.what;
				this.tss.replyHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			tss.session.onError();
		}
	}
}
