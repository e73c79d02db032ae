/*
 * Holds one event record: its identity, priority and text, its trigger constraints on time, date,
 * weekday, location, person and app, and the card shown for it. The fields are public and can be
 * written directly, while the setters normalise what they receive: slash-separated dates become
 * packed integers, a period of -1 becomes 999999999, and several text fields are URL-decoded.
 * getInstance hands out one lazily created shared object; clear empties it and drops the shared
 * reference, so the next getInstance builds a new one.
 */
package com.galvonex.beacon.notify.Data;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DataEvent extends DataBasic {

    /**
     * Record id kept apart from inEventID; only setId writes it and clear leaves it unchanged.
     */
    private long id;
    /**
     * Shared object handed out by getInstance until clear resets this reference.
     */
    private static DataEvent sInstance = null;

    // In GSON Variable
    public long inEventID = 0;                 // The EVENT GUID, to recognize the EVENT UNIQUELY.
    public String inEventUpdateTime = "";    // The EVENT last update time
    /**
     * setEventConstraintTimeEventPeriodTime turns -1 into 999999999 before storing; writing this
     * public field directly skips that mapping.
     */
    public int inConstraintTimeEventPeriodTime = 0;
    /**
     * -1 is both the starting and the cleared value of the weekday rule.
     */
    public int inConstraintTimeWeekDayRule = -1;
    public int inConstraintTimeDateStart = 0;
    public int inConstraintTimeDateEnd = 0;
    public int inConstraintLocationStayPeriodTime = 0;
    public int inEventPriority = 0;            // The EVENT priority level
    public String inEventName;                 // The EVENT name
    public String inEventContent;               // The EVENT content
    public String inEventUserDefineData;          // The customized EVENT User Define Data
    public int inConstraintTimeStart;                // Start of the time interval in which the EVENT may trigger
    public int inConstraintTimeEnd;                  // End of the time interval in which the EVENT may trigger
    public int inConstraintLocationEnter;      // Trigger EVENT if entering geographic Region
    public int inConstraintLocationLeave;      // Trigger EVENT if leaving geographic Region
    public int inConstraintLocationStay;            // Trigger EVENT if stay in geographic Region

    public String inConstraintPersonID;                // The Designate user's ID
    public String inConstraintApp;                  // The Designate application
    public int inEventBasicAction;              // The basic action of the EVENT

    // Card Display Information
    public String inCardTitle = "";               // The Title name of the card
    public String inCardTitleBackgroundColor = ""; // The Title Name's background color
    public String inCardTitleColor = "";          // The Title Name's text color
    public String inCardBackground = "";      // The customized card background
    public String inCardImageURL = "";      // The customized activity image
    public String inCardContentText1 = "";           // The customized activity content
    public String inCardContentText2 = "";           // The customized second activity content
    public int inCardAdActionMode = 0;          // The card's action mode
    public String inCardAdActionContent = ""; // The action mode's corresponding content

    // Setter & Getter
    public long getId() {
        return id;
    }

    /**
     * Sets id, which is separate from inEventID and survives clear.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getEventID() {
        return this.inEventID;
    }

    public void setEventID(long eventID) {
        this.inEventID = eventID;
    }

    public String getEventUpdateTime() {
        return this.inEventUpdateTime;
    }

    public void setEventUpdateTime(final String eventLastUpdateTime) {
        this.inEventUpdateTime = eventLastUpdateTime;
    }

    public int getEventPriority() {
        return this.inEventPriority;
    }

    public void setEventPriority(int eventPriority) {
        this.inEventPriority = eventPriority;
    }

    public String getEventName() {
        return this.inEventName;
    }

    public void setEventName(String eventName) {
        this.inEventName = eventName;
    }

    public int getEventConstraintTimeStart() {
        return this.inConstraintTimeStart;
    }

    public void setEventConstraintTimeStart(int timeStart) {
        this.inConstraintTimeStart = timeStart;
    }

    public int getEventConstraintTimeEnd() {
        return this.inConstraintTimeEnd;
    }

    public void setEventConstraintTimeEnd(int timeEnd) {
        this.inConstraintTimeEnd = timeEnd;
    }

    /**
     * Returns the packed start date built by setEventConstraintDateTimeStart, or 0 if it never ran
     * since construction or clear.
     */
    public int getEventConstraintDateTimeStart() {
        return this.inConstraintTimeDateStart;
    }

    /**
     * Splits on "/" and packs the first three parts as part0*10000 + part1*100 + part2, so "1/2/3"
     * gives 10203; a string without "/" is parsed as an already packed number. Exactly two parts
     * make the read of index 2 throw ArrayIndexOutOfBoundsException, and unlike the end setter an
     * empty string reaches parseInt and throws NumberFormatException. Parts after the third are
     * ignored.
     */
    public void setEventConstraintDateTimeStart(final String dateTimeStart) {
        final String[] dateTimeStartArray = dateTimeStart.split("/");
        if (dateTimeStartArray.length < 2) {
            // Check String Data
            this.inConstraintTimeDateStart = Integer.parseInt(dateTimeStart);
        } else {
            // Parse start date time into integer
            this.inConstraintTimeDateStart = Integer.parseInt(dateTimeStartArray[0]) * 10000 +
                    Integer.parseInt(dateTimeStartArray[1]) * 100 + Integer.parseInt(dateTimeStartArray[2]);
        }
    }

    public int getEventConstraintDateTimeEnd() {
        return this.inConstraintTimeDateEnd;
    }

    public void setEventConstraintDateTimeEnd(final String dateTimeEnd) {
        // An empty string leaves the stored end date as it was, 0 after construction or clear;
        // otherwise packing follows the start setter, so "1/2/3" gives 10203.
        if (!dateTimeEnd.equals("")) {
            final String[] dateTimeEndArray = dateTimeEnd.split("/");
            if (dateTimeEndArray.length < 2) {
                // Check String Data
                this.inConstraintTimeDateEnd = Integer.parseInt(dateTimeEnd);
            } else {
                // Parse end date time into integer
                this.inConstraintTimeDateEnd = Integer.parseInt(dateTimeEndArray[0]) * 10000 +
                        Integer.parseInt(dateTimeEndArray[1]) * 100 + Integer.parseInt(dateTimeEndArray[2]);
            }
        }
    }

    public int getEventConstraintTimeEventPeriodTime() {
        return this.inConstraintTimeEventPeriodTime;
    }

    public void setEventConstraintTimeEventPeriodTime(int timeEventPeriod) {
        // -1 is stored as 999999999 and every other value as given, so a period of -1 reads back
        // as 999999999.
        this.inConstraintTimeEventPeriodTime = (timeEventPeriod == -1 ? 999999999 : timeEventPeriod);
    }

    public int getEventConstraintTimeWeekDay() {
        return this.inConstraintTimeWeekDayRule;
    }

    public void setEventConstraintTimeWeekDay(int timeWeekDayRule) {
        this.inConstraintTimeWeekDayRule = timeWeekDayRule;
    }

    public int getEventConstraintLocationEnter() {
        return this.inConstraintLocationEnter;
    }

    public void setEventConstraintLocationEnter(int locationEnter) {
        this.inConstraintLocationEnter = locationEnter;
    }

    public int getEventConstraintLocationLeave() {
        return this.inConstraintLocationLeave;
    }

    public void setEventConstraintLocationLeave(int locationLeave) {
        this.inConstraintLocationLeave = locationLeave;
    }

    public int getEventConstraintLocationStay() {
        return this.inConstraintLocationStay;
    }

    public void setEventConstraintLocationStay(int locationStay) {
        this.inConstraintLocationStay = locationStay;
    }

    public int getEventConstraintLocationStayPeriodTime() {
        return this.inConstraintLocationStayPeriodTime;
    }

    public void setEventConstraintLocationStayPeriodTime(int locationStayPeriodTime) {
        this.inConstraintLocationStayPeriodTime = locationStayPeriodTime;
    }

    public String getEventConstraintPersonID() {
        return this.inConstraintPersonID;
    }

    public void setEventConstraintPersonID(String constraintPersonID) {
        this.inConstraintPersonID = constraintPersonID;
    }

    public String getEventConstraintApp() {
        return this.inConstraintApp;
    }

    public void setEventConstraintApp(String constraintApp) {
        this.inConstraintApp = constraintApp;
    }

    public int getEventBasicAction() {
        return inEventBasicAction;
    }

    public void setEventBasicAction(int basicEventAction) {
        this.inEventBasicAction = basicEventAction;
    }

    public String getEventContent() {
        return this.inEventContent;
    }

    public void setEventContent(final String eventContent) {
        // Null or empty input is stored without decoding; anything else goes through URLDecoder,
        // which turns "+" into a space and %XX escapes into UTF-8 bytes, so "a%20b+c" becomes "a b
        // c". If decoding throws UnsupportedEncodingException the previous content stays.
        if (eventContent == null || eventContent.equals("")) {
            this.inEventContent = eventContent;
        } else {
            try {
                this.inEventContent = URLDecoder.decode(eventContent, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public String getEventUserDefineData() {
        return this.inEventUserDefineData;
    }

    public void setEventUserDefineData(final String userDefineData) {
        // Same rule as setEventContent: null or empty is kept as is, other text is URL-decoded,
        // and an encoding failure keeps the old value.
        if (userDefineData == null || userDefineData.equals("")) {
            this.inEventUserDefineData = userDefineData;
        } else {
            try {
                this.inEventUserDefineData = URLDecoder.decode(userDefineData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    // ---
    // Card Activity Information
    // ---
    public String getCardTitleName() {
        return this.inCardTitle;
    }

    /**
     * Card title, colours, image and background strings are stored as given; only the content
     * texts and the action content are URL-decoded.
     */
    public void setCardTitleName(String cardTitle) {
        this.inCardTitle = cardTitle;
    }

    public String getCardTitleBackgroundColor() {
        return this.inCardTitleBackgroundColor;
    }

    public void setCardTitleBackgroundColor(String titleBackgroundColor) {
        this.inCardTitleBackgroundColor = titleBackgroundColor;
    }

    public String getCardTitleColor() {
        return this.inCardTitleColor;
    }

    public void setCardTitleColor(String titleColor) {
        this.inCardTitleColor = titleColor;
    }

    public String getCardImageURL() {
        return this.inCardImageURL;
    }

    public void setCardImageURL(String activityImageURL) {
        this.inCardImageURL = activityImageURL;
    }

    /**
     * Writes inCardBackground, which getCardBackground reads back without change.
     */
    public void setCardBackgroundURL(String backgroundURL) {
        this.inCardBackground = backgroundURL;
    }

    public String getCardBackground() {
        return this.inCardBackground;
    }

    public String getCardContentText1() {
        return this.inCardContentText1;
    }

    /**
     * Decodes without the null or empty guard the other decoding setters use; "a%20b" is stored as
     * "a b", and an encoding failure keeps the previous text.
     */
    public void setCardContentText1(String activityContent) {
        try {
            this.inCardContentText1 = URLDecoder.decode(activityContent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getCardContentText2() {
        return this.inCardContentText2;
    }

    /**
     * Same unguarded decode as setCardContentText1, into the second content field.
     */
    public void setCardContentText2(String activityContent) {
        try {
            this.inCardContentText2 = URLDecoder.decode(activityContent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public int getCardAdActionMode() {
        return this.inCardAdActionMode;
    }

    public void setCardAdActionMode(int activityMode) {
        this.inCardAdActionMode = activityMode;
    }

    public String getCardAdActionContent() {
        return this.inCardAdActionContent;
    }

    public void setCardAdActionContent(final String cardActionContent) {
        // Null or empty is stored as is, other content is URL-decoded, as in setEventContent.
        if (cardActionContent == null || cardActionContent.equals("")) {
            this.inCardAdActionContent = cardActionContent;
        } else {
            try {
                this.inCardAdActionContent = URLDecoder.decode(cardActionContent, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the shared object on first call and returns that same object until clear drops it.
     */
    public static DataEvent getInstance() {
        if (sInstance == null)
            sInstance = new DataEvent();
        return sInstance;
    }

    /**
     * Resets every in-prefixed field to an empty or zero default, with the weekday rule back to
     * -1; fields declared without an initializer, such as inEventName, end up "" here rather than
     * null. id and the inherited project update time are not touched.
     */
    public void clear() {
        this.inEventID = 0;
        this.inEventUpdateTime = "";
        this.inEventPriority = 0;
        this.inEventName = "";
        this.inConstraintTimeStart = 0;
        this.inConstraintTimeEnd = 0;
        this.inConstraintTimeEventPeriodTime = 0;
        this.inConstraintTimeWeekDayRule = -1;
        this.inConstraintTimeDateStart = 0;
        this.inConstraintTimeDateEnd = 0;
        this.inConstraintLocationEnter = 0;
        this.inConstraintLocationLeave = 0;
        this.inConstraintLocationStay = 0;
        this.inConstraintLocationStayPeriodTime = 0;
        this.inConstraintPersonID = "";
        this.inConstraintApp = "";
        this.inEventBasicAction = 0;
        this.inEventContent = "";
        this.inEventUserDefineData = "";

        this.inCardTitle = "";
        this.inCardTitleBackgroundColor = "";
        this.inCardTitleColor = "";
        this.inCardImageURL = "";
        this.inCardBackground = "";
        this.inCardContentText1 = "";
        this.inCardContentText2 = "";
        this.inCardAdActionMode = 0;
        this.inCardAdActionContent = "";


        // Dropping the shared reference makes the next getInstance build a fresh object, while
        // callers still holding this one keep the cleared instance.
        sInstance = null;
    }
}
