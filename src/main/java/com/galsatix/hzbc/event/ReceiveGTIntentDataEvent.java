/*
 * Event object that wraps one push message string, set once by the constructor.
 */
package com.galsatix.hzbc.event;

public class ReceiveGTIntentDataEvent {

    public ReceiveGTIntentDataEvent(String msg) {
        pushMsg = msg;
    }

    private String pushMsg;

    public String getPushMsg(){
        return pushMsg;
    }
}
