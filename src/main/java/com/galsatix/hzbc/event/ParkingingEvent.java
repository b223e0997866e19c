/*
 * Event object that carries one boolean parking flag; nothing changes it after construction.
 */
package com.galsatix.hzbc.event;

public class ParkingingEvent {

    public ParkingingEvent(boolean isParkingin) {
        isParkinging = isParkingin;
    }

    private boolean isParkinging;

    public boolean getParking(){
        return isParkinging;
    }
}
