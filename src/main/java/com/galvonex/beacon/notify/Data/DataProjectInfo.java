/*
 * Keeps the current project's keys, identity strings and two mode flags in one lazily created
 * instance shared through getInstance. clear() blanks most of the fields and drops the shared
 * reference, so the next getInstance call builds a fresh object. Code still holding the old
 * reference sees the blanked values.
 */
package com.galvonex.beacon.notify.Data;

public class DataProjectInfo extends DataBasic{
    /**
     * This reference is created on the first getInstance call and reset to null by clear().
     */
    private static DataProjectInfo sInstance = null;

    private String inLKey;
    private String inSdkKey;
    private String inProjectId;
    private String inProjectName;
    private String inProjectRole;
    private String inProjectType;

    /**
     * Both mode flags start false and are set back to false by clear().
     */
    private boolean inSenseBeaconMode = false;
    private boolean inSenseEventMode = false;

    public static DataProjectInfo getInstance()
    {
        // A new instance is built only when none exists or after clear() has dropped the last one.
        if(sInstance == null)
        {
            sInstance = new DataProjectInfo();
        }
        return sInstance;
    }

    public void setLKey(String lKey)
    {
        inLKey = lKey;
    }

    public String getLKey()
    {
        return inLKey;
    }

    public void setSdkKey(String sdkKey) {
        inSdkKey = sdkKey;
    }

    public String getInSdkKey()
    {
        return inSdkKey;
    }

    public String getInProjectId() {
        return inProjectId;
    }

    public void setInProjectId(String inProjectId) {
        this.inProjectId = inProjectId;
    }

    public String getInProjectName() {
        return inProjectName;
    }

    public void setInProjectName(String inProjectName) {
        this.inProjectName = inProjectName;
    }

    public String getInProjectRole() {
        return inProjectRole;
    }

    public void setInProjectRole(String inProjectRole) {
        this.inProjectRole = inProjectRole;
    }

    public String getInProjectType() {
        return inProjectType;
    }

    public void setInProjectType(String inProjectType) {
        this.inProjectType = inProjectType;
    }

    public boolean getSenseBeaconMode(){
        return this.inSenseBeaconMode;
    }

    public void setSenseBeaconMode(boolean inSenseBeaconMode){
        this.inSenseBeaconMode = inSenseBeaconMode;
    }

    public boolean getSenseEventMode(){
        return this.inSenseEventMode;
    }

    public void setSenseEventMode(boolean inSenseEventMode){
        this.inSenseEventMode = inSenseEventMode;
    }

    /**
     * Sets the project strings to "" and the flags to false. It does not touch inLKey, which is
     * discarded only along with the instance. Setting sInstance to null makes the next getInstance
     * return a new object with null strings rather than "".
     */
    public void clear(){
        this.inSdkKey = "";
        this.inProjectId = "";
        this.inProjectName = "";
        this.inProjectRole = "";
        this.inProjectType = "";
        this.inSenseBeaconMode = false;
        this.inSenseEventMode = false;

        sInstance = null;
    }
}
