/*
 * Serializable so that whole lists can be written with ObjectOutputStream. Changing the fields
 * changes the default serialized form, so an older saved file may fail to read, and
 * judgeSwitchStatus then reports every switch as off.
 */
package com.galsatix.hzbc.bean;

import java.io.Serializable;

/**
 * 后台开关列表中的一项：功能编号fid和名称；列表由ConfigurationFileUtils存到本地文件
 */
public class SwitchConfigurationInfo implements Serializable {
    private String fid;
    private String name;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
