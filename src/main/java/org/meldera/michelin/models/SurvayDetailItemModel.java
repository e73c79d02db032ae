/*
 * Plain holder for a detail item: ids, order, value, texts, type and photo count.
 */
package org.meldera.michelin.models;

public class SurvayDetailItemModel {
    public int Id;
    public int OrderId;
    public double Value;
    public String Hint;
    public String Name;
    public String SubName;
    public int TypeId;
    public String TypeName;
    public int PhotoCount;
}
