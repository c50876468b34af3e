/*
 * Plain holder for the status, update link, app version, force-update flag and helpline number
 * returned as a VersionCodeModel by the UploadFCM and updateVersion calls, with a getter and
 * setter for each field.
 */
package com.app.desawarbazar.model;

public class VersionCodeModel {
    /**
     * Boxed Boolean, so getStatus returns null until a value is set and unboxing it needs a null
     * check.
     */
    Boolean status;
    String update_link;
    String app_version;
    String is_forcefully;
    String helpline_no;


    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getUpdate_link() {
        return update_link;
    }

    public void setUpdate_link(String update_link) {
        this.update_link = update_link;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getIs_forcefully() {
        return is_forcefully;
    }

    public void setIs_forcefully(String is_forcefully) {
        this.is_forcefully = is_forcefully;
    }

    public String getHelpline_no() {
        return helpline_no;
    }

    public void setHelpline_no(String helpline_no) {
        this.helpline_no = helpline_no;
    }
}
