/*
 * Reports how long the service has been on to a usage endpoint and saves the user id the server
 * returns. The JSON body, holding the app id, the stored user id and elapsedSeconds, is built once
 * in the constructor, so the time sent is the value at construction, not at send. A failed or
 * thrown request increments the ess error counter and completes without cancelling. A response
 * whose result is success writes its user_id to KEY_USER_ID.
 */
package com.am.adlib;

import com.am.adlib.network.HttpRequest;
import com.am.adlib.network.NetworkCallback;
import com.am.adlib.stats.StatsCollector;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

class UsageReporter extends NetworkCallback {

    final FocusService service;

    /**
     * Read from prefs before buildEntity embeds it; 0 when no id has been stored yet.
     */
    private int userId;
    private StringEntity entity;

    UsageReporter(FocusService service) {
        this.service = service;

        try {
            userId = Prefs.getInt(service, Prefs.PREFS_DATA, Prefs.KEY_USER_ID);
            // buildEntity must run after userId is loaded; if building fails, entity stays null
            // and send does nothing.
            entity = buildEntity();
        } catch (Exception e) {}
    }

    private StringEntity buildEntity() {
        StringEntity entity = null;

        try {
            JSONObject obj = new JSONObject();

            obj.put("app_id", Ad.appId);
            obj.put("user_id", userId);
            obj.put("time_on", service.elapsedSeconds);

            entity = new StringEntity(obj.toString());
            // Marks the body as JSON; a plain StringEntity would otherwise be sent as text/plain.
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {}

        return entity;
    }

    @Override
    protected void onFailure() {
        StatsCollector.incrementEssErrors(service);
        onComplete(false);
    }

    @Override
    public void send() {
        try {
            if (entity != null) {
                HttpRequest request = new HttpRequest(service, this);
                request.execute("http://usagehub.example/usage", entity);
            }
        } catch (Exception e) {}
    }

    @Override
    protected void onException(Exception e) {
        StatsCollector.incrementEssErrors(service);
        onComplete(false);
    }

    @Override
    protected void onResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            String result = obj.getString("result");

            // Any other result leaves the stored id unchanged; a missing result or user_id field
            // makes the JSON call throw into the catch.
            if (result.equals("success")) {
                int userId = obj.getInt("user_id");
                Prefs.putInt(service, Prefs.PREFS_DATA, Prefs.KEY_USER_ID, userId);
            }
        } catch (Exception e) {
            onComplete(false);
        }
    }

    @Override
    protected void onComplete(boolean cancel) {
        complete(cancel);
    }

    @Override
    protected void onCancel() {
        onComplete(true);
    }
}
