/*
 * Event object with no fields; its type alone is the message.
 */
package com.galsatix.hzbc.event;

public class ParkingOverTimeEvent {

    public ParkingOverTimeEvent() {
    }
}
