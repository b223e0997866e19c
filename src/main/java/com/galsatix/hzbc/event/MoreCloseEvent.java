/*
 * Event object that carries one integer index, fixed when it is created.
 */
package com.galsatix.hzbc.event;

public class MoreCloseEvent {
    public MoreCloseEvent(int index){
        this.index = index;
    }

    private int index;

    public int getIndex() {
        return index;
    }
}
