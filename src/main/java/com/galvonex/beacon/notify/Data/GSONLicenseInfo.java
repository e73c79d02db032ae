/*
 * Maps a license response through Gson: account, SDK key, session, valid date, a list of
 * ProjectInfo records, and an Information block with a message code and text. The constructor
 * fills the list, the Information block and a standalone mProjectInfo, so code that builds an
 * instance directly can read them without null checks. Gson replaces any of them whose key is
 * present in the JSON.
 */
package com.galvonex.beacon.notify.Data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GSONLicenseInfo extends DataBasic implements Serializable {

    @SerializedName("mAccount")
    public String inAccount;

    @SerializedName("mSdkKey")
    public String inSdkKey;

    @SerializedName("mSession")
    public String inSession;

    @SerializedName("mValidDate")
    public String inValidDate;

    @SerializedName("mProjectInfoList")
    public List<ProjectInfo> projectInfoList;

    public GSONLicenseInfo(){
        projectInfoList = new ArrayList<>();
        information = new Information();
        mProjectInfo = new ProjectInfo();
    }

    public class Information {

        @SerializedName("MessageCode")
        public String inMessageCode;

        @SerializedName("MessageText")
        public String inMessageText;

        /**
         * Only the message text starts as an empty string; the message code stays null.
         */
        public Information() {
            inMessageText = "";
        }
    }

    @SerializedName("Information")
    public Information information;

    public class ProjectInfo {

        @SerializedName("LicenseKey")
        public String inLicenseKey;

        @SerializedName("ProjectId")
        public String inProjectId;

        @SerializedName("ProjectName")
        public String inProjectName;

        @SerializedName("ProjectOwnership")
        public String inProjectOwnership;

        @SerializedName("ProjectOwnershipTag")
        public String inProjectOwnershipTag;

        @SerializedName("ProjectType")
        public String inProjectType;

        @SerializedName("Role")
        public String inRole;

        @SerializedName("SenseBeacon")
        public String inSenseBeacon;

        @SerializedName("SenseEvent")
        public String inSenseEvent;

        @SerializedName("ValidDate")
        public String inValidDate;

        @SerializedName("AppName")
        public String inAppName;

        @SerializedName("AndroidAppId")
        public String inAndroidAppId;

        /**
         * Name, sense and app fields start empty, while license key, project id, ownership,
         * ownership tag, type, role and valid date stay null.
         */
        public ProjectInfo() {
            inProjectName = "";
            inSenseBeacon = "";
            inSenseEvent = "";
            inAppName = "";
            inAndroidAppId = "";
        }


    }

    public ProjectInfo mProjectInfo;
}
