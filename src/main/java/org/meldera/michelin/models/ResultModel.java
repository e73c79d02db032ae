/*
 * Plain holder for a result code, message and an Md5 string.
 */
package org.meldera.michelin.models;

public class ResultModel {
    public int Result;
    public String Message;
    public String Md5;
}
