package com.am.adlib.network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

/**
 * One request, run off the main thread: execute(url) GETs, execute(url, entity) POSTs the entity.
 * A 2xx body goes to onResponse; no network or another status to onFailure; an exception to
 * onException; a cancel to onCancel. The callbacks run on the main thread.
 */
public class HttpRequest extends AsyncTask<Object, Void, String> {

	private final Context context;
	private final NetworkCallback callback;
	private Exception error;

	public HttpRequest(Context context, NetworkCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void execute(String url) {
		execute(url, null);
	}

	public void execute(String url, HttpEntity entity) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, url, entity);
	}

	@Override
	protected String doInBackground(Object... params) {
		try {
			if (!NetworkUtils.isConnected(context)) return null;

			HttpURLConnection c = (HttpURLConnection) new URL((String) params[0]).openConnection();
			HttpEntity entity = (HttpEntity) params[1];
			if (entity != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", entity.getContentType().getValue());
				OutputStream out = c.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			if (c.getResponseCode() / 100 != 2) return null;

			InputStream in = c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		if (error != null) callback.onException(error);
		else if (response == null) callback.onFailure();
		else callback.onResponse(response);
	}

	@Override
	protected void onCancelled() {
		callback.onCancel();
	}
}
