/*
 * Holds one message record: its timestamps, the card it shows, and the beacon and event it came
 * from, as plain fields with getters and setters. The card and content string setters ignore null,
 * so those fields keep their "" default. The two GPS setters take text and parse it into doubles,
 * so their getters return numbers. The beacon key and event strings have no default and stay null
 * until set.
 */
package com.galvonex.beacon.notify.Data;

public class DataMessage {
    /**
     * This id is separate from inMessageID. Both start at 0, and nothing in the class links them.
     */
    private long id;

    //Basic
    private long inMessageID=0;
    /**
     * The four time fields start as a single space, not an empty string, so isEmpty() on a fresh
     * object returns false. Their setters store whatever they are given, including null.
     */
    private String inMessageTriggerTime=" ";
    private String inMessageGetTime=" ";
    private String inMessageDismissTime=" ";
    private String inMessageReadTime=" ";
    /**
     * Kept as an int rather than a boolean. It starts at 0, and the setter accepts any int.
     */
    private int inMessageAddedFavorite=0;

    //Message
    private String inMessageCardTitle="";
    /**
     * The card, content and user-data strings start as "" and have null-ignoring setters, so
     * through this class they are never null.
     */
    private String inMessageCardTitleBackground="";
    private String inMessageCardTitleColor="";
    private String inMessageCardImageURL ="";
    private String inMessageCardBackground="";
    private String inMessageCardContent1="";
    private String inMessageCardContent2="";
    /**
     * Both action modes default to 0 and accept any int. Nothing here limits their range.
     */
    private int inMessageCardActionMode=0;
    private String inMessageCardActionContent="";
    private int inMessageActionMode=0;
    private String inMessageContent="";
    private String inMessageUserDefineData="";

    //Beacon
    private long inBeaconID;
    /**
     * None of the beacon fields has an initializer, so the numbers start at 0 and inBeaconKey
     * starts as null.
     */
    private long inBeaconUniqueID;
    private int inBeaconMapX;
    private int inBeaconMapY;
    private double inBeaconGpsX;
    private double inBeaconGpsY;
    private String inBeaconKey;

    //Event
    private long inEventID;
    /**
     * The event name and end data are null until set, unlike the message strings above.
     */
    private String inEventName;
    private String inEventEndData;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getInMessageID() {
        return inMessageID;
    }

    public void setInMessageID(long inMessageID) {
        this.inMessageID = inMessageID;
    }

    public String getInMessageTriggerTime() {
        return inMessageTriggerTime;
    }

    public void setInMessageTriggerTime(String inMessageTriggerTime) {
        this.inMessageTriggerTime = inMessageTriggerTime;
    }

    public String getInMessageGetTime() {
        return inMessageGetTime;
    }

    public void setInMessageGetTime(String inMessageGetTime) {
        this.inMessageGetTime = inMessageGetTime;
    }

    public String getInMessageDismissTime() {
        return inMessageDismissTime;
    }

    public void setInMessageDismissTime(String inMessageDismissTime) {
        this.inMessageDismissTime = inMessageDismissTime;
    }

    public String getInMessageReadTime() {
        return inMessageReadTime;
    }

    public void setInMessageReadTime(String inMessageReadTime) {
        this.inMessageReadTime = inMessageReadTime;
    }

    public int getInMessageAddedFavorite() {
        return inMessageAddedFavorite;
    }

    public void setInMessageAddedFavorite(int inMessageAddedFavorite) {
        this.inMessageAddedFavorite = inMessageAddedFavorite;
    }

    public String getInMessageCardTitle() {
        return inMessageCardTitle;
    }

    public void setInMessageCardTitle(String inMessageCardTitle) {
        // A null argument leaves the field as it was. For example, setting "Sale" and then null
        // keeps "Sale", and a fresh object keeps "". The same guard appears in every card and
        // content setter below.
        if(inMessageCardTitle != null)
            this.inMessageCardTitle = inMessageCardTitle;
    }

    public String getInMessageCardTitleBackground() {
        return inMessageCardTitleBackground;
    }

    public void setInMessageCardTitleBackground(String inMessageCardTitleBackground) {
        if(inMessageCardTitleBackground != null)
            this.inMessageCardTitleBackground = inMessageCardTitleBackground;
    }

    public String getInMessageCardTitleColor() {
        return inMessageCardTitleColor;
    }

    public void setInMessageCardTitleColor(String inMessageCardTitleColor) {
        if(inMessageCardTitleColor != null)
            this.inMessageCardTitleColor = inMessageCardTitleColor;
    }

    public String getInMessageCardImageURL() {
        return inMessageCardImageURL;
    }

    public void setInMessageCardImageURL(String inMessageCardImageURL) {
        if(inMessageCardImageURL != null)
            this.inMessageCardImageURL = inMessageCardImageURL;
    }

    public String getInMessageCardBackground() {
        return inMessageCardBackground;
    }

    public void setInMessageCardBackground(String inMessageCardBackground) {
        if(inMessageCardBackground != null)
            this.inMessageCardBackground = inMessageCardBackground;
    }

    public String getInMessageCardContent1() {
        return inMessageCardContent1;
    }

    public void setInMessageCardContent1(String inMessageCardContent1) {
        if(inMessageCardContent1 != null)
            this.inMessageCardContent1 = inMessageCardContent1;
    }

    public String getInMessageCardContent2() {
        return inMessageCardContent2;
    }

    public void setInMessageCardContent2(String inMessageCardContent2) {
        if(inMessageCardContent2 != null)
            this.inMessageCardContent2 = inMessageCardContent2;
    }

    public int getInMessageCardActionMode() {
        return inMessageCardActionMode;
    }

    public void setInMessageCardActionMode(int inMessageCardActionMode) {
        this.inMessageCardActionMode = inMessageCardActionMode;
    }

    public String getInMessageCardActionContent() {
        return inMessageCardActionContent;
    }

    public void setInMessageCardActionContent(String inMessageCardActionContent) {
        if(inMessageCardActionContent != null)
            this.inMessageCardActionContent = inMessageCardActionContent;
    }

    public int getInMessageActionMode() {
        return inMessageActionMode;
    }

    public void setInMessageActionMode(int inMessageActionMode) {
        this.inMessageActionMode = inMessageActionMode;
    }

    public String getInMessageContent() {
        return inMessageContent;
    }

    public void setInMessageContent(String inMessageContent) {
        if(inMessageContent != null)
            this.inMessageContent = inMessageContent;
    }

    public String getInMessageUserDefineData() {
        return inMessageUserDefineData;
    }

    public void setInMessageUserDefineData(String inMessageUserDefineData) {
        if(inMessageUserDefineData != null)
            this.inMessageUserDefineData = inMessageUserDefineData;
    }

    public long getInBeaconID() {
        return inBeaconID;
    }

    public void setInBeaconID(long inBeaconID) {
        this.inBeaconID = inBeaconID;
    }

    public long getInBeaconUniqueID() {
        return inBeaconUniqueID;
    }

    public void setInBeaconUniqueID(long inBeaconUniqueID) {
        this.inBeaconUniqueID = inBeaconUniqueID;
    }

    public int getInBeaconMapX() {
        return inBeaconMapX;
    }

    public void setInBeaconMapX(int inBeaconMapX) {
        this.inBeaconMapX = inBeaconMapX;
    }

    public int getInBeaconMapY() {
        return inBeaconMapY;
    }

    public void setInBeaconMapY(int inBeaconMapY) {
        this.inBeaconMapY = inBeaconMapY;
    }

    public double getInBeaconGpsX() {
        return inBeaconGpsX;
    }

    /**
     * The text is parsed into the double field, so "25.03" is stored as 25.03. If parsing fails,
     * the field keeps its previous value: null throws NullPointerException, and "abc" throws
     * NumberFormatException.
     */
    public void setInBeaconGpsX(String inBeaconGpsX) {
        this.inBeaconGpsX = Double.parseDouble(inBeaconGpsX);
    }

    public double getInBeaconGpsY() {
        return inBeaconGpsY;
    }

    /**
     * Parses the same way as setInBeaconGpsX and fails the same way on null or non-numeric text.
     */
    public void setInBeaconGpsY(String inBeaconGpsY) {
        this.inBeaconGpsY = Double.parseDouble(inBeaconGpsY);
    }

    public String getInBeaconKey() {
        return inBeaconKey;
    }

    /**
     * Unlike the card setters, this one stores null as given.
     */
    public void setInBeaconKey(String inBeaconKey) {
        this.inBeaconKey = inBeaconKey;
    }

    public long getInEventID() {
        return inEventID;
    }

    public void setInEventID(long inEventID) {
        this.inEventID = inEventID;
    }

    public String getInEventName() {
        return inEventName;
    }

    public void setInEventName(String inEventName) {
        this.inEventName = inEventName;
    }

    public String getInEventEndData() {
        return inEventEndData;
    }

    public void setInEventEndData(String inEventEndData) {
        this.inEventEndData = inEventEndData;
    }
}
