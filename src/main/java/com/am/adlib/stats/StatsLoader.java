/*
 * Sends the StatsSender's url and entity through an HttpRequest, using the sender's context, and
 * reports the outcome back to that sender. A response calls the sender's onComplete and then
 * onSuccess. A failure or an exception calls onFailure. The completion and cancel callbacks do
 * nothing.
 */
package com.am.adlib.stats;

import com.am.adlib.network.HttpRequest;
import com.am.adlib.network.NetworkCallback;

/**
 * Posts the sender's stats request and reports the result back to it
 * @hide
 */
public class StatsLoader extends NetworkCallback 
{
	final StatsSender callback;
	
	protected StatsLoader(StatsSender callback)
	{
		super();
		this.callback = callback;
	}
	
	@Override
	protected void onFailure()
	{
		callback.onFailure();
	}
	
	@Override
	public void send()
	{
        HttpRequest req = new HttpRequest(callback.context, this);
        
        req.execute(callback.url, callback.entity);       
	}
	
	@Override
	protected void onComplete(boolean b) {}
	
	@Override
	protected void onException(Exception e)
	{
		callback.onFailure();
	}

	@Override
	protected void onCancel() {}

	@Override
	protected void onResponse(String response) 
	{
		callback.onComplete();
		callback.onSuccess();
	}
}
