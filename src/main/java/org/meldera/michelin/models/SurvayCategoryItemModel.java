/*
 * Plain holder for a category item: id, name, hidden flag and sort order.
 */
package org.meldera.michelin.models;

public class SurvayCategoryItemModel {
    public int Id;
    public String Name;
    public int IsHidden;
    public int OrderId;
}
