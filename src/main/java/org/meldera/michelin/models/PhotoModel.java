/*
 * Plain holder pairing a photo URL with a message text.
 */
package org.meldera.michelin.models;

public class PhotoModel {
    public String Url;
    public String Message;

}
