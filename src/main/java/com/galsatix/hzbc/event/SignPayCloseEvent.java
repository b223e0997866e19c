/*
 * Event object that carries one boolean close flag for the sign-pay screen; it is set once and
 * only read afterwards.
 */
package com.galsatix.hzbc.event;

public class SignPayCloseEvent {

    public SignPayCloseEvent(boolean iscloseSignPayActivity) {
        this.isCloseSignPayActivity = iscloseSignPayActivity;
    }

    private boolean isCloseSignPayActivity;

    public boolean getSignPayClose(){
        return isCloseSignPayActivity;
    }
}
