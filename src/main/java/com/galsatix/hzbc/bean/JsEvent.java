/*
 * Holds an event for web pages and the main screen. Only the event name, show and showTab have
 * getters; type and data are read only through JSON conversion.
 */
package com.galsatix.hzbc.bean;

/**
 * 交给H5页面的事件，经JsonUtils.toJson转成JSON，字段名即JSON的键；
 * 也经EventBus交给主界面（红点show，底栏showTab，未设时为null）
 */
public class JsEvent {
    private int type;
    private String event;
    private boolean show;
    /**
     * Boxed so that "not set" stays distinct. setShowTab stores true or false; otherwise
     * getShowTab returns null and JSON conversion leaves the key out.
     */
    private Boolean showTab;
    private String data;

    public void setType(int type) {
        this.type = type;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setShowTab(boolean showTab) {
        this.showTab = showTab;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEvent() {
        return event;
    }

    public boolean isShow() {
        return show;
    }

    public Boolean getShowTab() {
        return showTab;
    }
}
