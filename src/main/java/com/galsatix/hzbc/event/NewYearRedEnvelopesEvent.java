/*
 * Event object that carries one boolean red-envelope flag; the constructor sets it and only a
 * getter reads it.
 */
package com.galsatix.hzbc.event;

public class NewYearRedEnvelopesEvent {

    public NewYearRedEnvelopesEvent(boolean flag) {
        isNewYearRedEnvelopes = flag;
    }

    private boolean isNewYearRedEnvelopes;

    public boolean getNewYearRedEnvelopes(){
        return isNewYearRedEnvelopes;
    }
}
