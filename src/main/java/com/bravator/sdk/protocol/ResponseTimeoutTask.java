/*
 * Each run raises the session's retry count; once the count passes 3 the session reports an error,
 * and otherwise the worker's pending message is queued again unchanged.
 */
package com.bravator.sdk.protocol;

import java.util.TimerTask;

final class ResponseTimeoutTask extends TimerTask {
	private final ProtocolWorker mWorker;

	ResponseTimeoutTask(ProtocolWorker worker) {
		mWorker = worker;
	}

	@Override
	public void run() {
		if (++mWorker.session.retries > 3) {
			mWorker.session.onError();
		} else {
			mWorker.workerHandler.obtainMessage(mWorker.pendingMessage.what, mWorker.pendingMessage.obj).sendToTarget();
		}
	}
}
