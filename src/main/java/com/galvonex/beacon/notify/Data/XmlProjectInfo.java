/*
 * A flat holder, extending DataBasic, for license and project values: message code and text,
 * account, valid date, SDK key, and one project's id, name, role, type and two sense modes. Each
 * private field has a getter and a setter that store values unchanged, with no validation.
 */
package com.galvonex.beacon.notify.Data;

public class XmlProjectInfo extends DataBasic {

    /**
     * The message code is the only int field, so it reads 0 until set, while every String field
     * reads null.
     */
    private int _MessageCode;
    public int getMessageCode() {
        return _MessageCode;
    }
    public void setMessageCode(int messageCode) {
        this._MessageCode = messageCode;
    }


    private String _MessageText;
    public String getMessageText() {
        return _MessageText;
    }
    public void setMessageText(String _MessageText) {
        this._MessageText = _MessageText;
    }


    private String _Account;
    public String getAccount() {
        return _Account;
    }
    public void setAccount(String _Account) {
        this._Account = _Account;
    }


    private String _ValidDate;
    public String getValidDate() {
        return _ValidDate;
    }
    public void setValidDate(String _ValidDate) {
        this._ValidDate = _ValidDate;
    }


    private String _SdkKey;
    public String getSdkKey() {
        return _SdkKey;
    }
    public void setSdkKey(String _SdkKey) {
        this._SdkKey = _SdkKey;
    }


    /**
     * Unlike GSONLicenseInfo, which keeps a list of projects, this class holds one project's
     * values directly.
     */
    private String _ProjectId;
    public String getProjectId() {
        return _ProjectId;
    }
    public void setProjectId(String _ProjectId) {
        this._ProjectId = _ProjectId;
    }


    private String _ProjectName;
    public String getProjectName() {
        return _ProjectName;
    }
    public void setProjectName(String _ProjectName) {
        this._ProjectName = _ProjectName;
    }


    private String _ProjectRole;
    public String getProjectRole() {
        return _ProjectRole;
    }
    public void setProjectRole(String _ProjectRole) {
        this._ProjectRole = _ProjectRole;
    }


    private String _ProjectType;
    public String getProjectType() {
        return _ProjectType;
    }
    public void setProjectType(String _ProjectType) {
        this._ProjectType = _ProjectType;
    }


    /**
     * Sense modes are kept as Strings, as in GSONLicenseInfo's SenseBeacon and SenseEvent fields,
     * with no parsing here.
     */
    private String _SenseBeaconMode;
    public String getSenseBeaconMode() {
        return _SenseBeaconMode;
    }
    public void setSenseBeaconMode(String _SenseBeaconMode) {
        this._SenseBeaconMode = _SenseBeaconMode;
    }


    private String _SenseEventMode;
    public String getSenseEventMode() {
        return _SenseEventMode;
    }
    public void setSenseEventMode(String _SenseEventMode) {
        this._SenseEventMode = _SenseEventMode;
    }
}
