/*
 * Plain holder for an integer result code and a message.
 */
package org.meldera.michelin.models;

public class ResponseModel {
    public int Result;
    public String Message;
}
