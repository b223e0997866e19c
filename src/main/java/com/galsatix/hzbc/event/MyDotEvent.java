/*
 * Event object that carries one boolean dot flag, fixed when it is created.
 */
package com.galsatix.hzbc.event;

public class MyDotEvent {

    public MyDotEvent(boolean isMyDot) {
        this.hasDot = isMyDot;
    }

    private boolean hasDot;

    public boolean getMyDot(){
        return hasDot;
    }
}
