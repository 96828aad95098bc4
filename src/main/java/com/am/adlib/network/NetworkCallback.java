package com.am.adlib.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the library's requests. send() starts one through HttpRequest, which reports the outcome
 * to the callbacks below; each request calls complete() when it is done.
 */
public abstract class NetworkCallback {

	public abstract void send();

	protected abstract void onFailure();

	protected abstract void onException(Exception e);

	protected abstract void onResponse(String response);

	protected abstract void onComplete(boolean cancelled);

	protected abstract void onCancel();

	protected void complete(boolean cancelled) {
		complete(cancelled, 0);
	}

	/**
	 * Unless cancelled, a delay above 0 sends the request again after that many ms.
	 */
	protected void complete(boolean cancelled, int delayMs) {
		if (!cancelled && delayMs > 0) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					send();
				}
			}, delayMs);
		}
	}
}
