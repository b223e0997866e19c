/*
 * Event object that carries one boolean close flag for the surround fragment; it is set once and
 * only read.
 */
package com.galsatix.hzbc.event;

public class SurroundBackEvent {

    public SurroundBackEvent(boolean isClose) {
        this.isCloseSurroundFragment = isClose;
    }

    private boolean isCloseSurroundFragment;

    public boolean getSurroundBack(){
        return isCloseSurroundFragment;
    }
}
