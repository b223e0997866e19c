/*
 * Describes an app version record with an id, latest version, a mandatory flag, a download link
 * and a description. Every field is stored exactly as set.
 */
package com.galsatix.hzbc.bean;

public class VersionInfo {
    private String appId;
    /**
     * The version is a string. Comparing two versions as text orders "10" before "9", so numeric
     * ordering needs parsing.
     */
    private String appLatestVersion;
    /**
     * A boxed Boolean that stays null until set. Using getIsMandatory() directly in a condition
     * then throws NullPointerException on unboxing.
     */
    private Boolean isMandatory;
    private String downLoadUrl;
    private String versionDesc;

    public String getAppId() {
        return appId;
    }

    public String getAppLatestVersion() {
        return appLatestVersion;
    }

    public Boolean getIsMandatory() {
        return isMandatory;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppLatestVersion(String appLatestVersion) {
        this.appLatestVersion = appLatestVersion;
    }

    public void setIsMandatory(Boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }
}
