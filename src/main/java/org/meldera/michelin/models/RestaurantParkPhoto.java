/*
 * Plain holder pairing a parking photo URL with its message text.
 */
package org.meldera.michelin.models;

public class RestaurantParkPhoto {

    public String Url;
    public String PhotoMessage;
}
