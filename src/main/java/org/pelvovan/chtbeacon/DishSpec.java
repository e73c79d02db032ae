package org.pelvovan.chtbeacon;

import com.yahoo.squidb.annotations.ColumnSpec;
import com.yahoo.squidb.annotations.ModelMethod;
import com.yahoo.squidb.annotations.PrimaryKey;
import com.yahoo.squidb.annotations.TableModelSpec;

@TableModelSpec(className = "Dish", tableName = "Dishes")
public class DishSpec {

    @PrimaryKey
    @ColumnSpec(name = "_id")
    Long Id;

    @ColumnSpec(name = "Id")
    String UId;

    String Name;

    String Description;

    String ImgUrl;

    Integer Price;

    Integer Status;

    String CreateTime;

    String UpdateTime;

    String CreateName;

    String UpdateName;

    Integer Seq;

    String YoutubeUrl;

    String GroupId;

    String LinkUrl;

    /**
     * -1 or no price is shown as the label "時價" instead of a number; for example, 120 gives "120"
     * and -1 gives "時價".
     */
    @ModelMethod
    public static String getDisplayPrice(Dish dish) {
        Integer price = dish.getPrice();
        return price == null || price == -1 ? "時價" : String.valueOf(dish.getPrice());
    }
}
