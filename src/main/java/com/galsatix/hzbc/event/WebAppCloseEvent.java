/*
 * Event object that carries one boolean close flag for the web app; the constructor sets it and
 * only a getter reads it.
 */
package com.galsatix.hzbc.event;

public class WebAppCloseEvent {

    private boolean isCloseWebApp;

    public WebAppCloseEvent(boolean isCloseWebApp){
        this.isCloseWebApp = isCloseWebApp;
    }

    public boolean getCloseWebApp(){
        return isCloseWebApp;
    }
}
