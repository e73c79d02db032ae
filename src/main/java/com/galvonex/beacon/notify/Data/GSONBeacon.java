/*
 * Gson fills this object from JSON using the @SerializedName keys. inBeaconKey, id and the
 * event-id list have no annotation and are not expected in the JSON. After parsing,
 * generateBeaconKey builds a composite key from the unique id, UUID, major and minor, and
 * generateEventIdList splits the comma-separated event string into a list. Both methods need their
 * source fields to be non-null, and the key also needs the UUID to have at least three characters.
 */
package com.galvonex.beacon.notify.Data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GSONBeacon {

    private long id;

    /**
     * Filled only by generateBeaconKey or the setter, never from a named JSON key.
     */
    public String inBeaconKey;

    @SerializedName("beaconid")
    public long inBeaconID;

    /**
     * The "" default comes from the field initializer, which Gson keeps when the JSON omits
     * "uuid".
     */
    @SerializedName("uuid")
    public String inUUID = "";

    @SerializedName("major")
    public long inMajorID;

    @SerializedName("minor")
    public long inMinorID;

    @SerializedName("beacontype")
    public int inBeaconType;

    @SerializedName("placetype")
    public int inPlaceType;

    @SerializedName("name")
    public String inName = "";

    @SerializedName("mapid")
    public String inMapID = "";

    @SerializedName("mapname")
    public String inMapName;

    @SerializedName("gpsx")
    public String inGpsX;

    @SerializedName("gpsy")
    public String inGpsY;

    @SerializedName("mapx")
    public int inMapX ;

    @SerializedName("mapy")
    public int inMapY;

    /**
     * Read from the JSON key "z" and kept as a float, while mapx and mapy are ints.
     */
    @SerializedName("z")
    public float inMapZ;

    @SerializedName("projectid")
    public String inProjectID;

    @SerializedName("power")
    public int inPower;

    @SerializedName("updatetime")
    public String inBeaconUpdateTime = "";

    @SerializedName("vendor")
    public String inBeaconVendor;

    @SerializedName("org")
    public String inOrgId;

    @SerializedName("storeid")
    public String inStoreId;

    @SerializedName("address")
    public String inAddress;

    @SerializedName("mac")
    public String inMac;

    /**
     * Stored as a String here, while DataMessage and DataParcelableBeacon keep unique ids as
     * longs. generateBeaconKey rewrites "" to "0".
     */
    @SerializedName("beaconuniqueid")
    public String inBeaconUniqueId;

    @SerializedName("txpower")
    public int inTxPower;

    @SerializedName("neartx")
    public int inNearTx;

    @SerializedName("fartx")
    public int inFarTx;

    @SerializedName("status")
    public String inStatus;

    @SerializedName("hasEvent")
    public int inHasEvent;

    @SerializedName("beacon_group_id")
    public int inBeaconGroupId;


    /**
     * The raw comma-separated form. generateEventIdList turns it into inBeaconEventIdArrayList.
     */
    @SerializedName("event_id_list")
    public String inBeaconEventIdList;

    /**
     * Null until generateEventIdList or the setter runs. getEventIdArrayList returns this same
     * list typed as List.
     */
    public ArrayList<String> inBeaconEventIdArrayList;

    public String getInBeaconKey() {
        return inBeaconKey;
    }

    public void setInBeaconKey(String inBeaconKey) {
        this.inBeaconKey = inBeaconKey;
    }

    public long getInBeaconID() {
        return inBeaconID;
    }

    public void setInBeaconID(long inBeaconID) {
        this.inBeaconID = inBeaconID;
    }

    public String getInUUID() {
        return inUUID;
    }

    public void setInUUID(String inUUID) {
        this.inUUID = inUUID;
    }

    public long getInMajorID() {
        return inMajorID;
    }

    public void setInMajorID(long inMajorID) {
        this.inMajorID = inMajorID;
    }

    public long getInMinorID() {
        return inMinorID;
    }

    public void setInMinorID(long inMinorID) {
        this.inMinorID = inMinorID;
    }

    public int getInBeaconType() {
        return inBeaconType;
    }

    public void setInBeaconType(int inBeaconType) {
        this.inBeaconType = inBeaconType;
    }

    public int getInPlaceType() {
        return inPlaceType;
    }

    public void setInPlaceType(int inPlaceType) {
        this.inPlaceType = inPlaceType;
    }

    public String getInName() {
        return inName;
    }

    public void setInName(String inName) {
        this.inName = inName;
    }

    public String getInMapID() {
        return inMapID;
    }

    public void setInMapID(String inMapID) {
        this.inMapID = inMapID;
    }

    public String getInMapName() {
        return inMapName;
    }

    public void setInMapName(String inMapName) {
        this.inMapName = inMapName;
    }

    public String getInGpsX() {
        return inGpsX;
    }

    public void setInGpsX(String inGpsX) {
        this.inGpsX = inGpsX;
    }

    public String getInGpsY() {
        return inGpsY;
    }

    public void setInGpsY(String inGpsY) {
        this.inGpsY = inGpsY;
    }

    public int getInMapX() {
        return inMapX;
    }

    public void setInMapX(int inMapX) {
        this.inMapX = inMapX;
    }

    public int getInMapY() {
        return inMapY;
    }

    public void setInMapY(int inMapY) {
        this.inMapY = inMapY;
    }

    public float getInMapZ() {
        return inMapZ;
    }
    public void setInMapZ(float inMapZ) {
        this.inMapZ = inMapZ;
    }

    public String getInProjectID() {
        return inProjectID;
    }

    public void setInProjectID(String inProjectID) {
        this.inProjectID = inProjectID;
    }

    public int getInPower() {
        return inPower;
    }

    public void setInPower(int inPower) {
        this.inPower = inPower;
    }

    public String getInBeaconUpdateTime() {
        return inBeaconUpdateTime;
    }

    public void setInBeaconUpdateTime(String inBeaconUpdateTime) {
        this.inBeaconUpdateTime = inBeaconUpdateTime;
    }

    public String getInBeaconVendor() {
        return inBeaconVendor;
    }

    public void setInBeaconVendor(String inBeaconVendor) {
        this.inBeaconVendor = inBeaconVendor;
    }

    public String getInOrgId(){
        return this.inOrgId;
    }

    public void setInOrgId(String inOrgId){
        this.inOrgId = inOrgId;
    }

    public String getInStoreId(){
        return this.inStoreId;
    }

    public void setInStoreId(String inStoreId){
        this.inStoreId = inStoreId;
    }

    public String getInAddress(){
        return this.inAddress;
    }

    public void setInAddress(String inAddress){
        this.inAddress = inAddress ;
    }

    public String getInMac()
    {
        return this.inMac;
    }

    public void setInMac(String inMac){
        this.inMac = inMac ;
    }

    public String getInBeaconUniqueId(){
        return this.inBeaconUniqueId;
    }

    public void setInBeaconUniqueId(String inBeaconUniqueId){
        this.inBeaconUniqueId = inBeaconUniqueId ;
    }

    public int getInTxPower(){
        return this.inTxPower;
    }

    public void setInTxPower(int inTxPower){
        this.inTxPower = inTxPower ;
    }

    public int getInNearTx(){
        return this.inNearTx;
    }

    public void setInNearTx(int inNearTx){
        this.inNearTx = inNearTx ;
    }

    public int getInFarTx(){
        return this.inFarTx;
    }

    public void setInFarTx(int inFarTx){
        this.inFarTx = inFarTx ;
    }

    public String getInStatus(){
        return this.inStatus;
    }

    public void setInStatus(String inStatus){
        this.inStatus = inStatus;
    }

    public int getInHasEvent(){
        return this.inHasEvent;
    }

    public void setInHasEvent(int inHasEvent){
        this.inHasEvent = inHasEvent;
    }

    public int getInBeaconGroupId(){
        return this.inBeaconGroupId;
    }

    public void setInBeaconGroupId(int inBeaconGroupId){
        this.inBeaconGroupId = inBeaconGroupId;
    }

    public String getInBeaconEventIdList(){
        return this.inBeaconEventIdList;
    }

    public void setInBeaconEventIdList(String inBeaconEventIdList){
        this.inBeaconEventIdList = inBeaconEventIdList;
    }

    public ArrayList<String> getInBeaconEventIdArrayList() {
        return inBeaconEventIdArrayList ;
    }

    public void setInBeaconEventIdArrayList(ArrayList<String> inBeaconEventIdArrayList){
        this.inBeaconEventIdArrayList = inBeaconEventIdArrayList;
    }

    public void generateBeaconKey(){
        // equals throws NullPointerException if the unique id is null. An empty id is replaced
        // with "0" in the field itself, not just in the key.
        if(this.inBeaconUniqueId.equals("")){
            this.inBeaconUniqueId = "0";
        }
        // The key is made from the unique id, the first three UUID characters in lower case, and
        // major and minor, joined by "-". For example, unique id "", UUID "ABCD1234…", major 10
        // and minor 7 give "0-abc-10-7". A UUID shorter than three characters throws
        // StringIndexOutOfBoundsException.
        this.inBeaconKey = this.inBeaconUniqueId + "-" + this.inUUID.substring(0,3).toLowerCase() + "-" + this.inMajorID + "-" + this.inMinorID;
    }

    public void generateEventIdList(){
        // A new list replaces any earlier one each time, so repeated calls do not pile up entries.
        this.inBeaconEventIdArrayList = new ArrayList<String>();
        if(!this.inBeaconEventIdList.equals("")) {
            // split drops trailing empty parts: "3,5,9" gives ["3","5","9"], "7" gives ["7"], and
            // "3," gives ["3"].
            String events[] = this.inBeaconEventIdList.split(",");
            if(events.length >1) {
                this.inBeaconEventIdArrayList.addAll(Arrays.asList(events));
            }
            else{
                // With no comma, the single element is the whole string, so this adds the same
                // result addAll would.
                this.inBeaconEventIdArrayList.add(events[0]);
            }
        }
        else{
            // An empty event string becomes ["0"] instead of an empty list. A null string throws
            // at the equals check above.
            this.inBeaconEventIdArrayList.add("0");
        }
    }

    public List<String> getEventIdArrayList(){
        return this.inBeaconEventIdArrayList;
    }
}
