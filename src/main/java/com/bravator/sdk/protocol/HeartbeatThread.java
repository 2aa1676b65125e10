/*
 * A daemon thread that, every 2 s, queues a single zero byte on the worker's handler as an
 * enum_SEND_NO_RECV message, skipping ticks while that handler is null; it ends only when
 * interrupted.
 */
package com.bravator.sdk.protocol;

import com.bravator.sdk.protocol.cmd.CommandType;
import com.bravator.sdk.protocol.cmd.CommandUtils;

final class HeartbeatThread extends Thread {
	private final ProtocolWorker mWorker;

	HeartbeatThread(ProtocolWorker worker) {
		mWorker = worker;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (true) {
				Thread.sleep(2000);
				if (mWorker.workerHandler != null) {
					mWorker.workerHandler.obtainMessage(CommandType.enum_SEND_NO_RECV.getCode(), new byte[] {0}).sendToTarget();
				}
			}
		} catch (InterruptedException e) {
			CommandUtils.logException(e);
		}
	}
}
