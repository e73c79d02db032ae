/*
 * Groups four photo entries, each an inner Question holding a URL and message.
 */
package org.meldera.michelin.models;

public class RestaurantToiletPhoto {
    public Question q8_1;
    public Question q8_5;
    public Question q8_12;
    public Question q8_8;

    public class Question{
        public String Url;
        public String PhotoMessage;
    }
}
