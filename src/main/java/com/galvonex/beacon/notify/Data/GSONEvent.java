/*
 * Maps one event record to and from JSON through Gson, with each @SerializedName key such as
 * "eventid" or "begintime" bound to a public field. The fields fall into event identity and
 * priority, time constraints, location enter/leave/stay rules, person and app constraints, the
 * action and its content, and the card shown to the user. The all-arguments constructor sets every
 * field, and each getter and setter reads or writes one field with no checks. The private id has
 * no annotation, so Gson uses "id" as its key.
 */
package com.galvonex.beacon.notify.Data;

import com.google.gson.annotations.SerializedName;

public class GSONEvent {

    /**
     * Event id and priority come from the "eventid" and "priority" keys. The 0L initializer is
     * replaced by whatever the constructor is given.
     */
    @SerializedName("eventid")
    public long inEventID = 0L;

    @SerializedName("priority")
    public int inEventPriority;

    @SerializedName("eventname")
    public String inEventName;

    @SerializedName("updatetime")
    public String inEventUpdateTime = "";

    /**
     * The start and end of the time window arrive as ints under "begintime" and "endtime" and are
     * kept as plain ints, with no unit conversion here.
     */
    @SerializedName("begintime")
    public int inConstraintTimeStart;

    @SerializedName("endtime")
    public int inConstraintTimeEnd;

    @SerializedName("period")
    public int inConstraintTimeEventPeriodTime = 0;

    /**
     * The weekday rule is a single int, stored as given with no decoding in this class.
     */
    @SerializedName("weekdayrule")
    public int inConstraintTimeWeekDayRule = -1;

    /**
     * Date bounds are kept as strings, unlike the int time bounds above, so no date parsing or
     * validation happens here.
     */
    @SerializedName("begindate")
    public String inConstraintTimeDateStart = "";

    @SerializedName("enddate")
    public String inConstraintTimeDateEnd = "";

    /**
     * Enter, leave and stay are separate ints, each read from its own key, and "staytime" gives
     * the stay duration as an int.
     */
    @SerializedName("enter")
    public int inConstraintLocationEnter;

    @SerializedName("leave")
    public int inConstraintLocationLeave;

    @SerializedName("stay")
    public int inConstraintLocationStay;
    
    @SerializedName("staytime")
    public int inConstraintLocationStayPeriodTime = 0;

    /**
     * The "people" key fills a person id held as a String, and "android_app_id" fills the app
     * constraint.
     */
    @SerializedName("people")
    public String inConstraintPersonID;

    @SerializedName("android_app_id")
    public String inConstraintApp;

    /**
     * The action code comes from "action". "content" and "userdefineddata" hold text, and Gson
     * leaves each null when its key is absent from the JSON.
     */
    @SerializedName("action")
    public int inEventBasicAction;

    @SerializedName("content")
    public String inEventContent;

    @SerializedName("userdefineddata")
    public String inEventUserDefineData;

    /**
     * In the card fields the Java names differ from the JSON keys: "backgroundiconurl" fills
     * inCardBackground and "mainiconurl" fills inCardImageURL, so search by key when tracing JSON.
     */
    @SerializedName("title")
    public String inCardTitle = "";

    @SerializedName("titlebackgroundcolor")
    public String inCardTitleBackgroundColor = "";

    @SerializedName("titlecolor")
    public String inCardTitleColor = "";

    @SerializedName("backgroundiconurl")
    public String inCardBackground = "";

    @SerializedName("mainiconurl")
    public String inCardImageURL = "";

    @SerializedName("text1")
    public String inCardContentText1 = "";

    @SerializedName("text2")
    public String inCardContentText2 = "";

    /**
     * The ad action mode is an int, and its text arrives under "adactiontext".
     */
    @SerializedName("adaction")
    public int inCardAdActionMode;

    @SerializedName("adactiontext")
    public String inCardAdActionContent = "";

    /**
     * A local id outside the annotated set. Because it is private, code reaches it only through
     * the constructor, getId and setId, yet Gson still writes it under the key "id".
     */
    private long id;

    /**
     * Parameters follow field declaration order, with id last. Many neighbours share a type (int,
     * int or String, String), so swapping two of them still compiles and silently misplaces
     * values.
     */
    public GSONEvent(
            long inEventID,
            int inEventPriority,
            String inEventName,
            String inEventUpdateTime,
            int inConstraintTimeStart,
            int inConstraintTimeEnd,
            int inConstraintTimeEventPeriodTime,
            int inConstraintTimeWeekDayRule,
            String inConstraintTimeDateStart,
            String inConstraintTimeDateEnd,
            int inConstraintLocationEnter,
            int inConstraintLocationLeave,
            int inConstraintLocationStay,
            int inConstraintLocationStayPeriodTime,
            String inConstraintPersonID,
            String inConstraintApp,
            int inEventBasicAction,
            String inEventContent,
            String inEventUserDefineData,
            String inCardTitle,
            String inCardTitleBackgroundColor,
            String inCardTitleColor,
            String inCardBackground,
            String inCardImageURL,
            String inCardContentText1,
            String inCardContentText2,
            int inCardAdActionMode,
            String inCardAdActionContent,
            long id) {

        this.inEventID = inEventID;
        this.inEventPriority = inEventPriority;
        this.inEventName = inEventName;
        this.inEventUpdateTime = inEventUpdateTime;
        this.inConstraintTimeStart = inConstraintTimeStart;
        this.inConstraintTimeEnd = inConstraintTimeEnd;
        this.inConstraintTimeEventPeriodTime = inConstraintTimeEventPeriodTime;
        this.inConstraintTimeWeekDayRule = inConstraintTimeWeekDayRule;
        this.inConstraintTimeDateStart = inConstraintTimeDateStart;
        this.inConstraintTimeDateEnd = inConstraintTimeDateEnd;
        this.inConstraintLocationEnter = inConstraintLocationEnter;
        this.inConstraintLocationLeave = inConstraintLocationLeave;
        this.inConstraintLocationStay = inConstraintLocationStay;
        this.inConstraintLocationStayPeriodTime = inConstraintLocationStayPeriodTime;
        this.inConstraintPersonID = inConstraintPersonID;
        this.inConstraintApp = inConstraintApp;
        this.inEventBasicAction = inEventBasicAction;
        this.inEventContent = inEventContent;
        this.inEventUserDefineData = inEventUserDefineData;
        this.inCardTitle = inCardTitle;
        this.inCardTitleBackgroundColor = inCardTitleBackgroundColor;
        this.inCardTitleColor = inCardTitleColor;
        this.inCardBackground = inCardBackground;
        this.inCardImageURL = inCardImageURL;
        this.inCardContentText1 = inCardContentText1;
        this.inCardContentText2 = inCardContentText2;
        this.inCardAdActionMode = inCardAdActionMode;
        this.inCardAdActionContent = inCardAdActionContent;
        this.id = id;
    }

    /**
     * Each accessor below wraps one public field without validation, so code may equally read the
     * field directly. Only the id pair at the end wraps a private field.
     */
    public long getInEventID() {
        return inEventID;
    }

    public void setInEventID(long inEventID) {
        this.inEventID = inEventID;
    }

    public int getInEventPriority() {
        return inEventPriority;
    }

    public void setInEventPriority(int inEventPriority) {
        this.inEventPriority = inEventPriority;
    }

    public String getInEventName() {
        return inEventName;
    }

    public void setInEventName(String inEventName) {
        this.inEventName = inEventName;
    }

    public String getInEventUpdateTime() {
        return inEventUpdateTime;
    }

    public void setInEventUpdateTime(String inEventUpdateTime) {
        this.inEventUpdateTime = inEventUpdateTime;
    }

    /**
     * The time window accessors return the raw ints, and nothing here checks that the start comes
     * before the end.
     */
    public int getInConstraintTimeStart() {
        return inConstraintTimeStart;
    }

    public void setInConstraintTimeStart(int inConstraintTimeStart) {
        this.inConstraintTimeStart = inConstraintTimeStart;
    }

    public int getInConstraintTimeEnd() {
        return inConstraintTimeEnd;
    }

    public void setInConstraintTimeEnd(int inConstraintTimeEnd) {
        this.inConstraintTimeEnd = inConstraintTimeEnd;
    }

    public int getInConstraintTimeEventPeriodTime() {
        return inConstraintTimeEventPeriodTime;
    }

    public void setInConstraintTimeEventPeriodTime(int inConstraintTimeEventPeriodTime) {
        this.inConstraintTimeEventPeriodTime = inConstraintTimeEventPeriodTime;
    }

    public int getInConstraintTimeWeekDayRule() {
        return inConstraintTimeWeekDayRule;
    }

    /**
     * Any int is accepted, including the -1 that appears as the field's initial value.
     */
    public void setInConstraintTimeWeekDayRule(int inConstraintTimeWeekDayRule) {
        this.inConstraintTimeWeekDayRule = inConstraintTimeWeekDayRule;
    }

    public String getInConstraintTimeDateStart() {
        return inConstraintTimeDateStart;
    }

    public void setInConstraintTimeDateStart(String inConstraintTimeDateStart) {
        this.inConstraintTimeDateStart = inConstraintTimeDateStart;
    }

    public String getInConstraintTimeDateEnd() {
        return inConstraintTimeDateEnd;
    }

    public void setInConstraintTimeDateEnd(String inConstraintTimeDateEnd) {
        this.inConstraintTimeDateEnd = inConstraintTimeDateEnd;
    }

    /**
     * Location accessors pass the enter, leave and stay ints through unchanged, without range
     * checks.
     */
    public int getInConstraintLocationEnter() {
        return inConstraintLocationEnter;
    }

    public void setInConstraintLocationEnter(int inConstraintLocationEnter) {
        this.inConstraintLocationEnter = inConstraintLocationEnter;
    }

    public int getInConstraintLocationLeave() {
        return inConstraintLocationLeave;
    }

    public void setInConstraintLocationLeave(int inConstraintLocationLeave) {
        this.inConstraintLocationLeave = inConstraintLocationLeave;
    }

    public int getInConstraintLocationStay() {
        return inConstraintLocationStay;
    }

    public void setInConstraintLocationStay(int inConstraintLocationStay) {
        this.inConstraintLocationStay = inConstraintLocationStay;
    }

    public int getInConstraintLocationStayPeriodTime() {
        return inConstraintLocationStayPeriodTime;
    }

    public void setInConstraintLocationStayPeriodTime(int inConstraintLocationStayPeriodTime) {
        this.inConstraintLocationStayPeriodTime = inConstraintLocationStayPeriodTime;
    }

    /**
     * Person and app constraint accessors pass the strings through unchanged, so null stays null.
     */
    public String getInConstraintPersonID() {
        return inConstraintPersonID;
    }

    public void setInConstraintPersonID(String inConstraintPersonID) {
        this.inConstraintPersonID = inConstraintPersonID;
    }

    public String getInConstraintApp() {
        return inConstraintApp;
    }

    public void setInConstraintApp(String inConstraintApp) {
        this.inConstraintApp = inConstraintApp;
    }

    public int getInEventBasicAction() {
        return inEventBasicAction;
    }

    public void setInEventBasicAction(int inEventBasicAction) {
        this.inEventBasicAction = inEventBasicAction;
    }

    public String getInEventContent() {
        return inEventContent;
    }

    public void setInEventContent(String inEventContent) {
        this.inEventContent = inEventContent;
    }

    public String getInEventUserDefineData() {
        return inEventUserDefineData;
    }

    public void setInEventUserDefineData(String inEventUserDefineData) {
        this.inEventUserDefineData = inEventUserDefineData;
    }

    /**
     * Card setters store null as given, replacing the empty-string initial value declared on each
     * card field.
     */
    public String getInCardTitle() {
        return inCardTitle;
    }

    public void setInCardTitle(String inCardTitle) {
        this.inCardTitle = inCardTitle;
    }

    public String getInCardTitleBackgroundColor() {
        return inCardTitleBackgroundColor;
    }

    public void setInCardTitleBackgroundColor(String inCardTitleBackgroundColor) {
        this.inCardTitleBackgroundColor = inCardTitleBackgroundColor;
    }

    public String getInCardTitleColor() {
        return inCardTitleColor;
    }

    public void setInCardTitleColor(String inCardTitleColor) {
        this.inCardTitleColor = inCardTitleColor;
    }

    public String getInCardBackground() {
        return inCardBackground;
    }

    public void setInCardBackground(String inCardBackground) {
        this.inCardBackground = inCardBackground;
    }

    public String getInCardImageURL() {
        return inCardImageURL;
    }

    public void setInCardImageURL(String inCardImageURL) {
        this.inCardImageURL = inCardImageURL;
    }

    public String getInCardContentText1() {
        return inCardContentText1;
    }

    public void setInCardContentText1(String inCardContentText1) {
        this.inCardContentText1 = inCardContentText1;
    }

    public String getInCardContentText2() {
        return inCardContentText2;
    }

    public void setInCardContentText2(String inCardContentText2) {
        this.inCardContentText2 = inCardContentText2;
    }

    /**
     * The ad action mode is stored as a plain int with no range check.
     */
    public int getInCardAdActionMode() {
        return inCardAdActionMode;
    }

    public void setInCardAdActionMode(int inCardAdActionMode) {
        this.inCardAdActionMode = inCardAdActionMode;
    }

    public String getInCardAdActionContent() {
        return inCardAdActionContent;
    }

    public void setInCardAdActionContent(String inCardAdActionContent) {
        this.inCardAdActionContent = inCardAdActionContent;
    }

    /**
     * The id accessors are the only outside path to the private id field.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
