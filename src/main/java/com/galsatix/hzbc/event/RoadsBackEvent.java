/*
 * Event sent when an open road is picked; type and data have setters only and are read through the
 * event's fields.
 */
package com.galsatix.hzbc.event;

/**
 * 开放道路搜索页选中的道路（type 17），经EventBus发出
 */
public class RoadsBackEvent {
    private int type;
    private Data data;

    public void setType(int type) {
        this.type = type;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it is created through an event instance, as in event.new
     * Data(); its three fields have setters only.
     */
    public class Data {
        private String parkelecid;
        private String name;
        private String carrieroperator;

        public void setParkelecid(String parkelecid) {
            this.parkelecid = parkelecid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCarrieroperator(String carrieroperator) {
            this.carrieroperator = carrieroperator;
        }
    }
}
