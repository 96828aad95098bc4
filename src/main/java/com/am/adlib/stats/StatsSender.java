package com.am.adlib.stats;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * Base for senders that post a JSON body to a fixed URL through a StatsLoader. The constructor
 * stores its arguments, creates the transport and then calls send, so every construction starts a
 * send at once. Subclasses build the body with setBody and update their failure counts in
 * onSuccess and onFailure.
 */
public abstract class StatsSender {
	
	/**
	 * Subclasses stop retrying once their stored failure count reaches this value.
	 */
	protected final int retryLimit = 5; // we will try send 5 times.
	protected Context context = null; // in context current preferences fetches
	protected int appId = 0;
	protected StatsLoader transport = null;
	String url = "";
	
	// stores payload 
	protected StringEntity entity = null;
	
	public StatsSender(Context context, int appId, String url) {
		this.context = context;
		this.appId = appId;
		this.url = url;
		transport = new StatsLoader(this);
		// This runs before the subclass constructor body and its field initializers, so a subclass
		// send may rely only on fields set above.
		send();
	}
	
	protected abstract void onSuccess();

	protected abstract void onFailure(); 

	protected abstract void onComplete(); 
	
	
	/**
	 * Replaces any earlier body and marks it as JSON through the Content-Type header.
	 */
	protected void setBody(String contents) throws UnsupportedEncodingException {
		entity = new StringEntity(contents);
		entity.setContentType(new BasicHeader("Content-Type", "application/json"));
	}
	
	protected abstract void send();
	
}
