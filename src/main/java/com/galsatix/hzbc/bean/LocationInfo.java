/*
 * Location message for web pages. It is built by setting a type code and a Data with coordinates,
 * address and name, then converting the object to JSON.
 */
package com.galsatix.hzbc.bean;

/**
 * 交给H5页面的位置（type 1 当前位置，14 搜索选中的地点），经JsonUtils.toJson转成JSON
 */
public class LocationInfo {
    private int type;
    private Data data;

    public void setType(int type) {
        this.type = type;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it is created through an outer instance, as in info.new Data().
     * JsonUtils skips its hidden outer reference because that field is synthetic.
     */
    public class Data {
        private double latitude;
        private double longitude;
        private String address;
        private String name;

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
