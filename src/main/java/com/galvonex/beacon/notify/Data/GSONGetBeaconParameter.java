/*
 * A request payload that adds a project id and a version number, always set to 2, to
 * GSONBasicParameter's fields.
 */
package com.galvonex.beacon.notify.Data;

public class GSONGetBeaconParameter extends GSONBasicParameter {

    private int ver = 2;
    private String projectid;

    public GSONGetBeaconParameter() {
        ver = 2;
    }

    public String getProject() {
        return projectid;
    }

    public void setProjectId(String projectId) {
        this.projectid = projectId;
    }
}
