/*
 * Event object that wraps one share data string, set once by the constructor and read through
 * getWechatShareData.
 */
package com.galsatix.hzbc.event;

public class WechatShareEvent {

    private String eventStr;

    public WechatShareEvent(String eventStr){
        this.eventStr = eventStr;
    }

    public String getWechatShareData(){
        return eventStr;
    }
}
