/*
 * Holds one public list per model type, with fields named as they stand and no logic, so whatever
 * populates it assigns the lists directly.
 */
package org.pelvovan.chtbeacon;

import java.util.List;

public class ServerDb {
    public List<PushMessage> PushMessage;
    public List<PushMessageBeacon> PushMessage_Beacon;
    public List<DishCategory> DishCategory;
    public List<Dish> Dish;
    public List<DishCategoryDish> DishCategory_Dish;
    public List<Beacon> Beacon;
    public List<Group> Group;
    public List<InboxMessage> InboxMessage;
}
