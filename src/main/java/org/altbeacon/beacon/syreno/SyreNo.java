/*
 * Decodes and checks one SyreNo advertisement on top of AltBeacon's Beacon. buildBeacon
 * AES-decrypts the first 16 packet bytes and hands both the raw packet and the decrypted block to
 * parseAndValidate. That method reads major, minor and the Tx values from bytes 16 to 21, and the
 * check value, payload, flags and timestamp from the decrypted block. Static settings (payload
 * factory, hide-invalid flag, relative and absolute distance calculators) are shared by every
 * instance. getDistance and getRelativeDistance use the running-average RSSI when one is set.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package org.altbeacon.beacon.syreno;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.distance.DistanceCalculator;

/**
 * Represents a single SyreNo advertisement.
 *
 */
public class SyreNo extends Beacon implements Parcelable {
    /**
     * Two-bit thermal code read from bits 3 and 4 of the decrypted flag byte.
     */
    public static final int THERMAL_LOW = 0x00;
    public static final int THERMAL_NORMAL = 0x01;
    public static final int THERMAL_HIGH = 0x02;
    public static final int THERMAL_OVERHEAT = 0x03;
    /**
     * Two-bit battery code read from bits 0 and 1 of the decrypted flag byte.
     */
    public static final int BATTERY_LOW = 0x00;
    public static final int BATTERY_NORMAL = 0x01;
    public static final int BATTERY_HIGH = 0x02;
    public static final int BATTERY_FULL = 0x03;
    /**
     * Stay -1 until a packet passes the minor check in parseAndValidate.
     */
    private short category = -1;
    private int subtype = -1;
    private long identifier;
    private int major;
    private int minor;
    private byte nearTx;
    private byte farTx;
    private long timestamp;
    private long lastScannedTime;
    private byte battery;
    private byte thermal;
    private boolean move;

    /**
     * Allowed skew in seconds (6 * 60 * 5 = 1800) between the beacon's timestamp and the scan
     * time, applied in both directions.
     */
    private long expirePeriod = 6 * 60 * 5;
    private boolean valid = true;
    /**
     * Cleared by any failed check in parseAndValidate; decides whether identifiers are set when
     * invalid beacons are hidden.
     */
    private boolean strictValid = true;
    private BeaconPayload payload = null;

    /**
     * Shared by all instances; when it is null, parsed beacons get no payload and an identifier of
     * -1.
     */
    private static BeaconPayloadFactory payloadFactory = new BeaconPayloadFactory();
    /**
     * When true, beacons that fail a strict check are still returned but get no identifiers from
     * parseAndValidate.
     */
    private static boolean shouldHideInvalidate = true;

    private byte[] encryptedData;

    /**
     * The relative-distance state, the calculator that advances it and the running-average RSSI:
     * Beacon has none of them (its running average is private).
     */
    private int mRelativeDistance = RelativeDistanceCalculator.DISTANCE_FIRST;
    /**
     * Static, so one calculator serves every SyreNo, while each beacon keeps its own
     * mRelativeDistance state.
     */
    private static RelativeDistanceCalculator mCalculator;
    private Double mRunningAverageRssi;

    public SyreNo() {
        identifier = -1;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either side without
     * the other corrupts every later field.
     */
    protected SyreNo(Parcel in) {
        super(in);
        payload = in.readParcelable(BeaconPayload.class.getClassLoader());
        identifier = in.readLong();
        // Category is written as an int and narrowed back to short here.
        category = (short) in.readInt();
        subtype = in.readInt();
        major = in.readInt();
        minor = in.readInt();
        mRelativeDistance = in.readInt();
        nearTx = in.readByte();
        farTx = in.readByte();
        timestamp = in.readLong();
        lastScannedTime = in.readLong();
        battery = in.readByte();
        thermal = in.readByte();
        move = (in.readInt() == 1);
        expirePeriod = in.readLong();
        valid = (in.readInt() == 1);
        strictValid = (in.readInt() == 1);
        // Length-prefixed array; a length of 0 leaves encryptedData null, matching what
        // writeToParcel writes for a null array.
        int size = in.readInt();
        if (size > 0) {
            encryptedData = new byte[size];
            in.readByteArray(encryptedData);
        }
    }

    /**
     * Affects only beacons built afterwards; passing null disables payload creation.
     */
    public static void setPayloadFactory(BeaconPayloadFactory factory){
        payloadFactory = factory;
    }

    public short getCategory() {
        return category;
    }

    public int getSubtype() {
        return subtype;
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    public int getMajor(){
        return major;
    }

    @Override
    public int getRssi() {
        return mRssi;
    }

    public int getMinor(){
        return minor;
    }

    public byte getNearTx(){
        return nearTx;
    }

    public byte getFarTx(){
        return farTx;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getLastScannedTime() {
        return lastScannedTime;
    }

    public byte getBattery() {
        return battery;
    }

    public byte getThermal() {
        return thermal;
    }

    public boolean isMove() {
        return move;
    }

    public long getExpirePeriod(){
        return expirePeriod;
    }

    public boolean isValid(){
        return valid;
    }

    /**
     * 0 means single-threshold mode (farTx is 0), and 1 means two thresholds; this is the same
     * test getRelativeDistance uses to pick a calculator method.
     */
    public int getBeaconMode(){
        if(farTx == 0){
            return 0;
        } else{
            return 1;
        }
    }

    public boolean isStrictValid(){
        return strictValid;
    }

    public BeaconPayload getPayload(){
        return payload;
    }

    public long getIdentifier() {
        return identifier;
    }

    private void setEncryptedData(byte[] bytes) {
        encryptedData = bytes;
    }

    /**
     * Returns null when the packet is shorter than 16 bytes or when parseAndValidate rejects it. A
     * returned beacon can still have strictValid false.
     */
    @TargetApi(9)
    public static SyreNo buildBeacon(byte[] packet, byte[] keyBytes) {
        SyreNo beacon = new SyreNo();
        SyreNo returnBeacon = null;
        if (packet.length >= 16){
            // The first 16 bytes form one AES block; the plain fields start after it.
            byte[] encryptedData = Arrays.copyOfRange(packet, 0, 16);
            // Returns null on any cipher failure, which makes parseAndValidate throw internally
            // and reject the packet.
            byte[] decryptedData = decryptAes(keyBytes, encryptedData);
            if (beacon.parseAndValidate(packet, decryptedData)){
                beacon.setEncryptedData(encryptedData);
                returnBeacon = beacon;
            }
        }
        return returnBeacon;
    }

    public static void setShouldHideInvalidate(boolean hideInvalidate){
        shouldHideInvalidate = hideInvalidate;
    }

    public static void setRelativeDistanceCalculator(RelativeDistanceCalculator calculator){
        mCalculator = calculator;
    }

    /**
     * Set by the parser that decoded the advertisement; Beacon has no setter for it.
     */
    public void setBluetoothAddress(String bluetoothAddress){
        mBluetoothAddress = bluetoothAddress;
    }

    /**
     * Returns false when the packet is shorter than 22 bytes, when the decrypted check value
     * differs from minor, or when any exception occurs. Otherwise it fills the fields, applies the
     * strict checks and returns true.
     */
    @TargetApi(9)
    private boolean parseAndValidate(byte[] bytes, byte[] decryptedData) {
        boolean returnFlag = false;
        // 22 bytes are needed: 16 encrypted, then two 2-byte fields and two 1-byte fields.
        if (bytes.length >= 22) {
            // Scan time in epoch seconds, the unit of timestamp and expirePeriod in the checks
            // below.
            lastScannedTime = System.currentTimeMillis() / 1000;
            // Any exception, including the one caused by a null decrypted block or a short buffer,
            // is swallowed and leaves returnFlag false.
            try {
                // Plain fields start at offset 16 and are read big-endian, ByteBuffer's default
                // order.
                ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
                ((Buffer) byteBuffer).position(16);
                // Masking with 0xffff keeps major and minor unsigned, in the range 0 to 65535.
                major = byteBuffer.getShort() & 0xffff;
                minor = byteBuffer.getShort() & 0xffff;
                ByteBuffer decryptedByteBuffer = ByteBuffer.wrap(decryptedData);
                // The first two decrypted bytes must repeat minor; a mismatch rejects the packet
                // and leaves the other fields unparsed.
                int verify = decryptedByteBuffer.getShort() & 0xffff;
                if (verify != minor) {
                    strictValid = false;
                } else {
                    // nearTx also becomes Beacon's tx power, so absolute distance is computed
                    // against it.
                    nearTx = byteBuffer.get();
                    mTxPower = nearTx;
                    farTx = byteBuffer.get();
                    // Category is major's high byte, and subtype joins major's low byte with
                    // minor: major 0x1234 and minor 0x5678 give category 0x12 and subtype
                    // 0x345678.
                    category = (short) ((major >> 8) & 0xff);
                    subtype = ((major & 0xff) << 16) | minor;
                    // Decrypted bytes 2 to 10 become the payload.
                    byte[] payloadData = new byte[9];
                    decryptedByteBuffer.get(payloadData);
                    if (payloadFactory == null) {
                        payload = null;
                        identifier = -1;
                    } else {
                        // Management ID candidate shifts major left 24 bits above minor: 0x1234
                        // and 0x5678 give 0x1234005678.
                        payload = payloadFactory.create(
                                payloadData,
                                ((long) major << 24) | (long) minor
                        );
                        identifier = payload.getBeaconManagementID();
                    }
                    // Decrypted byte 11. For example, flag 0x0D gives battery 1, move true (bit
                    // 0x04) and thermal 1.
                    byte flag = decryptedByteBuffer.get();
                    move = ((flag & 0x04) != 0);
                    battery = (byte) (flag & 0x03);
                    thermal = (byte) ((flag & 0x18) >> 3);
                    // The timestamp in bytes 12 to 15 is little-endian, unlike the plain fields,
                    // and is shifted by a fixed base so it compares directly with lastScannedTime.
                    decryptedByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    timestamp = decryptedByteBuffer.getInt();
                    timestamp += 1420070400L;

                    // Checks run in order and each failure only clears strictValid: moving, low
                    // battery, overheat, or a timestamp more than expirePeriod away from the scan
                    // time.
                    if (move) {
                        strictValid = false;
                    } else if (battery < BATTERY_NORMAL) {
                        strictValid = false;
                    } else if (thermal > THERMAL_HIGH) {
                        strictValid = false;
                    } else if (timestamp > lastScannedTime + expirePeriod) {
                        strictValid = false;
                    } else if (timestamp < lastScannedTime - expirePeriod) {
                        strictValid = false;
                    }
                    // Identifiers are category, subtype and identifier, the last two as 8-byte
                    // values.
                    if (!shouldHideInvalidate || strictValid) {
                        List<Identifier> identifiers = new ArrayList<>();
                        identifiers.add(Identifier.fromInt(getCategory()));
                        identifiers.add(Identifier.fromLong(getSubtype(), 8));
                        identifiers.add(Identifier.fromLong(getIdentifier(), 8));
                        mIdentifiers = identifiers;
                    }
                    // The packet counts as parsed once the minor check passes, whatever the strict
                    // checks decided.
                    returnFlag = true;
                }
            } catch (Exception e) {
            }
        }
        return returnFlag;
    }

    /**
     * ECB with no padding needs the data to be a whole number of 16-byte blocks (exactly one
     * here); the key length picks the AES key size. Any failure prints the stack trace and returns
     * null.
     */
    private static byte[] decryptAes(byte[] keyBytes, byte[] data){
        try {
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps its own copy of the average because Beacon's is private, and clears the cached
     * distance so the next getDistance recomputes it.
     */
    @Override
    public void setRunningAverageRssi(double runningAverage) {
        mRunningAverageRssi = runningAverage;
        // Invalidate the previous distance calculation now that we have a new running average
        mDistance = null;
    }

    /**
     * Returns -1.0 when no distance calculator is installed.
     */
    protected static Double calculateDistance(int txPower, double rssi) {
        if (Beacon.getDistanceCalculator() != null) {
            return Beacon.getDistanceCalculator().calculateDistance(txPower, rssi);
        }
        else {
            return -1.0;
        }
    }

    /**
     * Provide a custom distance calculator
     */
    public static void setDistanceCalculator(DistanceCalculator calculator) {
        // sDistanceCalculator is static, so this setting applies to every instance rather than to
        // one beacon.
        sDistanceCalculator = calculator;
    }

    public static DistanceCalculator getDistanceCalculator() {
        return sDistanceCalculator;
    }

    /**
     * The running average when there is one, else the last RSSI.
     */
    public double getSmoothedRssi() {
        if (mRunningAverageRssi != null) {
            return mRunningAverageRssi;
        }
        return mRssi;
    }

    @Override
    public double getDistance() {
        // The result is cached in mDistance, including -1.0, until setRunningAverageRssi clears
        // it.
        if (mDistance == null) {
            double bestRssiAvailable = mRssi;
            if (mRunningAverageRssi != null) {
                bestRssiAvailable = mRunningAverageRssi;
            }
            mDistance = calculateDistance(mTxPower, bestRssiAvailable);
        }
        return mDistance;
    }

    /**
     * Each call advances the state machine from the stored state, so repeated calls with the same
     * RSSI can still change the result, for example out of DISTANCE_FIRST. Without a calculator,
     * it returns the stored state unchanged.
     */
    public int getRelativeDistance() {
        if (mCalculator != null) {
            double bestRssiAvailable = mRssi;
            if (mRunningAverageRssi != null) {
                bestRssiAvailable = mRunningAverageRssi;
            }
            // farTx 0 selects single-threshold mode with nearTx as the threshold.
            if (getFarTx() == 0){
                mRelativeDistance = mCalculator.pushDistance(
                        mRelativeDistance,
                        getNearTx(),
                        bestRssiAvailable
                );
            } else {
                mRelativeDistance = mCalculator.pushDistance(
                        mRelativeDistance,
                        getNearTx(),
                        getFarTx(),
                        bestRssiAvailable
                );
            }
        }
        return mRelativeDistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; the parent's fields come first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(payload, flags);
        dest.writeLong(identifier);
        dest.writeInt(category);
        dest.writeInt(subtype);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(mRelativeDistance);
        dest.writeByte(nearTx);
        dest.writeByte(farTx);
        dest.writeLong(timestamp);
        dest.writeLong(lastScannedTime);
        dest.writeByte(battery);
        dest.writeByte(thermal);
        dest.writeInt(move ? 1 : 0);
        dest.writeLong(expirePeriod);
        dest.writeInt(valid ? 1 : 0);
        dest.writeInt(strictValid ? 1 : 0);
        // A null array is written as length 0, which the reader turns back into null.
        if (encryptedData != null) {
            dest.writeInt(encryptedData.length);
            dest.writeByteArray(encryptedData);
        }
        else {
            dest.writeInt(0);
        }
    }

    @Override
    public String toString() {
        return "SyreNo{" +
                "mCategory=" + category +
                ", mSubtype=" + subtype +
                ", mFarTx=" + farTx +
                ", mLastScannedTime=" + lastScannedTime +
                ", mNearTx=" + nearTx +
                ", mTimestamp=" + timestamp +
                ", mIdentifier=" + identifier +
                "} " + super.toString();
    }

    public String getBeaconSpec(){
        return "SyreNo";
    }

    /**
     * Android finds this static field to rebuild SyreNo objects from a parcel.
     */
    public static final Creator<SyreNo> CREATOR = new SyreNoCreator();
}
