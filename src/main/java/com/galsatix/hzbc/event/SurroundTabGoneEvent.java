/*
 * Event object that carries one boolean tab-gone flag; the constructor sets it and only a getter
 * reads it.
 */
package com.galsatix.hzbc.event;

public class SurroundTabGoneEvent {

    public SurroundTabGoneEvent(boolean isTabGone) {
        this.isSurroundTabGone = isTabGone;
    }

    private boolean isSurroundTabGone;

    public boolean getSurroundTabGone(){
        return isSurroundTabGone;
    }
}
