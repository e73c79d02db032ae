/*
 * SquiDB spec for the DishCategory model over DishCategories. The static model methods below
 * become instance methods of the generated class, which takes the model as first argument, and two
 * of them supply the Item interface.
 */
package org.pelvovan.chtbeacon;

import com.yahoo.squidb.annotations.ColumnSpec;
import com.yahoo.squidb.annotations.Implements;
import com.yahoo.squidb.annotations.ModelMethod;
import com.yahoo.squidb.annotations.PrimaryKey;
import com.yahoo.squidb.annotations.TableModelSpec;
import com.yahoo.squidb.data.SquidCursor;

@Implements(interfaceClasses = Item.class)
@TableModelSpec(className = "DishCategory", tableName = "DishCategories")
public class DishCategorySpec {

    @ColumnSpec(name = "Id")
    String UId;

    String Name;

    String Description;

    String CreateTime;

    String UpdateTime;

    Integer Seq;

    String GroupId;

    @ColumnSpec(name = "DishSeqJson")
    String DishSeq;

    @PrimaryKey
    @ColumnSpec(name = "_id")
    Long Id;

    @ModelMethod
    public static void readFromCursor(DishCategory dish, SquidCursor cursor) {
        dish.readPropertiesFromCursor(cursor);
    }

    @ModelMethod
    public static String getItemName(DishCategory dish) {
        return dish.getName();
    }

    /**
     * The Item UID is the string stored in column Id, not the numeric _id key.
     */
    @ModelMethod
    public static String getItemUID(DishCategory dish) {
        return dish.getUId();
    }

}
