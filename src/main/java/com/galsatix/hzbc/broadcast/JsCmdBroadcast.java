/*
 * Receives a broadcast whose string extra holds JSON, parses it and reads its integer "type"
 * field; malformed JSON or a missing "type" only prints a stack trace.
 */
package com.galsatix.hzbc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCmdBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("");
        // With no extra there is nothing to parse, so the broadcast is dropped.
        if (message == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            // No command types are handled yet; the type is only read
            int type = json.getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
