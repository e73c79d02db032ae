/*
 * Declares through SquidB annotations the InboxMessages table and the Item methods of the
 * InboxMessage model. Each field is a column, and each @ModelMethod takes that model as its first
 * argument.
 */
package org.pelvovan.chtbeacon;

import com.yahoo.squidb.annotations.ColumnSpec;
import com.yahoo.squidb.annotations.Implements;
import com.yahoo.squidb.annotations.ModelMethod;
import com.yahoo.squidb.annotations.PrimaryKey;
import com.yahoo.squidb.annotations.TableModelSpec;
import com.yahoo.squidb.data.SquidCursor;

@Implements(interfaceClasses = {Item.class})
@TableModelSpec(className = "InboxMessage", tableName = "InboxMessages")
public class InboxMessageSpec {
    // Stored as column _id, the primary key; UId below is stored as column Id instead.
    @ColumnSpec(name = "_id")
    @PrimaryKey
    Long Id;

    @ColumnSpec(name = "Id")
    String UId;

    String GroupId;

    String Name;

    String Description;

    Integer Category;

    String ImageUrl;

    String YoutubeUrl;

    String LinkUrl;

    String DetailId;

    Boolean Read;

    String LastReceiveDate;

    // Primitive here, while InboxMessage exposes it as a Boolean.
    boolean isSelected;

    @ModelMethod
    public static void readFromCursor(InboxMessage item, SquidCursor cursor) {
        item.readPropertiesFromCursor(cursor);
    }

    @ModelMethod
    public static String getItemName(InboxMessage item) {
        return item.getName();
    }

    @ModelMethod
    public static String getItemUID(InboxMessage item) {
        return item.getUId();
    }
}
