/*
 * Keeps DataMessage objects in one static table shared by every instance, keyed by int ids that
 * the string-based methods parse with Integer.valueOf.
 */
package com.galvonex.beacon.notify.Data;

import java.util.Hashtable;

public class MessageRepository {

    private static final String TAG = MessageRepository.class.getSimpleName();

    static private Hashtable<Integer, DataMessage> sMessageData = new Hashtable<>();
    private String ID;

    public DataMessage getMessage(int ID) {

        if (sMessageData.containsKey(ID))
            return sMessageData.get(ID);
        else
            return null;
    }

    public int getMessageTableSize() {

        return sMessageData.size();
    }

    /**
     * A non-numeric ID makes Integer.valueOf throw NumberFormatException, here and in
     * removeBeaconData.
     */
    public boolean containsMessageData(String ID){
        return sMessageData.containsKey(Integer.valueOf(ID));
    }

    /**
     * The new id equals the table size at call time: with entries 0, 1 and 2 stored, the next add
     * uses 3.
     */
    public int generateID() {
        return getMessageTableSize();
    }

    public boolean addBeaconServerData(DataMessage in) {

        int id = generateID();
        sMessageData.put(id, in);
        return true;
    }

    public void removeBeaconData(String ID) {

        if (sMessageData.containsKey(Integer.valueOf(ID))) {
            sMessageData.remove(Integer.valueOf(ID));
        }
    }
}
